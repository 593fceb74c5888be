/*
 * Checks that Back on the main screen is handled in three steps: an open drawer closes first, then
 * a non-home section returns to the home list, and only then does the activity finish.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;

public class BackOnMainScreenTest extends MainScreenTestBase {
	/**
	 * Sends a full down-and-up key pair, then idles the main looper so the UI work the key posted
	 * has run before the test asserts anything.
	 */
	static void pressBack(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back closes the open drawer, then returns from videos to home, then leaves. */
	@Test
	public void backClosesTheDrawerThenGoesHomeThenLeaves() {
		MainActivity main = startMain();
		goToSection(main, R.id.cmd_video);
		waitFor("the videos", () -> rows().size() == 7);
		openDrawer(main);

		pressBack(main);
		settleDrawer(main);
		assertFalse(drawerOpen(main));
		assertEquals(R.drawable.pic_video, titleImageRes(main));

		pressBack(main);
		assertEquals(1, MainActivity.g_cur_type);
		assertEquals(R.drawable.title, titleImageRes(main));
		waitFor("the home list", () -> rows().size() == 20 && rows().get(0).getTop());
		assertFalse(main.isFinishing());

		pressBack(main);
		assertTrue(main.isFinishing());
	}
}
