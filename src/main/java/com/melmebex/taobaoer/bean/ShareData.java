package com.melmebex.taobaoer.bean;

public class ShareData implements java.io.Serializable {
    public String img_path;
    public String link;
    public int shareType;
    public String text;
    public String description;
    public String scene;
    public String title;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public String getImg_path() {
        return img_path;
    }
}
