/*
 * Shares web pages and images to WeChat through its SDK and also serves as the activity WeChat
 * calls back into. Initialize creates and registers one shared static IWXAPI, and both share
 * methods do nothing unless that API exists and the WeChat app is installed and supports it. A
 * web-page share stores the document id and target in static fields, sends the request and at once
 * uploads a share result with no response. When WeChat later starts or re-delivers to this
 * activity, handleIntent routes to onResp, which uploads a result built from the response and
 * closes the screen.
 */
package com.solrodex.huapan.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.valrevio.fesd77.Item4Share;
import com.valrevio.fesd77.gf;
import com.solrodex.huapan.Analyze.DocViewDataLoader;
import com.solrodex.huapan.ShareHandler.ShareResult;
import com.solrodex.huapan.ShareHandler.ShareResultHandler;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private final static String APP_ID = "YOUR_WECHAT_APP_ID";
	protected static IWXAPI wxApi = null;
	// Static: the share is sent from a throwaway instance, and WeChat's response comes to another.
	static boolean bToMoment;
	/**
	 * Stays -1 until a web-page share stores an item id, and image shares never change it, so
	 * onResp reports whatever id was stored last.
	 */
	static int t_nDocID=-1;

	@Override
	public void onReq(BaseReq baseReq) {
		switch (baseReq.getType()) {
		}
	}

	@Override
	public void onResp(BaseResp baseResp) {
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			break;
		}

		ShareResult ret = ShareResult.Construct(t_nDocID, bToMoment, baseResp);
		ShareResultHandler.UploadShareResult(ret);
		// Closes the relay screen once the result has been reported.
		super.onBackPressed();
	}

	/**
	 * The API is created and registered only on the first call, with that call's context; later
	 * calls only recheck availability.
	 */
	public static boolean Initialize(Activity context) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, APP_ID);
			wxApi.registerApp(APP_ID);
		}

		return IsAvaliable();
	}

	public static boolean IsAvaliable() {
		// Returns false until Initialize has run, which makes every share call a silent no-op.
		return wxApi != null && wxApi.isWXAppInstalled()
				&& wxApi.isWXAppSupportAPI();
	}

	public static void Share2WeChat(Context context, Item4Share item,
			int ic_default_img, boolean bToMoment) {
		WXEntryActivity sender = new WXEntryActivity();
		sender.Send2WeChat(context, item, ic_default_img, bToMoment);
	}

	public static void ShareImg2WeChat(Bitmap bmp, String strImgUrl,
			boolean bToMoment) {
		WXEntryActivity sender = new WXEntryActivity();
		sender.SendImg2WeChat(bmp, strImgUrl, bToMoment);
	}

	private void Send2WeChat(Context context, Item4Share item,
			int ic_default_img, boolean bToMoment) {

		if (IsAvaliable()) {

			// Stored in static fields before sending, so the response can read them even when it
			// reaches another instance.
			WXEntryActivity.bToMoment = bToMoment;
			t_nDocID = item.id;
			Intent intent = getIntent();
			wxApi.handleIntent(intent, this);
			WXWebpageObject textObj = new WXWebpageObject();
			textObj.webpageUrl = item.url;
			WXMediaMessage msg = new WXMediaMessage();

			msg.title = item.title;
			msg.description = item.description;

			msg.mediaObject = textObj;
			msg.setThumbImage(gf.LoadImage(context, item.thumb,
					ic_default_img, 300, 300));

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The tag is "webpage" followed by the millisecond clock, so two sends in the same
			// millisecond get the same tag.
			req.transaction = BuildTransaction("webpage");
			req.message = msg;
			// Moment shares go to the timeline, and all others go to a chat session.
			req.scene = bToMoment ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;

			wxApi.sendReq(req);

			// Uploaded right after sending, with a null response, separately from the result that
			// onResp uploads.
			ShareResult ret = ShareResult.Construct(t_nDocID, bToMoment, null);
			ShareResultHandler.UploadShareResult(ret);
			DocViewDataLoader.RegisterShareEvent(context, bToMoment?Item4Share.WeChatMoment:Item4Share.WeChatFriend, t_nDocID);

		}

	}

	private void SendImg2WeChat(Bitmap bmp, String strImgUrl, boolean bToMoment) {

		if (IsAvaliable()) {

			WXImageObject imgObj = new WXImageObject(bmp);
			imgObj.imageUrl = strImgUrl;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// Scaling has to happen before recycle, since a recycled bitmap can no longer be read.
			Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = BuildTransaction("img");
			req.message = msg;
			req.scene = bToMoment ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;

			wxApi.sendReq(req);
		}
	}

	private String BuildTransaction(final String type) {
		// A null type yields just the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// WeChat may start this screen afresh, in a new process too, to deliver its response.
		if (Initialize(this)) {
			// Dispatches the launching intent to onReq or onResp.
			wxApi.handleIntent(getIntent(), this);
		}
	}

	// This activity only relays WeChat callbacks, so it closes as soon as it is shown
	@Override
	protected void onResume() {
		super.onResume();
		super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls return this one rather than the
		// intent that first started the activity.
		setIntent(intent);

		if (IsAvaliable()) {
			wxApi.handleIntent(intent, this);
		}

	}

}
