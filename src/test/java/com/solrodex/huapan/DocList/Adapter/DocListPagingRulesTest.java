/*
 * Tests how the main list's handler pages the home list against the server. It covers the offset
 * each load-more request sends, when paging stops, that a section switch restarts paging, and that
 * cached rows and items that arrived while the user was away are shown.
 */
package com.solrodex.huapan.DocList.Adapter;

import static org.junit.Assert.*;

import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.MainScreenTestBase;
import com.solrodex.huapan.R;

import org.junit.Test;

import java.util.List;

public class DocListPagingRulesTest extends MainScreenTestBase {
	static MainListDataHandler handler() {
		return MainListView.adapterMain.listHandler;
	}

	/**
	 * Asserts that exactly one list request was made since the given count, then pulls the number
	 * after "offset": out of its JSON body. The regex matches the whole body, so a body without an
	 * offset field would come back unchanged.
	 */
	static String offsetAsked(int since) {
		List<String> asked = listRequestsSince(since);
		assertEquals(asked.toString(), 1, asked.size());
		return asked.get(0).replaceAll(".*\"offset\":(\\d+).*", "$1");
	}

	/** The offset counts what the server gave (a refresh only its new items); an empty page ends paging, a reload restarts it. */
	@Test
	public void theOffsetIsWhatTheServerGaveAndAnEmptyPageEndsPaging() {
		MainActivity main = startMain();
		waitForNetworkIdle();
		assertEquals("没有新文章。", pullToRefresh(main));
		server.addDocument(905, 1, "快讯：刷新带来的新文章", 60);
		assertEquals("刷新了1条。", pullToRefresh(main));

		// The request count is taken before LoadMore so that offsetAsked sees only the request it
		// triggers.
		int requests = server.requestBodies().size();
		assertTrue(handler().LoadMore());
		waitForNetworkIdle();
		// The 20 first-page rows plus the 1 item the refresh brought give 21. The 10 rows that
		// come back then make 31 distinct ids.
		assertEquals("21", offsetAsked(requests));
		assertEquals(31, rowIds().stream().distinct().count());

		requests = server.requestBodies().size();
		assertTrue(handler().LoadMore());
		waitForNetworkIdle();
		assertEquals("31", offsetAsked(requests));
		// The page at offset 31 came back empty, which turns paging off. A further LoadMore
		// returns false and sends no request.
		assertFalse(handler().listAll.canGetMore());
		requests = server.requestBodies().size();
		assertFalse(handler().LoadMore());
		assertEquals(0, listRequestsSince(requests).size());

		// Leaving home and coming back reloads the list, which restores canGetMore and the
		// footer's tap-to-load label.
		goToSection(main, R.id.cmd_headline);
		waitFor("the headlines", () -> rows().size() == 7);
		goToSection(main, R.id.cmd_homepage);
		waitFor("home", () -> rows().size() == 20);
		waitForNetworkIdle();
		assertTrue(handler().listAll.canGetMore());
		assertEquals("点击加载更多", footer(main).getText().toString());
	}

	/** Load more first takes the cache's older rows, then asks the server past what it gave. */
	@Test
	public void loadMoreTakesTheCacheFirst() {
		MainActivity main = startMain();
		goToSection(main, R.id.cmd_video);
		waitFor("the videos", () -> rows().size() == 7);
		waitForNetworkIdle();
		goToSection(main, R.id.cmd_homepage);
		waitFor("home", () -> rows().size() == 20);
		waitForNetworkIdle();

		int requests = server.requestBodies().size();
		footer(main).performClick();
		// Checked right after the click and before waiting on the network, so these rows can only
		// have come from the cache filled by the first home visit.
		assertEquals(List.of(126, 125, 124), rowIds().subList(20, rows().size()));

		waitForNetworkIdle();
		// The server request still starts at 20, the count the server gave, with the cached rows
		// left out of it.
		assertEquals("20", offsetAsked(requests));
		assertEquals(30, rows().size());
		assertEquals(30, rowIds().stream().distinct().count());
		// Starts at 2 so that row 0, the top item, is never compared with the time-ordered rows.
		for (int i = 2; i < 30; i++)
			assertTrue("row " + i, rows().get(i - 1).inputtime >= rows().get(i).inputtime);
	}

	/** Items a refresh brought after the user left home still wait there, and come back with the cache on return. */
	@Test
	public void itemsThatWaitedComeBackWithTheCache() {
		MainActivity main = startMain();
		waitForNetworkIdle();
		server.addDocument(905, 1, "快讯：离开首页时到达的新文章", 60);
		// The drag pulls to refresh, and the headline tap leaves home before the reply is shown,
		// so the new item waits in the handler's list.
		drag(main, 20, 40, 120, 300, 600, 900);
		main.myNavBar.viewNavBar.findViewById(R.id.cmd_headline).performClick();
		waitForNetworkIdle();
		assertTrue(handler().listAll.getAvaliableCount() > 0);

		goToSection(main, R.id.cmd_homepage);
		waitForNetworkIdle();
		assertEquals(20, rows().size());
		assertTrue(rowIds().contains(905));
	}
}
