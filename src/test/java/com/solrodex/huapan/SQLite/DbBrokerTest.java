/*
 * Tests db_broker on a database opened with a set-up Robolectric activity as its context, with a
 * new broker made before each test. Rows are built by item, which passes a one-element JSON array
 * through CMSItem.FromJson, and results are compared as id lists made by ids. NOW is in Unix
 * seconds, like inputtime, so ages are written as second offsets from it.
 */
package com.solrodex.huapan.SQLite;

import static org.junit.Assert.*;

import android.app.Activity;

import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.serverData.CMSItemDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbBrokerTest {
	/**
	 * Computed once for the class, so every test measures ages from the same instant.
	 */
	private static final long NOW = System.currentTimeMillis() / 1000;
	private db_broker broker;

	@Before
	public void openDatabase() {
		broker = new db_broker(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/**
	 * The title is put into the JSON without escaping, so it must not hold quotes or backslashes;
	 * the thumb is "t" followed by the id.
	 */
	private static CMSItem item(int id, int type, String title, long inputtime, int views, int shared) {
		return CMSItem.FromJson("{\"data\":[{\"id\":" + id + ",\"title\":\"" + title + "\",\"thumb\":\"t" + id
				+ "\",\"inputtime\":" + inputtime + ",\"shared\":" + shared + ",\"views\":" + views
				+ ",\"news_type\":" + type + "}]}").get(0);
	}

	private static List<Integer> ids(List<CMSItem> items) {
		List<Integer> ids = new ArrayList<>();
		for (CMSItem item : items)
			ids.add(item.id);
		return ids;
	}

	/** The second write of an id updates views, type, inputtime and thumb only. */
	@Test
	public void insertOrUpdateKeepsTitleAndShared() {
		// The return value tells the two writes apart: 0 for the first write of id 1 and 1 for the
		// second. The title "new" and shared 7 are then expected to be ignored.
		assertEquals(0, broker.InsertOrUpdate(item(1, 1, "old", NOW - 100, 5, 2)));
		CMSItem update = item(1, 2, "new", NOW, 9, 7);
		update.thumb = "changed";
		assertEquals(1, broker.InsertOrUpdate(update));

		List<CMSItem> stored = broker.Read(1, 0, 10);
		assertEquals(1, stored.size());
		CMSItem row = stored.get(0);
		assertEquals("old", row.title);
		assertEquals(2, row.shared);
		assertEquals(9, row.views);
		assertEquals(2, row.getType());
		assertEquals(NOW, row.inputtime);
		assertEquals("changed", row.thumb);
	}

	/** Favorites are flagged per id, unflagged again, and read newest first. */
	@Test
	public void favorites() {
		// inputtime is NOW - 99, - 98 and - 97, so id 3 is newest and favorites 1 and 3 read back
		// as [3, 1].
		for (int id = 1; id <= 3; id++)
			broker.InsertOrUpdate(item(id, 1, "doc" + id, NOW - 100 + id, 0, 0));
		broker.AddOrRemoveFavorite(1, true);
		broker.AddOrRemoveFavorite(3, true);
		assertTrue(broker.IsAddedAsFavorite(1));
		assertFalse(broker.IsAddedAsFavorite(2));
		// An id with no row reads as not a favorite.
		assertFalse(broker.IsAddedAsFavorite(99));

		ArrayList<CMSItem> favorites = new ArrayList<>();
		assertEquals(2, broker.ReadFavorite(favorites));
		assertEquals(List.of(3, 1), ids(favorites));

		broker.AddOrRemoveFavorite(3, false);
		// The list is cleared so the check sees only the second read.
		favorites.clear();
		broker.ReadFavorite(favorites);
		assertEquals(List.of(1), ids(favorites));
	}

	/** Type 1 reads every type, other types filter, newest first with offset and limit. */
	@Test
	public void readFiltersByTypeAndPages() {
		// id % 3 + 1 gives types 2, 3, 1, 2, 3, 1 for ids 1 to 6, so type 2 reads [4, 1] and type
		// 3 reads [5, 2]. Offset 1 with limit 2 skips id 6, and offset 6 is past every row.
		for (int id = 1; id <= 6; id++)
			broker.InsertOrUpdate(item(id, id % 3 + 1, "doc" + id, NOW - 100 + id, 0, 0));
		assertEquals(List.of(6, 5, 4, 3, 2, 1), ids(broker.Read(1, 0, 10)));
		assertEquals(List.of(4, 1), ids(broker.Read(2, 0, 10)));
		assertEquals(List.of(5, 2), ids(broker.Read(3, 0, 10)));
		assertEquals(List.of(5, 4), ids(broker.Read(1, 1, 2)));
		assertEquals(List.of(), ids(broker.Read(1, 6, 10)));
	}

	/** -1 ranks by views and -2 by shares over all types, at most 20, whatever the paging. */
	@Test
	public void topListsRankAtMostTwenty() {
		// views equal the id and shares are 100 - id, across all three types. Read(-1, 5, 3) still
		// returns the top 20 by views, ids 25 down to 6, and ids 1, 2, 3 lead by shares.
		for (int id = 1; id <= 25; id++)
			broker.InsertOrUpdate(item(id, id % 3 + 1, "doc" + id, NOW, id, 100 - id));
		List<Integer> byViews = ids(broker.Read(-1, 5, 3));
		assertEquals(20, byViews.size());
		assertEquals(List.of(25, 24, 23), byViews.subList(0, 3));
		assertEquals(6, (int) byViews.get(19));
		List<Integer> byShares = ids(broker.Read(-2, 0, 3));
		assertEquals(20, byShares.size());
		assertEquals(List.of(1, 2, 3), byShares.subList(0, 3));
	}

	/** Recommendations are at most 4 of the same type from the last seven days, never the current one. */
	@Test
	public void recommendations() {
		// Id 2 is eight days old and id 3 is another type, so both are left out. Ids 4 to 9 are 64
		// to 144 hours old, all within seven days. The result [9, 8, 7, 6] follows views and
		// shares, not age, and the limit of 4 drops 5 and 4.
		broker.InsertOrUpdate(item(1, 2, "current", NOW, 50, 50));
		broker.InsertOrUpdate(item(2, 2, "old", NOW - 8 * 24 * 3600, 99, 99));
		broker.InsertOrUpdate(item(3, 3, "video", NOW, 99, 99));
		for (int id = 4; id <= 9; id++)
			broker.InsertOrUpdate(item(id, 2, "doc" + id, NOW - id * 16 * 3600, id, id));

		ArrayList<CMSItem> items = new ArrayList<>();
		assertEquals(4, broker.GetRecommendationList(1, 2, items));
		assertEquals(List.of(9, 8, 7, 6), ids(items));

		items.clear();
		// Id 3 is the only row of type 3 and is also the current id, so nothing is returned.
		assertEquals(0, broker.GetRecommendationList(3, 3, items));
	}

	/** SetDetail stores the detail, GetDetail reads it back and counts a view each time. */
	@Test
	public void detailIsStoredAndCountsViews() {
		broker.InsertOrUpdate(item(1, 1, "doc", NOW, 5, 2));
		CMSItemDetail empty = new CMSItemDetail(1);
		// A listed id with no stored detail still returns 1 with null content, while id 2, which
		// has no row, returns 0.
		assertEquals(1, broker.GetDetail(empty));
		assertNull(empty.content);
		assertEquals(0, broker.GetDetail(new CMSItemDetail(2)));

		CMSItemDetail detail = new CMSItemDetail(1);
		detail.content = "<p>body</p>";
		detail.url = "http://www.newsapp.example/news/1.html";
		detail.description = "about";
		detail.shared = 8;
		broker.SetDetail(detail);

		CMSItemDetail read = new CMSItemDetail(1);
		assertEquals(1, broker.GetDetail(read));
		assertEquals("<p>body</p>", read.content);
		assertEquals(detail.url, read.url);
		assertEquals("about", read.description);
		assertEquals(8, read.shared);
		// views started at 5; the two reads of id 1 raise it to 7, and the read of id 2 does not
		// count.
		assertEquals(7, broker.Read(1, 0, 1).get(0).views);
	}
}
