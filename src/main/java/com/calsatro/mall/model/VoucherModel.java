package com.calsatro.mall.model;

public class VoucherModel {
}
