/*
 * Checks the favorite star in an article's share popup and the drawer's favorites section, using a
 * main screen and an article opened through the base class helpers. openSharePopup taps the
 * floating button and returns the content of the newest popup the shadow application recorded. The
 * test toggles the star three times, checking the broker's stored flag, the toast, the icon and
 * the label after each tap. It then closes the article and opens the favorites section to see the
 * one saved article.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.solrodex.huapan.ShowDoc.ShowArticle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FavoriteTest extends DocScreenTestBase {
	/**
	 * Reads the latest recorded popup, so a second tap returns the new window and not an earlier
	 * one; the assertion stops the test if the tap showed nothing.
	 */
	private static View openSharePopup(Activity screen) {
		screen.findViewById(R.id.fab).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** The popup's star saves, then removes the favorite; the favorites section lists a saved one. */
	@Test
	public void theStarTogglesTheFavoriteAndTheFavoritesSectionListsIt() {
		MainActivity main = startMain();
		ShowArticle article = openArticle(main, firstRowOfType(1));
		// The broker checks use the id of the loaded document, so they test the same row the star
		// changes.
		int id = article.getDoc().id;

		View popup = openSharePopup(article);
		assertEquals("收藏", text(popup, R.id.txt_favorite));
		// After the tap the same popup is checked, so its icon and label must update in place.
		popup.findViewById(R.id.img_favorites).performClick();
		assertTrue(MainActivity.g_broker.IsAddedAsFavorite(id));
		assertEquals(article.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_remove_favorite, imageResId((ImageButton) popup.findViewById(R.id.img_favorites)));
		assertEquals("取消收藏", text(popup, R.id.txt_favorite));

		// A fresh popup must start from the stored state and show the remove icon.
		popup = openSharePopup(article);
		assertEquals(R.drawable.ic_remove_favorite, imageResId((ImageButton) popup.findViewById(R.id.img_favorites)));
		popup.findViewById(R.id.img_favorites).performClick();
		assertFalse(MainActivity.g_broker.IsAddedAsFavorite(id));
		assertEquals(article.getString(R.string.favorite_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_add_favorite, imageResId((ImageButton) popup.findViewById(R.id.img_favorites)));
		assertEquals("收藏", text(popup, R.id.txt_favorite));

		// A third tap saves it again, so the favorites section should list only this article.
		openSharePopup(article).findViewById(R.id.img_favorites).performClick();
		article.onBackPressed();
		assertTrue(article.isFinishing());
		main.findViewById(R.id.img_menu).performClick();
		main.findViewById(R.id.cmd_favorites).performClick();
		// The list is polled rather than asserted at once, since it may not be filled when the
		// click returns.
		waitFor("the favorites list", () -> rowTitles(main).equals(List.of(article.getDoc().title)));
	}
}
