// Stand-in for the WeChat open SDK (a sign-in and share service, not rebuilt): the members that the app calls.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Whether the WeChat installed takes this API's requests. */
    boolean isWXAppSupportAPI();

    /** Sends a request to WeChat; the stand-in keeps it and answers no. */
    boolean sendReq(BaseReq req);
}
