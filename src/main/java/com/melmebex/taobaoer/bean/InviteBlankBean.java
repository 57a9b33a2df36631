package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The inviter of the user.
 */
public class InviteBlankBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public String id;
        public String name;
        public String avatar;
    }
}
