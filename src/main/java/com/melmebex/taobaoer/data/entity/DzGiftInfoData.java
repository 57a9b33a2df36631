/*
 * Holds the user's lottery gift and its delivery as plain serializable fields with getters and
 * setters; nothing here checks the values or links them to one another.
 */
package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;

/**
 * The user's lottery gift and its delivery: state, address, courier and number, receiver, phone and sending time.
 */
public class DzGiftInfoData implements Serializable {
    /**
     * status is an int whose meanings the code here does not name; an object never given one holds
     * 0.
     */
    private int status;
    private String address;
    /**
     * The courier and its tracking number are both text and stay null until set.
     */
    private String kdNick;
    private String kdNum;
    private String name;
    private String phone;
    /**
     * sendTime is kept as text and never parsed here.
     */
    private String sendTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getKdNick() {
        return kdNick;
    }

    public void setKdNick(String kdNick) {
        this.kdNick = kdNick;
    }

    public String getKdNum() {
        return kdNum;
    }

    public void setKdNum(String kdNum) {
        this.kdNum = kdNum;
    }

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

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
