package com.melmebex.taobaoer.bean;

import org.litepal.crud.DataSupport;

/**
 * A limited-time sale list kept on the device: its JSON by key, with when it was saved.
 */
public class XianshiListJsonBean extends DataSupport {
    public String key;
    public String json;
    public int type;
    public String updateTime;
}
