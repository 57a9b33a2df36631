package com.calsatro.mall.view.adapter;

public class BuyerAdapter2 {
}
