/*
 * Switches the main list between sections through the navigation drawer. It checks the rows, the
 * title image, the list requests sent to the server and the TCAgent log lines. Both tests count
 * the server's request bodies before acting, so listRequestsSince sees only the requests the
 * switch caused.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;

import com.solrodex.huapan.serverData.CMSItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class SwitchSectionTest extends MainScreenTestBase {
	/** The content set's headlines, newest first. */
	static final List<Integer> HEADLINES = List.of(123, 122, 121, 120, 119, 118, 117);

	static boolean navEventLogged() {
		// True if any TCAgent log line begins with the NavCmdHit event, whatever sections it
		// names. It is used to show that no switch was logged.
		return ShadowLog.getLogsForTag("TCAgent").stream().anyMatch(l -> l.msg.startsWith("onEvent NavCmdHit"));
	}

	/** Headlines from the drawer: title image, the server's headlines bound as such, NavCmdHit logged. */
	@Test
	public void headlinesFromTheDrawer() {
		MainActivity main = startMain();
		int requests = server.requestBodies().size();

		openDrawer(main);
		main.myNavBar.viewNavBar.findViewById(R.id.cmd_headline).performClick();
		settleDrawer(main);

		assertFalse(drawerOpen(main));
		assertEquals(R.drawable.pic_headline, titleImageRes(main));
		waitFor("the headlines", () -> rowIds().equals(HEADLINES));
		// Waiting for network idle after the rows match ensures no later request can still arrive
		// and change the rows or the request count checked next.
		waitForNetworkIdle();
		assertEquals(HEADLINES, rowIds());
		List<String> titles = rowTitles(main);
		for (int i = 0; i < titles.size(); i++) {
			CMSItem row = rows().get(i);
			assertTrue(row.getType() == 2 && !row.getTop());
			assertEquals(row.title, titles.get(i));
		}
		List<String> asked = listRequestsSince(requests);
		assertEquals(1, asked.size());
		assertTrue(asked.get(0), asked.get(0).contains("\"type\":2"));
		assertTrue(ShadowLog.getLogsForTag("TCAgent").stream()
				.anyMatch(l -> l.msg.startsWith("onEvent NavCmdHit ALL=>HEADLINE")));
	}

	/** Tapping the section already shown changes nothing and asks nothing. */
	@Test
	public void theCurrentSectionStays() {
		MainActivity main = startMain();
		waitForNetworkIdle();
		List<Integer> ids = rowIds();
		int requests = server.requestBodies().size();

		goToSection(main, R.id.cmd_homepage);

		assertFalse(drawerOpen(main));
		assertEquals(ids, rowIds());
		assertEquals(0, listRequestsSince(requests).size());
		assertFalse(navEventLogged());
	}
}
