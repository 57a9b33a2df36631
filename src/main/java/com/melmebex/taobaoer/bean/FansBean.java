package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's fans, with the invitations left.
 */
public class FansBean extends BaseBean {
    public Boolean success;
    public Data data;

    public static class Data implements Serializable {
        public List<Items> items;
        public int surplusNum;
    }

    /** A fan: the invited user. */
    public static class Items implements Serializable {
        public String id;
        public String name;
        public String headerPic;
        public String invited;
        public String imUsername;
    }
}
