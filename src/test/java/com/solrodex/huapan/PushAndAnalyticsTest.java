/*
 * Checks that the push click handler and the analytics page calls reach their logs. log(tag)
 * gathers the messages ShadowLog captured for one tag, in the order they were logged. One test
 * passes a custom action straight to the handler that PushAgent holds. The other builds the main
 * screen through its controller so it can pause it, and checks the order of the start and end
 * entries.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;

import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.UMengPushMsg.MyMsgHandler;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class PushAndAnalyticsTest extends MainScreenTestBase {
	/**
	 * The order of the messages is kept, which the indexOf comparisons below rely on.
	 */
	static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/** A notification's custom action reaches MyMsgHandler, registered at start. */
	@Test
	public void notificationClickReachesMyMsgHandler() {
		MainActivity main = startMain();
		UmengNotificationClickHandler handler = PushAgent.getInstance(main).getNotificationClickHandler();
		// The type check shows MyMsgHandler was registered while the main screen started.
		assertTrue(handler instanceof MyMsgHandler);
		UMessage msg = new UMessage();
		msg.custom = "{\"id\":110}";

		handler.dealWithCustomAction(main, msg);

		assertTrue(log("PushAgent").contains("dealWithCustomAction {\"id\":110}"));
	}

	/** Resume and pause of the main screen are a TalkingData page start and end. */
	@Test
	public void resumeAndPauseAreAPage() {
		// The controller is kept so the test can pause the screen, and the start entry is checked
		// only after the first list is loaded.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the first list", () -> MainListView.adapterMain.getCount() > 0);
		assertTrue(log("TCAgent").contains("onPageStart MainActivity=>ALL"));
		assertFalse(log("TCAgent").contains("onPageEnd MainActivity=>ALL"));

		controller.pause();

		List<String> log = log("TCAgent");
		// Equal first and last positions allow at most one end entry; the next check fails if
		// there is none, since -1 is below any start position.
		assertEquals(log.indexOf("onPageEnd MainActivity=>ALL"), log.lastIndexOf("onPageEnd MainActivity=>ALL"));
		assertTrue(log.indexOf("onPageStart MainActivity=>ALL") < log.indexOf("onPageEnd MainActivity=>ALL"));
	}
}
