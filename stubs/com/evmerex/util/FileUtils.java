// Stand-in for the game library's file helpers (a library the app doesn't hold).
package com.evmerex.util;

import android.os.Environment;

public class FileUtils {
    /** The shared storage's folder, ending in a slash. */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
