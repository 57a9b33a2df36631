// Stand-in for the Getui push SDK (an outside server, not rebuilt): it only remembers that it was started.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;

    public static PushManager getInstance() { return INSTANCE; }

    public void initialize(Context context) { initialized = true; }

    public boolean isInitialized() { return initialized; }
}
