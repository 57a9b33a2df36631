package com.melmebex.taobaoer.widget.maindataview;

public class EmptyViewHolder {
}
