/*
 * Stores one area's id and name as strings, each with a plain getter and setter; both stay null
 * until set.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province, city or district of the address picker.
 */
public class LocationEntity implements Serializable {
    /**
     * Held as a String, so comparing ids here is text comparison, not numeric.
     */
    private String area_id;
    private String area_name;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
}
