package com.melmebex.taobaoer.ui.adapter;

public abstract class MyBaseAdapter {
}
