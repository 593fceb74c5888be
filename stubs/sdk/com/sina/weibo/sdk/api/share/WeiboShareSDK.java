/* Stand-in for the Weibo SDK's WeiboShareSDK (not served by any registry): creates an IWeiboShareAPI that talks to the Weibo app through intents. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String EXTRA_APP_KEY = "weibo_app_key";
    public static final String EXTRA_TRANSACTION = "weibo_transaction";

    private WeiboShareSDK() {}

    /**
     * The context argument is ignored in this stub, whereas the Weibo SDK's API object keeps it to
     * reach the Weibo app.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(appKey);
    }

    private static final class Api implements IWeiboShareAPI {
        private final String appKey;

        Api(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public void registerApp() {
            // Nothing to register: requests carry the app key themselves.
        }

        @Override
        public void sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                    .putExtra(EXTRA_APP_KEY, appKey).putExtra(EXTRA_TRANSACTION, request.transaction);
            request.message.mediaObject.addTo(intent);
            activity.startActivity(intent);
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || !intent.hasExtra(BaseResponse.EXTRA_ERR_CODE)) return false;
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra(BaseResponse.EXTRA_ERR_CODE, 0);
            resp.errMsg = intent.getStringExtra(BaseResponse.EXTRA_ERR_MSG);
            response.onResponse(resp);
            return true;
        }
    }
}
