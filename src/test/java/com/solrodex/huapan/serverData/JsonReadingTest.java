/*
 * Exercises the parsing of server JSON directly, without screens. CMSItem.FromJson reads list
 * answers, CMSItemDetail.ReadJsonString reads one document, and VersionInfo.OnComplete handles the
 * version check. Its handler calls or dialog are counted after the main looper runs.
 */
package com.solrodex.huapan.serverData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonReadingTest {
	/**
	 * Builds one list item's JSON. The thumb argument is spliced in whole, with its trailing
	 * comma, so an empty string leaves the field out: doc("8", "") has no thumb.
	 */
	private static String doc(String id, String thumb) {
		return "{\"id\":" + id + ",\"title\":\"t" + id + "\"," + thumb + "\"inputtime\":1700000000,\"shared\":3,\"views\":4,\"news_type\":2}";
	}

	/** List items with an id of 0 or below or a missing field are dropped; bad JSON gives null. */
	@Test
	public void listItemsFromJson() {
		// Of the five array entries only id 7 survives. Ids 0 and -3 fail the id rule, 8 lacks
		// thumb, and 5 is not an object.
		List<CMSItem> items = CMSItem.FromJson("{\"data\":[" + doc("7", "\"thumb\":\"x\",") + "," + doc("0", "\"thumb\":\"x\",") + ","
				+ doc("-3", "\"thumb\":\"x\",") + "," + doc("8", "") + ",5]}");
		assertEquals(1, items.size());
		CMSItem item = items.get(0);
		assertEquals(7, item.id);
		assertEquals("t7", item.title);
		assertEquals("x", item.thumb);
		assertEquals(1700000000L, item.inputtime);
		assertEquals(3, item.shared);
		assertEquals(4, item.views);
		assertEquals(2, item.getType());

		assertNull(CMSItem.FromJson("not json"));
		assertNull(CMSItem.FromJson("{\"error\":\"no data\"}"));
	}

	/** The detail drops [page], keeps the URL's case and sends the video portal to its mobile host. */
	@Test
	public void detailFromJson() {
		CMSItemDetail detail = new CMSItemDetail(7);
		assertTrue(detail.ReadJsonString("{\"data\":{\"url\":\"HTTP://WWW.Video-Portal.example/Play/7.html\",\"description\":\"d\","
				+ "\"shared\":5,\"content\":\"<p>a</p>[page]<p>b</p>[page]\"}}"));
		// Only the host changes here; the upper-case scheme and the path come back as sent.
		assertEquals("HTTP://m.video-portal.example/Play/7.html", detail.url);
		assertEquals("<p>a</p><p>b</p>", detail.content);
		assertEquals("d", detail.description);
		assertEquals(5, detail.shared);

		assertFalse(new CMSItemDetail(7).ReadJsonString("{\"data\":null,\"error\":\"no such document\"}"));
		// A detail without a description is refused, even though url, shared and content are all
		// present.
		assertFalse(new CMSItemDetail(7).ReadJsonString("{\"data\":{\"url\":\"http://a.example/\",\"shared\":1,\"content\":\"c\"}}"));
	}

	/** No forced update, or an answer that can't be read, calls the no-new-version handler; a forced one asks. */
	@Test
	public void versionAnswers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] calls = {0};
		VersionInfo info = new VersionInfo(activity, () -> calls[0]++);
		String answer = "{\"data\":{\"versionCode\":310,\"versionName\":\"3.1.0\",\"forceUpdate\":%s,\"url\":\"http://a.example/a.apk\"}}";
		// These three answers plus the null body below should each call the handler once, for 4
		// calls in all.
		for (String data : new String[] {String.format(answer, "false"), "{\"data\":{\"versionCode\":\"x\"}}", "<html>"})
			info.OnComplete("http://a.example/", null, data.getBytes(StandardCharsets.UTF_8));
		info.OnComplete("http://a.example/", null, null);
		// Runs queued main-thread work, since the handler or dialog may be posted there rather
		// than called at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, calls[0]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		info.OnComplete("http://a.example/", null, String.format(answer, "true").getBytes(StandardCharsets.UTF_8));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, calls[0]);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
