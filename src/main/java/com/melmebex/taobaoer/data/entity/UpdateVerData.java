package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;

/**
 * A newer version of the app that the server offers: its name and number, what changed, where to fetch it and whether it must be installed.
 */
public class UpdateVerData implements Serializable {
    private String ver_name;
    private int ver_code;
    private String content;
    private String downloadUrl;
    private boolean isForce;

    public String getVer_name() {
        return ver_name;
    }

    public void setVer_name(String ver_name) {
        this.ver_name = ver_name;
    }

    public int getVer_code() {
        return ver_code;
    }

    public void setVer_code(int ver_code) {
        this.ver_code = ver_code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }
}
