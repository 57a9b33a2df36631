package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page entry of the order list: the orders that were paid together.
 */
public class OrderGroupEntity implements Serializable {
    private OrderEntity[] order_list;

    public OrderEntity[] getOrder_list() {
        return order_list;
    }

    public void setOrder_list(OrderEntity[] order_list) {
        this.order_list = order_list;
    }
}
