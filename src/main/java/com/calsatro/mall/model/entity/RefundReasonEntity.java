/*
 * Pairs a refund reason's id with its display text, both strings with plain getters and setters.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A reason the buyer can give for a refund.
 */
public class RefundReasonEntity implements Serializable {
    /**
     * Kept as a String and never parsed here; both fields stay null until set.
     */
    private String reason_id;
    private String reason_info;

    public String getReason_id() {
        return reason_id;
    }

    public void setReason_id(String reason_id) {
        this.reason_id = reason_id;
    }

    public String getReason_info() {
        return reason_info;
    }

    public void setReason_info(String reason_info) {
        this.reason_info = reason_info;
    }
}
