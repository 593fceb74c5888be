/* Stand-in for the Weibo SDK's IWeiboShareAPI (not served by any registry): the app's handle on the Weibo app for sharing. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    void registerApp();

    void sendRequest(Activity activity, SendMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
