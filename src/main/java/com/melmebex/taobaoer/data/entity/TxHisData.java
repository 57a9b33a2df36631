/*
 * Holds one withdrawal of the history as plain serializable fields: its time and state as text and
 * its amount as a float.
 */
package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;

/**
 * One withdrawal of the withdrawal history: its time, state and amount.
 */
public class TxHisData implements Serializable {
    private String time;
    private String status;
    /**
     * money stays 0 until set.
     */
    private float money;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
