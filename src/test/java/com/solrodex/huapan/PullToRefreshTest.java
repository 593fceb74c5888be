package com.solrodex.huapan;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PullToRefreshTest extends MainScreenTestBase {
	/** A pull brings the newer article to its time under the top item; a second pull finds nothing new. */
	@Test
	public void pullBringsTheNewArticleThenNothing() {
		MainActivity main = startMain();
		waitForNetworkIdle();
		List<Integer> before = rowIds();
		server.addDocument(901, 1, "快讯：新的一篇文章刚刚发布", 60);

		assertEquals("刷新了1条。", pullToRefresh(main));
		List<Integer> after = rowIds();
		// The top stays first, 901 sits right under it, and every other row moves down by one.
		assertEquals(before.get(0), after.get(0));
		assertEquals(901, after.get(1).intValue());
		assertEquals(before.subList(1, before.size()), after.subList(2, after.size()));
		assertTrue(rowTitles(main).contains("快讯：新的一篇文章刚刚发布"));

		assertEquals("没有新文章。", pullToRefresh(main));
		assertEquals(after, rowIds());
	}

	/** A pull too short to pass "release to refresh" asks nothing. */
	@Test
	public void aShortPullDoesNotRefresh() {
		MainActivity main = startMain();
		waitForNetworkIdle();
		int requests = server.requestBodies().size();

		// 20 pixels in all, short of the distance that arms a refresh.
		drag(main, 20, 30, 40);
		waitForNetworkIdle();

		assertEquals(0, listRequestsSince(requests).size());
		// No toast at all, not even "没有新文章。".
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
