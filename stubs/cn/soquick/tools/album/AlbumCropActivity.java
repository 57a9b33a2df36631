// Stand-in for an outside library: the members that the app calls.
package cn.soquick.tools.album;

public class AlbumCropActivity {
}
