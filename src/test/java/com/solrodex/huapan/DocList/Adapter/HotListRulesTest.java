package com.solrodex.huapan.DocList.Adapter;

import static org.junit.Assert.*;

import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.MainScreenTestBase;
import com.solrodex.huapan.R;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

public class HotListRulesTest extends MainScreenTestBase {
	/** The server's 20 most viewed of the content set, most viewed first. */
	static final List<Integer> MOST_VIEWED = List.of(124, 117, 118, 125, 105, 110, 119, 126, 103, 120, 121, 127,
			107, 112, 101, 128, 122, 109, 102, 129);
	/** The server's 20 most shared, most shared first. */
	static final List<Integer> MOST_SHARED = List.of(110, 124, 127, 117, 118, 125, 105, 126, 119, 103, 120, 107,
			121, 128, 122, 101, 112, 109, 129, 113);

	static void show(MainActivity main, int cmdId, List<Integer> hot) {
		goToSection(main, cmdId);
		waitFor("the hot list", () -> new HashSet<>(rowIds()).equals(new HashSet<>(hot)));
		waitForNetworkIdle();
		assertEquals(20, rows().size());
		// Only the ALL list pins a top, so no row here is marked as top.
		assertTrue(rows().stream().noneMatch(r -> r.getTop()));
	}

	/** Each load replaces the whole list (the cache's rows too) with the server's 20. */
	@Test
	public void eachLoadReplacesTheWholeList() {
		MainActivity main = startMain();
		waitForNetworkIdle();
		show(main, R.id.cmd_top_view, MOST_VIEWED);
		show(main, R.id.cmd_top_share, MOST_SHARED);
		show(main, R.id.cmd_top_view, MOST_VIEWED);
	}

	/** A reply that came after the user left waits, and its rows come back once, not beside the cache's. */
	@Test
	public void aReplyThatCameAfterLeavingIsShownOnce() {
		MainActivity main = startMain();
		waitForNetworkIdle();
		// Home is chosen before the reply comes, so the reply waits as pending items.
		main.myNavBar.viewNavBar.findViewById(R.id.cmd_top_view).performClick();
		main.myNavBar.viewNavBar.findViewById(R.id.cmd_homepage).performClick();
		waitForNetworkIdle();
		main.myNavBar.viewNavBar.findViewById(R.id.cmd_top_view).performClick();
		assertEquals(20, rows().size());
		assertEquals(new HashSet<>(MOST_VIEWED), new HashSet<>(rowIds()));
		waitForNetworkIdle();
		// After the pending reply merges, the count is still 20, not doubled.
		assertEquals(MOST_VIEWED.size(), rows().size());
	}
}
