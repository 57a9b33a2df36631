package com.calsatro.mall.net;

/**
 * The plain answer of a request that only reports something: its text, or why it failed.
 */
public interface RequestCallback {
    void onSuccess(String result);

    void onFailure(String message);
}
