package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;

/**
 * A goods category of the home screen's side list: its icon, id and name.
 */
public class LeftTypeData implements Serializable {
    private String icon;
    private long id;
    private String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
