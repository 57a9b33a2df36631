package com.calsatro.mall.net;

public interface RequestCallback {
}
