package com.calsatro.mall.view.weidget;

public class FullListView {
}
