// Stand-in for the cn.soquick album's picked picture.
package cn.soquick.tools.album;

import java.io.Serializable;

public class AlbumEntity implements Serializable {
    public String path;

    public AlbumEntity() {
    }

    public AlbumEntity(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
