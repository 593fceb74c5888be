/*
 * Checks the favorites section with nothing saved. The placeholder replaces the list, and tapping
 * it jumps to one of four sections chosen at random, whose list and title image are then shown.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;

import java.util.Map;

public class EmptyFavoritesTest extends MainScreenTestBase {
	/** No favorites shows the placeholder; tapping it shows a random section's list. */
	@Test
	public void placeholderLeadsToASection() {
		MainActivity main = startMain();
		waitForNetworkIdle();

		goToSection(main, R.id.cmd_favorites);

		View placeholder = main.findViewById(R.id.no_favorite);
		assertEquals(R.drawable.pic_favorite, titleImageRes(main));
		assertEquals(View.VISIBLE, placeholder.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_list).getVisibility());

		placeholder.performClick();
		waitFor("a section's list", () -> rows().size() > 0);

		// Maps each section type the placeholder may pick to its title image. Any other g_cur_type
		// fails the containsKey check below.
		Map<Integer, Integer> titles = Map.of(2, R.drawable.pic_headline, -2, R.drawable.pic_topshare,
				-1, R.drawable.pic_topview, 3, R.drawable.pic_video);
		assertTrue("went to " + MainActivity.g_cur_type, titles.containsKey(MainActivity.g_cur_type));
		assertEquals(titles.get(MainActivity.g_cur_type).intValue(), titleImageRes(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_list).getVisibility());
		assertEquals(View.GONE, placeholder.getVisibility());
	}
}
