package com.solrodex.huapan.Analyze;

import static org.junit.Assert.*;

import com.solrodex.huapan.ShowDoc.ShowArticle;
import com.solrodex.huapan.serverData.CMSItem;
import com.valrevio.fesd77.gf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelsTest {
	private static final int MB = 1024 * 1024;

	/** Ages fall in their buckets (each checked at its lower bound), -1 has no date. */
	@Test
	public void timeSpans() {
		// Unix seconds. Each age is checked at its lower bound because time passing before the
		// call only makes it older, which keeps it in the same bucket.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("1分钟前", gf.GetDisplayableTimeSpan(now - 60));
		// The labels differ in spacing ("1分钟前" against "15 分钟前"); the checks compare exact text.
		assertEquals("15 分钟前", gf.GetDisplayableTimeSpan(now - 30 * 60));
		assertEquals("30 分钟前", gf.GetDisplayableTimeSpan(now - 3600));
		assertEquals("1 小时前", gf.GetDisplayableTimeSpan(now - 2 * 3600));
		assertEquals("2 小时前", gf.GetDisplayableTimeSpan(now - 4 * 3600));
		assertEquals("3 小时前", gf.GetDisplayableTimeSpan(now - 6 * 3600));
		assertEquals("6 小时前", gf.GetDisplayableTimeSpan(now - 12 * 3600));
		// From one day on, the label is a date matching UnixTime2String.
		String date = gf.GetDisplayableTimeSpan(now - 24 * 3600);
		assertTrue(date, date.matches("\\d{1,2}月\\d{1,2}日"));
		assertEquals(gf.UnixTime2String(now - 24 * 3600), date);
		assertEquals("", gf.UnixTime2String(-1));
	}

	/** Counts are inflated to count*47 plus 0..999 and shown in units of 10000 above 10000, capped at 5万+. */
	@Test
	public void viewAndShareCounts() {
		// Each count has a random 0..999 added, so repeating the calls samples that range.
		for (int i = 0; i < 50; i++) {
			int small = Integer.parseInt(gf.GetViewAndShareDisplayString(0));
			assertTrue(small >= 0 && small < 1000);
			int mid = Integer.parseInt(gf.GetViewAndShareDisplayString(100));
			assertTrue(mid >= 4700 && mid < 5700);
			// 300*47 = 14100, plus up to 999, stays under 20000, giving "1万". 1000*47 = 47000
			// gives "4万". 1064*47 = 50008 reaches "5万+".
			assertEquals("1万", gf.GetViewAndShareDisplayString(300));
			assertEquals("4万", gf.GetViewAndShareDisplayString(1000));
			assertEquals("5万+", gf.GetViewAndShareDisplayString(1064));
			assertEquals("5万+", gf.GetViewAndShareDisplayString(2000));
		}
	}

	/** Cache sizes read in MB to two decimals and fall in buckets whose bounds are exclusive. */
	@Test
	public void cacheSizes() {
		assertEquals("0.0MB", ClearCacheDataLoader.Byte2MB(0));
		// 1572864 bytes is exactly 1.5 MB, shown without a trailing zero; 1234567 / 1048576 ≈
		// 1.177, rounded to 1.18.
		assertEquals("1.5MB", ClearCacheDataLoader.Byte2MB(1572864));
		assertEquals("1.18MB", ClearCacheDataLoader.Byte2MB(1234567));
		// Sizes sit on both sides of each bound; exactly 10 MB already reads "<50M".
		long[] sizes = {0, 10L * MB - 1, 10L * MB, 50L * MB - 1, 50L * MB, 100L * MB, 200L * MB - 1, 200L * MB, 500L * MB - 1, 500L * MB};
		String[] labels = {"<10M", "<10M", "<50M", "<50M", "<100M", "<200M", "<200M", "<500M", "<500M", ">500M"};
		for (int i = 0; i < sizes.length; i++)
			assertEquals(labels[i], ClearCacheDataLoader.TranslateSize2String(sizes[i]));
	}

	/** Reading times fall in ten-second buckets up to a minute, then 61s~90s and >91s. */
	@Test
	public void durations() {
		DocViewDataLoader loader = new DocViewDataLoader(Robolectric.buildActivity(ShowArticle.class).get());
		// The labels do not match the bounds: 10 s reads "11s~20s", 60 s reads "61s~90s" and 90 s
		// reads ">91s".
		long[] seconds = {0, 9, 10, 19, 20, 30, 40, 50, 59, 60, 89, 90, 3600};
		String[] labels = {"<10s", "<10s", "11s~20s", "11s~20s", "21s~30s", "31s~40s", "41s~50s", "51s~60s", "51s~60s",
				"61s~90s", "61s~90s", ">91s", ">91s"};
		for (int i = 0; i < seconds.length; i++)
			assertEquals(labels[i], loader.TranslateDurationToString(seconds[i]));
	}

	/** The analytics key is "id | title" with the title cut to 50 characters, the screen's name before a document. */
	@Test
	public void talkingDataKey() {
		CMSItem doc = new CMSItem(42);
		// Overriding getDoc gives the loader a document without starting the activity.
		ShowArticle screen = new ShowArticle() {
			@Override
			public CMSItem getDoc() {
				return doc;
			}
		};
		DocViewDataLoader loader = new DocViewDataLoader(screen);
		doc.title = "短标题";
		assertEquals("42 | 短标题", loader.getTalkingDataString());
		// Sixty characters, cut to the first 50.
		doc.title = "一二三四五六七八九十".repeat(6);
		assertEquals("42 | " + doc.title.substring(0, 50), loader.getTalkingDataString());
		// A title of exactly 50 characters is kept whole.
		doc.title = doc.title.substring(0, 50);
		assertEquals("42 | " + doc.title, loader.getTalkingDataString());

		// With no document, the key is the screen's class name relative to the app package.
		assertEquals("ShowDoc.ShowArticle", new DocViewDataLoader(Robolectric.buildActivity(ShowArticle.class).get()).getTalkingDataString());
	}
}
