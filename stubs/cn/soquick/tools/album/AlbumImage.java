// Stand-in for the cn.soquick album's picture as a picker row shows it: a path, and whether the
// user may tick or remove it.
package cn.soquick.tools.album;

public class AlbumImage extends AlbumEntity {
    private boolean checkable = true;
    private boolean removable = true;

    public AlbumImage() {
    }

    public AlbumImage(String path) {
        super(path);
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }
}
