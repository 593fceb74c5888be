/* Stand-in for the WeChat SDK's BaseReq (not served by any registry): a request sent to the WeChat app. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
