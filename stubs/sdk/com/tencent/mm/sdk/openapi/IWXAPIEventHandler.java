/* Stand-in for the WeChat SDK's IWXAPIEventHandler (not served by any registry): receives requests and responses from the WeChat app. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
