package com.calsatro.mall.view.viewholder;

public class Home2ViewHolder {
}
