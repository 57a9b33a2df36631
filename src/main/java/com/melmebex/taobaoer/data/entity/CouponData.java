/*
 * Holds a set of rate figures and one URL string as plain mutable fields, each with a getter and
 * setter; no method computes anything or keeps the float and string forms in step.
 */
package com.melmebex.taobaoer.data.entity;

public class CouponData {
    /**
     * The float rate fields default to 0 and their _str counterparts default to null until a
     * setter is called; nothing here derives one from the other.
     */
    private float dailiRate_level0;
    private float dailiRate_level1;
    private float dailiRate;
    private String dailiRate_level0_str;
    private String dailiRate_level1_str;
    private String ehyUrl;


    public String getEhyUrl() {
        return ehyUrl;
    }

    public void setEhyUrl(String ehyUrl) {
        this.ehyUrl = ehyUrl;
    }

    public float getDailiRate() {
        return dailiRate;
    }

    public void setDailiRate(float dailiRate) {
        this.dailiRate = dailiRate;
    }

    public float getDailiRate_level0() {
        return dailiRate_level0;
    }

    public void setDailiRate_level0(float dailiRate_level0) {
        this.dailiRate_level0 = dailiRate_level0;
    }

    public float getDailiRate_level1() {
        return dailiRate_level1;
    }

    public void setDailiRate_level1(float dailiRate_level1) {
        this.dailiRate_level1 = dailiRate_level1;
    }

    public String getDailiRate_level0_str() {
        return dailiRate_level0_str;
    }

    public void setDailiRate_level0_str(String dailiRate_level0_str) {
        this.dailiRate_level0_str = dailiRate_level0_str;
    }

    public String getDailiRate_level1_str() {
        return dailiRate_level1_str;
    }

    public void setDailiRate_level1_str(String dailiRate_level1_str) {
        this.dailiRate_level1_str = dailiRate_level1_str;
    }
}
