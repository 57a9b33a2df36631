package com.melmebex.taobaoer.widget.bannerview;

public class ImageCycleView {
}
