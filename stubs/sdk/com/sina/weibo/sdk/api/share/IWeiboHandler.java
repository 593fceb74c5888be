/* Stand-in for the Weibo SDK's IWeiboHandler (not served by any registry): callback for responses from the Weibo app. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
