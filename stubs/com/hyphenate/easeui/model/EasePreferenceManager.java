// Stand-in for an outside library: the members that the app calls.
package com.hyphenate.easeui.model;

public class EasePreferenceManager {
}
