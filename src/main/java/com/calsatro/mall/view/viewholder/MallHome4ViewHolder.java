package com.calsatro.mall.view.viewholder;

public class MallHome4ViewHolder {
}
