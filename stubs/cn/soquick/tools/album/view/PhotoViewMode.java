// Stand-in for the cn.soquick album's photo viewer modes: the members that the app calls.
package cn.soquick.tools.album.view;

public enum PhotoViewMode {
    /** Unzoomed, the whole picture in view. */
    NORMAL
}
