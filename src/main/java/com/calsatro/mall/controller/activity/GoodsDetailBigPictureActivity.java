package com.calsatro.mall.controller.activity;

public class GoodsDetailBigPictureActivity {
}
