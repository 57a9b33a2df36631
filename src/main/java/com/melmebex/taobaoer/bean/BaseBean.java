package com.melmebex.taobaoer.bean;

import java.io.Serializable;

/**
 * The envelope of every answer of the app server: c is the status (200 success, 401 login expired,
 * 300 a notice), t a text for the user, e the error, and subclasses add their data as d.
 */
public class BaseBean implements Serializable {
    public int c;
    public String t;
    public String e;
    /** The request that the answer belongs to; set by the screen before it is handled. */
    public String action;

    public Boolean isResponseSuccess() {
        return c == 200;
    }

    public Boolean isResponse401() {
        return c == 401;
    }

    public Boolean isResponse300() {
        return c == 300;
    }

    /** Neither a success nor an expired login. */
    public Boolean isResponseFailed() {
        return c != 200 && c != 401;
    }

    public String getT() {
        return t;
    }

    public String getE() {
        return e;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
