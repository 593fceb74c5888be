package com.solrodex.huapan;

import static org.junit.Assert.*;

import android.content.Intent;

import com.solrodex.huapan.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WXEntryActivityTest extends DocScreenTestBase {
	/** Job 13: WeChat's response is handled and closes the entry screen; an intent without one leaves it open. */
	@Test
	public void weChatResponseIsHandledAndTheScreenCloses() {
		installApp("com.tencent.mm");
		startMain();
		Intent response = new Intent().putExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
				.putExtra(BaseResp.EXTRA_TRANSACTION, "webpage1");

		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).create().start();
		entry.newIntent(new Intent());
		assertFalse(entry.get().isFinishing());
		entry.newIntent(response);
		assertTrue(entry.get().isFinishing());

		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, response).setup().get().isFinishing());
	}
}
