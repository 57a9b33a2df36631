package com.calsatro.mall.util;

public class ImageCompressor {
}
