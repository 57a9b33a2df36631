/*
 * Holds one agent reward as plain serializable fields: the name and phone of who brought it, and
 * the amount.
 */
package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;

/**
 * An agent reward: who brought it and how much.
 */
public class DlRewardData implements Serializable {
    private String name;
    private String phone;
    /**
     * money is a float and stays 0 until set.
     */
    private float money;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
