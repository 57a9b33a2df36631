package com.melmebex.taobaoer.bean;

import org.litepal.crud.DataSupport;

/**
 * A goods detail answer kept in the local database, so that the detail screen can show the
 * layout of a goods item at once on its next opening. key is the goods id; type is 1 or 0 as
 * the app's flag state was at saving.
 */
public class GoodsDetailJsonBean extends DataSupport {
    private String key;
    private String json;
    private long updateTime;
    private int type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
