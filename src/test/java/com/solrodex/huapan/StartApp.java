package com.solrodex.huapan;

import com.solrodex.huapan.DocList.Data.DocType;

import org.junit.Test;

/**
 * The README's start command, not part of the test run: brings up the server stand-in, runs
 * MainActivity in Robolectric until its first load is done, and prints what the screen shows.
 */
public class StartApp extends AppTestBase {
	@Test
	public void run() {
		// startMain waits for the first load; then the current section's name and every row title
		// are printed.
		MainActivity main = startMain();
		System.out.println("== section " + DocType.Type2String(MainActivity.g_cur_type));
		for (String title : rowTitles(main))
			System.out.println("   " + title);
	}
}
