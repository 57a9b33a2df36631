package com.calsatro.mall.model;

public class CartModel {
}
