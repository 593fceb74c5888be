/* Stand-in for the QQ open SDK's Tencent class (not served by any registry): hands share bundles to the QQ app and maps its activity result to an IUiListener. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_SHARE_QQ = 0x5101;
    public static final int REQUEST_SHARE_QZONE = 0x5102;
    /** Extra naming the share target: TARGET_QQ or TARGET_QZONE. */
    public static final String EXTRA_TARGET = "share_target";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String TARGET_QQ = "qq";
    public static final String TARGET_QZONE = "qzone";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, TARGET_QQ, REQUEST_SHARE_QQ);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, TARGET_QZONE, REQUEST_SHARE_QZONE);
    }

    private void share(Activity activity, Bundle params, String target, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra(EXTRA_TARGET, target).putExtra(EXTRA_APP_ID, appId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_SHARE_QQ && requestCode != REQUEST_SHARE_QZONE) return false;
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "QQ share failed", "result code " + resultCode));
        }
        return true;
    }
}
