package com.solrodex.huapan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.solrodex.huapan.ShowDoc.ShowArticle;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.valrevio.fesd77.SinaWeiBoShare.AccessTokenKeeper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Tests the share buttons of an article screen, with the targets marked as installed through
 * installApp. lastStarted drains the screen's queue of recorded starts and returns the last one,
 * so each later call sees only new starts. Results are checked in the server's request bodies
 * through serverGot and in the TalkingData log through talkingDataLogged.
 */
public class ShareTest extends DocScreenTestBase {
	/**
	 * Returns null when nothing was started, and a call whose result is ignored just empties the
	 * queue.
	 */
	private static Intent lastStarted(Activity screen) {
		Intent last = null;
		for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; )
			last = i;
		return last;
	}

	/** WeChat gets the share and the server its result; missing QQ and Weibo show disabled images and do nothing. */
	@Test
	public void weChatShareReachesWeChatAndTheServerWhileMissingAppsAreDisabled() {
		// Only WeChat is installed, so QQ and Weibo must show their disabled images.
		installApp("com.tencent.mm");
		ShowArticle article = openArticle(startMain(), firstRowOfType(1));
		// The count is read first so the wait can look for exactly one more.
		int id = article.getDoc().id, shared = server.shared(id);

		article.findViewById(R.id.share2wechat).performClick();
		Intent toWeChat = lastStarted(article);
		assertEquals("com.tencent.mm", toWeChat.getPackage());
		assertEquals(article.getDoc().title, toWeChat.getStringExtra(SendMessageToWX.EXTRA_TITLE));
		waitFor("the share result", () -> server.shared(id) == shared + 1);
		// serverGot needs every fragment in one body: the action, this document's id and the
		// target value.
		assertTrue(serverGot("\"action\":2004", "\"news\":" + id, "\"to\":3"));
		assertTrue(talkingDataLogged("ShareDocument Share2WeChat "));

		ImageButton qq = article.findViewById(R.id.share2qq);
		assertEquals(R.drawable.ic_classic_qq_none, imageResId(qq));
		// performClick returns false when no click listener ran, so the disabled QQ button has
		// none.
		assertFalse(qq.performClick());
		assertEquals(R.drawable.ic_classic_sinaweibo_none, imageResId((ImageButton) article.findViewById(R.id.share2weibo_bottom)));
		// Nothing may have been started since the WeChat share drained the queue.
		assertNull(lastStarted(article));
	}

	/** Weibo signs in first and keeps the token, then shares and posts its success; QQ's result is posted too. */
	@Test
	public void weiboSignsInThenSharesAndQQPostsItsResult() {
		installApp("com.sina.weibo");
		installApp("com.tencent.mobileqq");
		// tapRow keeps the controller because newIntent is needed later to deliver the Weibo
		// response.
		ActivityController<ShowArticle> screen = tapRow(startMain(), firstRowOfType(1));
		ShowArticle article = screen.get();
		waitForArticle(article);
		int id = article.getDoc().id;

		article.findViewById(R.id.share2weibo).performClick();
		// With no token stored, the first Weibo tap starts a sign-in for a result, and the token
		// it returns must be kept.
		IntentForResult signIn = shadowOf(article).getNextStartedActivityForResult();
		assertEquals("com.sina.weibo", signIn.intent.getPackage());
		shadowOf(article).receiveResult(signIn.intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "token-1").putExtra("expires_in", "86400"));
		assertEquals("token-1", AccessTokenKeeper.readAccessToken(article).getToken());
		// Drains the starts from sign-in, so the next lastStarted returns only the share intent.
		lastStarted(article);

		article.findViewById(R.id.share2weibo).performClick();
		Intent toWeibo = lastStarted(article);
		assertEquals("com.sina.weibo", toWeibo.getPackage());
		assertEquals(Intent.ACTION_SEND, toWeibo.getAction());
		// The response reaches the screen as a new intent, and error code 0 is treated as a
		// success that is posted.
		screen.newIntent(new Intent().putExtra(BaseResponse.EXTRA_ERR_CODE, 0));
		waitFor("the Weibo result", () -> serverGot("\"action\":2004", "\"news\":" + id, "\"to\":4"));
		assertTrue(talkingDataLogged("ShareDocument Share2Weibo "));

		article.findViewById(R.id.share2qq).performClick();
		// The main looper is idled so work posted by the tap runs before the start for a result is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult toQQ = shadowOf(article).getNextStartedActivityForResult();
		assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
		shadowOf(article).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent());
		waitFor("the QQ result", () -> serverGot("\"action\":2004", "\"news\":" + id, "\"to\":5"));
		assertTrue(talkingDataLogged("ShareDocument Share2QQ "));
	}
}
