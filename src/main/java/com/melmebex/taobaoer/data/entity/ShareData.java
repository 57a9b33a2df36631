package com.melmebex.taobaoer.data.entity;

/**
 * What the coupon part's server gives to share: the share bean's title, text, picture and link,
 * set as JsonParse reads them.
 */
public class ShareData extends com.melmebex.taobaoer.bean.ShareData {

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
