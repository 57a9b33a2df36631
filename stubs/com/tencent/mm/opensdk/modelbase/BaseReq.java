// Stand-in for the WeChat open SDK (a sign-in and share service, not rebuilt): the members that the app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
