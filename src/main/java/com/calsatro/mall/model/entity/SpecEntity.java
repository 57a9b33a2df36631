/*
 * Groups a spec's index, id and name with the id of its chosen value and the list of
 * SpecDetailEntity values it offers, all behind plain accessors.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A spec of a goods item (such as colour) with its values.
 */
public class SpecEntity implements Serializable {
    private int index;
    private String id;
    private String name;
    /**
     * Stored as an id string, not a reference to an entry of list, so it stays meaningful only
     * while it matches some value's id there; nothing in the class keeps the two in step.
     */
    private String checkId;
    /**
     * Null until set; setList keeps the caller's ArrayList itself, so later edits to it show
     * through getList.
     */
    private ArrayList<SpecDetailEntity> list;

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

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public ArrayList<SpecDetailEntity> getList() {
        return list;
    }

    public void setList(ArrayList<SpecDetailEntity> list) {
        this.list = list;
    }
}
