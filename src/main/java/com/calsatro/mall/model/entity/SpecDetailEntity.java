/*
 * Holds one spec value's position, id and name together with two independent flags, check and
 * click, each set and read through plain accessors.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A value of a spec (such as red), and whether it is chosen or can be chosen.
 */
public class SpecDetailEntity implements Serializable {
    /**
     * Defaults to 0; the class does not check it against any list size.
     */
    private int index;
    private String id;
    private String name;
    /**
     * check and click are separate booleans, both false by default, and setting one leaves the
     * other unchanged.
     */
    private boolean check;
    private boolean click;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
