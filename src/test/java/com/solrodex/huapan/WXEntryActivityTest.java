/*
 * Shares an article to WeChat and then feeds WXEntryActivity its response intents. Each step
 * counts the server's share-result posts for that article, which are bodies with action 2004 and
 * its news id, to see that each handled response sends one more.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;

import android.content.Intent;

import com.solrodex.huapan.ShowDoc.ShowArticle;
import com.solrodex.huapan.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WXEntryActivityTest extends DocScreenTestBase {
	private static long shareResults(int id) {
		return server.requestBodies().stream().filter(b -> b.contains("\"action\":2004") && b.contains("\"news\":" + id)).count();
	}

	/** WeChat's response is handled and closes the entry screen; an intent without one leaves it open. */
	@Test
	public void weChatResponseIsHandledAndTheScreenCloses() {
		// Marks the WeChat package as installed, so the share button hands the article to WeChat.
		installApp("com.tencent.mm");
		ShowArticle article = openArticle(startMain(), firstRowOfType(1));
		int id = article.getDoc().id;
		article.findViewById(R.id.share2wechat).performClick();
		// The share itself posts the first result, so the counts after this are 2 and then 3.
		waitFor("the share's result", () -> shareResults(id) == 1);
		Intent response = new Intent().putExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
				.putExtra(BaseResp.EXTRA_TRANSACTION, "webpage1");

		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).create().start();
		entry.newIntent(new Intent());
		assertFalse(entry.get().isFinishing());
		entry.newIntent(response);
		assertTrue(entry.get().isFinishing());
		waitFor("the response's result", () -> shareResults(id) == 2);

		// WeChat may start the screen afresh with its response.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, response).setup().get().isFinishing());
		waitFor("the fresh screen's result", () -> shareResults(id) == 3);
	}
}
