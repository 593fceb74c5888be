/*
 * Checks the video screen opened from the main list. openVideo taps a row and waits until the
 * screen's WebView has been given HTML, and the tests then read the loaded markup, the title and
 * description views, and the layout swaps done through the WebView's chrome client. The first test
 * runs the fullscreen path and two back presses in order; the second switches the main list to the
 * video section and opens one known item.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.ShowDoc.ShowVideo;
import com.solrodex.huapan.serverData.CMSItem;

import org.junit.Test;

public class ShowVideoTest extends DocScreenTestBase {
	private static ShowVideo openVideo(MainActivity main, int row) {
		ShowVideo video = DocScreenTestBase.<ShowVideo>tapRow(main, row).get();
		WebView page = video.findViewById(R.id.webView);
		// Both tests read this loaded data, so openVideo returns only once some HTML has reached
		// the WebView.
		waitFor("the video page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		return video;
	}

	/** A video row shows its page and description, goes fullscreen on request, back leaves fullscreen then the screen. */
	@Test
	public void tappingAVideoRowShowsItsPageAndFullscreen() {
		MainActivity main = startMain();
		// The item behind the same row is kept so its title can be matched against the page markup
		// and the title view.
		CMSItem item = MainListView.adapterMain.getItem(firstRowOfType(3));
		ShowVideo video = openVideo(main, firstRowOfType(3));
		WebView page = video.findViewById(R.id.webView);

		// Loaded as it is: the page's "100%" and Chinese text are not taken as URL-encoded.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<video src=\"http://www.videoportal.example/media/v1.mp4\""));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("width=\"100%\"></video><p>" + item.title + "</p>"));
		assertEquals(item.title, text(video, R.id.item_title));
		assertEquals(View.VISIBLE, video.findViewById(R.id.item_description).getVisibility());
		assertEquals("来自各地的数万名跑者齐聚赛道，感受城市魅力。", text(video, R.id.item_description));

		View player = new View(video);
		boolean[] hidden = {false};
		// Calling onShowCustomView directly acts as the page asking for fullscreen. The callback
		// only records that the screen later asked the player to leave fullscreen.
		shadowOf(page).getWebChromeClient().onShowCustomView(player, () -> hidden[0] = true);
		ViewGroup videoLayout = video.findViewById(R.id.videoLayout);
		View nonVideoLayout = video.findViewById(R.id.nonVideoLayout);
		assertEquals(View.VISIBLE, videoLayout.getVisibility());
		assertSame(player, videoLayout.getChildAt(0));
		assertEquals(View.INVISIBLE, nonVideoLayout.getVisibility());

		// The first back press only leaves fullscreen: the layouts swap back, the callback has run
		// and the activity keeps going. Only the second press finishes the screen.
		video.onBackPressed();
		assertEquals(View.INVISIBLE, videoLayout.getVisibility());
		assertEquals(View.VISIBLE, nonVideoLayout.getVisibility());
		assertTrue(hidden[0]);
		assertFalse(video.isFinishing());

		video.onBackPressed();
		assertTrue(video.isFinishing());
	}

	/** A description under 5 characters (video 124, "精彩") is hidden. */
	@Test
	public void aShortDescriptionIsHidden() {
		MainActivity main = startMain();
		// Opening the menu and tapping the video command switches the list to the video section,
		// so item 124 can be found by its id.
		main.findViewById(R.id.img_menu).performClick();
		main.findViewById(R.id.cmd_video).performClick();
		waitFor("video 124 listed", () -> rowOf(124) >= 0);

		ShowVideo video = openVideo(main, rowOf(124));
		assertEquals("视频：航拍大美山河 云海日出美如画", text(video, R.id.item_title));
		assertEquals(View.GONE, video.findViewById(R.id.item_description).getVisibility());
	}
}
