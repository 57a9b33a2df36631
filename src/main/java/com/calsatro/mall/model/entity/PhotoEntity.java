package com.calsatro.mall.model.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A picture of the photo picker: its file, when it was taken, whether it is chosen, and its
 * thumbnail while one is loaded (not passed on with the entity).
 */
public class PhotoEntity implements Serializable {
    private String photoName;
    private String photoPath;
    private long timestamp;
    private boolean check;
    private transient Bitmap bitmap;

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
