/* Stand-in for the Umeng push SDK's notification click handler (not served by any registry): logs a message's custom payload with tag "PushAgent". */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
        Log.i("PushAgent", "dealWithCustomAction " + msg.custom);
    }
}
