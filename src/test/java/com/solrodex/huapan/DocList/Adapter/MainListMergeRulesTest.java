package com.solrodex.huapan.DocList.Adapter;

import static org.junit.Assert.*;

import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.MainScreenTestBase;
import com.solrodex.huapan.serverData.CMSItem;

import org.junit.Test;

import java.util.List;

public class MainListMergeRulesTest extends MainScreenTestBase {
	/** The "all" list: one top item, the newest headline or video, then every other row newest first, none twice. */
	static void assertAllListShape(int topId) {
		List<CMSItem> rows = rows();
		assertEquals(topId, rows.get(0).id);
		assertTrue(rows.get(0).getTop());
		for (int i = 1; i < rows.size(); i++) {
			assertFalse("row " + i + " (" + rows.get(i).id + ") is a top item", rows.get(i).getTop());
			// Row 1 is not compared with the top, which stands first whatever its time.
			assertTrue("row " + i + " out of time order", i == 1 || rows.get(i - 1).inputtime >= rows.get(i).inputtime);
			// Only type 1 rows may be newer than the top; a newer row of any other type should
			// have become the top itself.
			if (rows.get(i).getType() != 1)
				assertTrue("an older top than " + rows.get(i).id, rows.get(0).inputtime >= rows.get(i).inputtime);
		}
		// No id may be listed twice.
		assertEquals(rows.size(), rowIds().stream().distinct().count());
	}

	/** A newest headline before start, then refreshed older and newer headlines, each find the top or their time. */
	@Test
	public void theTopIsTheNewestHeadlineOrVideo() {
		server.addDocument(902, 2, "要闻：五十分钟前的头条", 3000);
		MainActivity main = startMain();
		waitForNetworkIdle();
		assertAllListShape(902);
		assertEquals(List.of(116, 130), rowIds().subList(1, 3));

		server.addDocument(904, 2, "要闻：三小时前的头条", 10000);
		// The toast counts the new row even though it lands below rows that were already listed.
		assertEquals("刷新了1条。", pullToRefresh(main));
		assertAllListShape(902);
		assertEquals(List.of(116, 130, 904, 123), rowIds().subList(1, 5));

		// A newer headline takes the top, and 902 drops back to its own time between 116 and 130.
		server.addDocument(903, 2, "要闻：一分钟前的头条", 60);
		assertEquals("刷新了1条。", pullToRefresh(main));
		assertAllListShape(903);
		assertEquals(List.of(116, 902, 130), rowIds().subList(1, 4));
	}

	/** A refresh updates a listed item in place; load more puts the older page at the tail, in time order. */
	@Test
	public void refreshUpdatesInPlaceAndLoadMoreAppends() {
		MainActivity main = startMain();
		waitForNetworkIdle();
		List<Integer> firstPage = rowIds();
		// Same id with a new title: the refresh finds nothing new, but the listed row takes the
		// new title.
		server.addDocument(115, 1, "校园安全教育周活动走进中小学（更新）", 25200);

		assertEquals("没有新文章。", pullToRefresh(main));
		assertEquals(firstPage, rowIds());
		assertEquals("校园安全教育周活动走进中小学（更新）", rows().get(firstPage.indexOf(115)).title);

		footer(main).performClick();
		waitForNetworkIdle();
		// The top stays 130 and the first twenty rows keep their order; the older page only
		// extends the tail.
		assertAllListShape(130);
		assertEquals(firstPage, rowIds().subList(0, 20));
		assertEquals(List.of(126, 105, 104, 118, 125, 103, 102, 101, 124, 117), rowIds().subList(20, 30));
	}
}
