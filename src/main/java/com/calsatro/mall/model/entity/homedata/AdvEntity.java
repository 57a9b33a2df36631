/*
 * Holds one advertisement as plain data: every field is a public String, so code may read it
 * directly or through the getters and setters, which reach the same field. Nothing sets a default,
 * so any field may be null until filled. No serialVersionUID is declared, so the computed one
 * changes whenever the fields change, and older serialized copies would no longer read back.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ad of a page: its picture, title and link.
 */
public class AdvEntity implements Serializable {
    public String adv_id;
    public String adv_title;
    public String adv_image;
    public String adv_url;
    public String adv_type;
    public String adv_data;
    /** How a tap opens it (see JumpHelper), with the screen and the name to show. */
    public String adv_operation;
    /**
     * adv_activity and adv_name, like adv_operation, have no getter or setter and are reached only
     * as public fields.
     */
    public String adv_activity;
    public String adv_name;

    public String getAdv_id() {
        return adv_id;
    }

    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }

    public String getAdv_title() {
        return adv_title;
    }

    public void setAdv_title(String adv_title) {
        this.adv_title = adv_title;
    }

    public String getAdv_image() {
        return adv_image;
    }

    public void setAdv_image(String adv_image) {
        this.adv_image = adv_image;
    }

    public String getAdv_url() {
        return adv_url;
    }

    public void setAdv_url(String adv_url) {
        this.adv_url = adv_url;
    }

    public String getAdv_type() {
        return adv_type;
    }

    public void setAdv_type(String adv_type) {
        this.adv_type = adv_type;
    }

    public String getAdv_data() {
        return adv_data;
    }

    public void setAdv_data(String adv_data) {
        this.adv_data = adv_data;
    }
}
