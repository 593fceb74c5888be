package com.solrodex.huapan;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;

import java.util.List;

public class LoadMoreTest extends MainScreenTestBase {
	/** The footer asks the next page at the count fetched so far until the server has no more. */
	@Test
	public void footerPagesUntilAllIsRead() {
		MainActivity main = startMain();
		waitForNetworkIdle();
		TextView footer = footer(main);
		assertEquals("点击加载更多", footer.getText().toString());
		List<Integer> firstPage = rowIds();

		// Only requests after this count belongs to the paging below.
		int requests = server.requestBodies().size();
		footer.performClick();
		waitForNetworkIdle();
		// The second page brings 10 rows; the next ask at offset 30 brings none and the count
		// stays 30.
		assertEquals(30, rows().size());
		assertEquals(firstPage, rowIds().subList(0, 20));
		footer.performClick();
		waitForNetworkIdle();
		List<String> asked = listRequestsSince(requests);
		assertEquals(2, asked.size());
		assertTrue(asked.get(0), asked.get(0).contains("\"offset\":20"));
		assertTrue(asked.get(1), asked.get(1).contains("\"offset\":30"));
		assertEquals(30, rows().size());

		// Once the server has run out, the footer asks nothing more.
		footer.performClick();
		waitForNetworkIdle();
		assertEquals("您已经读完所有文章", footer.getText().toString());
		assertEquals(2, listRequestsSince(requests).size());
	}

	/** The most read list never pages: the footer says all hot articles are read and nothing is asked. */
	@Test
	public void hotListsNeverPage() {
		MainActivity main = startMain();
		goToSection(main, R.id.cmd_top_view);
		// A hot list holds 20 rows.
		waitFor("the most read", () -> rows().size() == 20);
		waitForNetworkIdle();
		List<Integer> ids = rowIds();
		int requests = server.requestBodies().size();

		footer(main).performClick();
		waitForNetworkIdle();

		assertEquals("您已经读完所有热门文章", footer(main).getText().toString());
		assertEquals(0, listRequestsSince(requests).size());
		assertEquals(ids, rowIds());
	}
}
