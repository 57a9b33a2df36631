/*
 * Holds one delivery address as plain fields with getters and setters, plus two fields for the
 * list screen: the picker's check mark and a ready-made html rendering. Every value, including the
 * ids and the default flag, is kept as a String, so callers compare or parse it themselves and
 * must allow for null when it was never set.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A delivery address of the user.
 */
public class AddressEntity implements Serializable {
    /**
     * If this class is filled by Gson with its default naming, each field name is also its JSON
     * key, so renaming a field stops that key from being read.
     */
    private String address_id;
    private String true_name;
    private String name;
    /** The address chosen in the picker. */
    private boolean check;
    /** The address as a small page, as the address list shows it. */
    private String html;
    private String mob_phone;
    private String tel_phone;
    private String area_id;
    private String city_id;
    private String area_info;
    private String address;
    /**
     * This is a String rather than a boolean, so any test of it is a text comparison and must
     * allow for null.
     */
    private String is_default;
    /**
     * Kept as a String, null unless set; nothing here checks it against the pick-up points.
     */
    private String dlyp_id;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getMob_phone() {
        return mob_phone;
    }

    public void setMob_phone(String mob_phone) {
        this.mob_phone = mob_phone;
    }

    public String getTel_phone() {
        return tel_phone;
    }

    public void setTel_phone(String tel_phone) {
        this.tel_phone = tel_phone;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getArea_info() {
        return area_info;
    }

    public void setArea_info(String area_info) {
        this.area_info = area_info;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getDlyp_id() {
        return dlyp_id;
    }

    public void setDlyp_id(String dlyp_id) {
        this.dlyp_id = dlyp_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This is false by default, so a newly built or newly read address starts unchosen until
     * setCheck(true) is called.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
