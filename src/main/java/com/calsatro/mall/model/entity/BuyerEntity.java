/*
 * Holds one member of a group buy: the id, name and avatar as Strings, plus two int flags.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A member of a group buy.
 */
public class BuyerEntity implements Serializable {
    private String buyer_id;
    private String buyer_avatar;
    private String buyer_name;
    /**
     * An int that is 0 when never set; this class gives no value of it a meaning.
     */
    private int isCreator;
    /**
     * Also 0 unless set. It is a plain int with no range check, so any value can be stored.
     */
    private int viewStyle;

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getBuyer_avatar() {
        return buyer_avatar;
    }

    public void setBuyer_avatar(String buyer_avatar) {
        this.buyer_avatar = buyer_avatar;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public int getViewStyle() {
        return viewStyle;
    }

    public void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
    }
}
