package com.calsatro.mall.model;

public class GoodsModel {
}
