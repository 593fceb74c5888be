/*
 * Starts the main screen against the test server and checks its first load. It covers the push
 * setup, a version-check request, the local database and a 20-row list with a pinned item first.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;

import android.view.Gravity;

import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.UMengPushMsg.MyMsgHandler;
import com.solrodex.huapan.serverData.CMSItem;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class StartAppTest extends AppTestBase {
	/** The server is reached over HTTPS, so the list and the version check come with plain HTTP closed. */
	@Test
	public void startShowsTheAllListFromTheServer() throws Exception {
		// This is set before startMain, so every request the app makes at start already sees this
		// proxy port.
		System.setProperty("http.proxyPort", String.valueOf(closedPort()));
		MainActivity main = startMain();

		assertTrue(PushAgent.getInstance(main).isEnabled());
		assertTrue(PushAgent.getInstance(main).getNotificationClickHandler() instanceof MyMsgHandler);
		waitFor("the version check", () -> server.requestBodies().stream().anyMatch(b -> b.contains("1005")));
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("huapan.db").exists());

		List<String> titles = rowTitles(main);
		assertEquals(20, titles.size());
		CMSItem top = MainListView.adapterMain.getItem(0);
		assertTrue(top.getTop() && (top.getType() == 2 || top.getType() == 3));
		// The loop starts at 2 so it compares item i-1 with item i from items 1 and 2 onward. This
		// leaves out item 0, the pinned one, which may be older.
		for (int i = 2; i < titles.size(); i++)
			assertTrue(MainListView.adapterMain.getItem(i - 1).inputtime >= MainListView.adapterMain.getItem(i).inputtime);

		assertEquals(R.drawable.title, imageResId(main.findViewById(R.id.img_title)));
		assertFalse(main.myNavBar.drawer.isDrawerOpen(Gravity.START));
	}
}
