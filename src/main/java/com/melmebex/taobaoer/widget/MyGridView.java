package com.melmebex.taobaoer.widget;

public class MyGridView {
}
