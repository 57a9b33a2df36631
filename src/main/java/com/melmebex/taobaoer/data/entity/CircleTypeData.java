/*
 * Holds one round entry of the home screen as plain fields with getters and setters; being
 * serializable, it can be put whole into a Bundle.
 */
package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;

/**
 * A round entry of the home screen: its title, picture, kind, link and whether it needs a login.
 */
public class CircleTypeData implements Serializable {
    private String title;
    private String imgUrl;
    /**
     * type is an int whose kinds the code here does not name; a new entry holds 0.
     */
    private int type;
    private String link;
    /**
     * needLogin defaults to false, so an entry never given it asks for no login.
     */
    private boolean needLogin;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
