/*
 * Calls sharing and video helpers that no screen reaches, and checks the intents they start or the
 * window changes they make. The Weibo calls are given an activity that takes Weibo responses, and
 * the WeChat call runs with the WeChat package installed first.
 */
package com.valrevio.fesd77;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.solrodex.huapan.DocScreenTestBase;
import com.solrodex.huapan.DocList.Data.DocList_ImageList;
import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;
import com.solrodex.huapan.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.valrevio.fesd77.SinaWeiBoShare.SinaWeiboShareWorker;
import com.valrevio.fesd77.VideoOnHtml5.WebVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The calls the code offers that no screen uses yet work when called. */
public class OfferedCallsTest extends DocScreenTestBase {
	/**
	 * Gives the share calls an activity that is also a Weibo response handler; any response it
	 * gets is dropped.
	 */
	public static class WeiboActivity extends Activity implements IWeiboHandler.Response {
		public void onResponse(BaseResponse response) {}
	}

	/**
	 * A blank 200 by 150 ARGB bitmap; the checks only look for image bytes in the intents, not
	 * their content.
	 */
	private static Bitmap picture() {
		return Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
	}

	/** Images go to WeChat, QZone and Weibo, and a sign-in is asked of Weibo. */
	@Test
	public void imagesAreHandedToTheShareApps() {
		installApp("com.tencent.mm");
		WeiboActivity activity = Robolectric.buildActivity(WeiboActivity.class).setup().get();

		WXEntryActivity.Initialize(activity);
		WXEntryActivity.ShareImg2WeChat(picture(), "http://img.newsapp.example/content/p1.jpg", true);
		// The WeChat intent is looked for on the application, not on the activity.
		Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getPackage());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.getIntExtra(SendMessageToWX.EXTRA_SCENE, -1));
		assertNotNull(toWeChat.getByteArrayExtra(SendMessageToWX.EXTRA_IMAGE));

		new QQShareWorker(activity).ShareImg2QQ("/sdcard/share.png", true);
		// Runs posted main-thread work before the intent is read, as the QZone share may be
		// started from there.
		shadowOf(Looper.getMainLooper()).idle();
		Intent toQZone = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.tencent.mobileqq", toQZone.getPackage());
		assertEquals("/sdcard/share.png", toQZone.getStringExtra("imageLocalUrl"));
		// With true as the second argument the intent carries cflag 1, and the image path is
		// passed through unchanged.
		assertEquals(1, toQZone.getIntExtra("cflag", 0));

		SinaWeiboShareWorker.RegisterSinaWeibo(activity);
		new SinaWeiboShareWorker(activity, R.drawable.logo).SendSingleMessage(picture());
		Intent toWeibo = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.sina.weibo", toWeibo.getPackage());
		assertNotNull(toWeibo.getByteArrayExtra(ImageObject.EXTRA_IMAGE));

		// Sharing an empty Item4Share starts a Weibo activity for a result rather than a plain
		// send.
		SinaWeiboShareWorker.Share2SinaWeibo(activity, new Item4Share());
		assertEquals("com.sina.weibo", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
	}

	/** WebVideoPlayer shows a page and takes any activity to fullscreen and back. */
	@Test
	public void webVideoPlayerGoesFullscreenAndBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebVideoPlayer player = new WebVideoPlayer(activity, R.layout.show_doc_video);
		activity.setContentView(player.getView());
		player.LoadHtml("<video src=\"http://www.videoportal.example/media/v1.mp4\"></video>");
		WebView page = player.getView().findViewById(R.id.webView);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("v1.mp4"));

		// This acts as the page entering fullscreen. The player turns the activity landscape, sets
		// the fullscreen window flag and puts the view into videoLayout.
		shadowOf(page).getWebChromeClient().onShowCustomView(new View(activity), () -> {});
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(1, ((ViewGroup) player.getView().findViewById(R.id.videoLayout)).getChildCount());
		// Back returns true while the player is fullscreen, clears the flag and shows the page
		// again.
		assertTrue(player.onBackPressed());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(View.VISIBLE, player.getView().findViewById(R.id.nonVideoLayout).getVisibility());
	}

	/** The image list asks the server for type 4. */
	@Test
	public void theImageListAsksForImages() {
		MainActivity main = startMain();
		// Refresh(false) on a new image list, with an empty list and a null last argument, is
		// enough to send a type 4 request.
		new DocList_ImageList(main, MainListView.adapterMain, new ArrayList<>(), null).Refresh(false);
		waitFor("the image list request", () -> server.requestBodies().stream().anyMatch(b -> b.contains("\"type\":4")));
	}
}
