/* Stand-in for the Weibo SDK's SsoHandler (not served by any registry): asks the Weibo app for sign-in and maps its activity result to a WeiboAuthListener. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";
    public static final int REQUEST_CODE = 0x5201;
    public static final String EXTRA_APP_KEY = "app_key";
    public static final String EXTRA_REDIRECT_URL = "redirect_url";
    public static final String EXTRA_SCOPE = "scope";

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(WEIBO_PACKAGE)
                .putExtra(EXTRA_APP_KEY, authInfo.appKey)
                .putExtra(EXTRA_REDIRECT_URL, authInfo.redirectUrl)
                .putExtra(EXTRA_SCOPE, authInfo.scope);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return;
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onWeiboException(new WeiboException("Weibo sign-in failed, result code " + resultCode));
        }
    }
}
