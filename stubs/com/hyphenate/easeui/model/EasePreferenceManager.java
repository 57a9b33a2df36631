// Stand-in for the Hyphenate chat kit's preferences (an outside chat service, not rebuilt): the
// user is bound to no recommender there.
package com.hyphenate.easeui.model;

public class EasePreferenceManager {
    private static final EasePreferenceManager instance = new EasePreferenceManager();

    public static EasePreferenceManager getInstance() {
        return instance;
    }

    public boolean isBand() {
        return false;
    }
}
