package com.calsatro.mall.view.viewholder;

public class Home1ViewHolder {
}
