/*
 * Wraps the array of goods that an order offers for evaluation.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The goods of an order that can be evaluated.
 */
public class EvaluationDetailEntity implements Serializable {
    /**
     * A plain array, null until set; its elements can be edited in place.
     */
    private EvaluationGoodsEntity[] evaluate_info;

    public EvaluationGoodsEntity[] getEvaluate_info() {
        return evaluate_info;
    }

    public void setEvaluate_info(EvaluationGoodsEntity[] evaluate_info) {
        this.evaluate_info = evaluate_info;
    }
}
