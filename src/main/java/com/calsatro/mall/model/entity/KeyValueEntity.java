/*
 * Pairs a string key and a string value with a checked flag, all read and written through plain
 * accessors with no checks.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A key with its value, and whether it is chosen.
 */
public class KeyValueEntity implements Serializable {
    private String key;
    private String value;
    /**
     * Defaults to false, so a new entry stays unchosen until setChecked(true) is called.
     */
    private boolean checked;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
