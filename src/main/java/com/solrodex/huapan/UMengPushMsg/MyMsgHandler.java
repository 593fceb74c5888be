/*
 * Handles taps on push notifications that carry a custom action by passing them on to the Umeng
 * base handler unchanged.
 */
package com.solrodex.huapan.UMengPushMsg;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MyMsgHandler extends UmengNotificationClickHandler {

	@Override
	public void dealWithCustomAction(Context context, UMessage uMessage) {

		super.dealWithCustomAction(context, uMessage);
	}

}
