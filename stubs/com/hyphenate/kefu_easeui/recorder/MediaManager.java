// Stand-in for the Hyphenate customer-service kit's voice player (an outside chat service, not
// rebuilt): this kit records and plays no voice, so there is never a player to let go.
package com.hyphenate.kefu_easeui.recorder;

public class MediaManager {
    public static void release() {
    }

    /** Lets go of the player if it plays the file at {@code localUrl}. */
    public static void release(String localUrl) {
    }
}
