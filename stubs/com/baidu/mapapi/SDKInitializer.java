// Stand-in for the Baidu map SDK (a map renderer, not rebuilt): the members that the app calls. The
// map shows no tiles; it keeps where it looks and the markers put on it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
