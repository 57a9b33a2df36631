package com.melmebex.taobaoer.bean.maindata;

import java.io.Serializable;

/**
 * An item of the home list: t says which kind it is (slide, menu, goods "B" or "C", ...).
 */
public class BaseMainBean implements Serializable {
    public String t;
}
