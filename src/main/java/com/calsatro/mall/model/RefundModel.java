package com.calsatro.mall.model;

public class RefundModel {
}
