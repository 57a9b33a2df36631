package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a goods list: its items as the server sent them.
 */
public class HomeBean extends BaseBean {
    public D d;

    public D getD() {
        return d;
    }

    public static class D implements Serializable {
        public List<Object> l;
        public int total;
        public List<Object> getL() {
            return l;
        }

        public int getTotal() {
            return total;
        }
    }
}
