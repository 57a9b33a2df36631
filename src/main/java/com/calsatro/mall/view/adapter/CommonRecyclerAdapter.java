package com.calsatro.mall.view.adapter;

public class CommonRecyclerAdapter {
}
