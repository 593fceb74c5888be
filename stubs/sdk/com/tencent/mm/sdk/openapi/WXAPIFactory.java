/* Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry): creates an IWXAPI that talks to the WeChat app through intents. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {}

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) return false;
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            WXMediaMessage msg = send.message;
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(SendMessageToWX.EXTRA_APP_ID, appId)
                    .putExtra(SendMessageToWX.EXTRA_TRANSACTION, send.transaction)
                    .putExtra(SendMessageToWX.EXTRA_SCENE, send.scene)
                    .putExtra(SendMessageToWX.EXTRA_TITLE, msg.title)
                    .putExtra(SendMessageToWX.EXTRA_DESCRIPTION, msg.description)
                    .putExtra(SendMessageToWX.EXTRA_THUMB, msg.thumbData);
            msg.mediaObject.addTo(intent);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) return false;
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.errStr = intent.getStringExtra(BaseResp.EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(BaseResp.EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
