package com.calsatro.mall.model.entity;

public class VoucherEntity {
}
