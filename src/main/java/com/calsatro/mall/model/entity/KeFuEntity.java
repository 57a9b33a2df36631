/*
 * Holds one nested D whose url is read through getD().getUrl(); either getter returns null while
 * its field is unset.
 */
package com.calsatro.mall.model.entity;

import com.melmebex.taobaoer.bean.BaseBean;

import java.io.Serializable;

/**
 * The address of the customer service chat.
 */
public class KeFuEntity extends BaseBean {
    public D d;

    public D getD() {
        return d;
    }

    public static class D implements Serializable {
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
