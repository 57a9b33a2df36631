package com.calsatro.mall.view.viewholder;

public class CategoryThirdGradeViewHolder {
}
