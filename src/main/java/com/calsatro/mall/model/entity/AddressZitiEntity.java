/*
 * Describes one pick-up point. Its text fields are private and have getters only, so they can be
 * filled only by reflection, as a JSON library or Java deserialization does, while the check mark
 * alone can be changed through setCheck.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;

/**
 * A pick-up point: its name, address, area and contact, and whether it is the one chosen.
 */
public class AddressZitiEntity implements Serializable {
    private String dlyp_id;
    private String dlyp_address_name;
    private String dlyp_address;
    private String dlyp_area_info;
    private String dlyp_truename;
    private String dlyp_mobile;
    private String dlyp_telephony;
    /**
     * This stays false until setCheck(true); no other method here changes it.
     */
    private boolean check;

    public String getDlyp_id() {
        return dlyp_id;
    }

    public String getDlyp_address_name() {
        return dlyp_address_name;
    }

    public String getDlyp_address() {
        return dlyp_address;
    }

    public String getDlyp_area_info() {
        return dlyp_area_info;
    }

    public String getDlyp_truename() {
        return dlyp_truename;
    }

    public String getDlyp_mobile() {
        return dlyp_mobile;
    }

    public String getDlyp_telephony() {
        return dlyp_telephony;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
