package com.calsatro.mall.net;

/**
 * The bytes that a download brought, or why it failed.
 */
public interface HttpCallback {
    void succ(byte[] data);

    void fail(String msg);
}
