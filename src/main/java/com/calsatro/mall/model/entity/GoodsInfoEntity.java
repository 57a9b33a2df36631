package com.calsatro.mall.model.entity;

public class GoodsInfoEntity {
}
