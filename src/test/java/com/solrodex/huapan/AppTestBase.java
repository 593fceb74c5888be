package com.solrodex.huapan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.NewsServer;

/**
 * Runs the app under Robolectric against the news server stand-in, which each test finds freshly
 * reset; the app's static state is put back to how a new process starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so it starts once per sandbox and is reused by later tests, which only reset it.
	 */
	protected static NewsServer server;

	@Before
	public void resetAppAndServer() throws Exception {
		if (server == null)
			server = NewsServer.start();
		// A test class in another sandbox (another graphics mode) has its own server.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
		server.reset();
		// Static fields outlive a test within one process, so each is set back here.
		MainActivity.g_cur_type = 1;
		CMSItem.g_CurrentOnLoading = 0;
		// These fields are private statics, so reflection is used; set(null, ...) writes the
		// static value.
		Field wxApi = WXEntryActivity.class.getDeclaredField("wxApi");
		wxApi.setAccessible(true);
		wxApi.set(null, null);
		Field sharedDoc = WXEntryActivity.class.getDeclaredField("t_nDocID");
		sharedDoc.setAccessible(true);
		sharedDoc.set(null, -1);
	}

	/** Runs the main looper until done holds, while the app's threads talk to the server. */
	protected static void waitFor(String what, BooleanSupplier done) {
		// Each round idles the main looper so posted Runnables run, then sleeps so worker threads
		// can reach the server. The whole wait gives up after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the app as the launcher does and waits until the first list came from the server. */
	protected static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the first list", () -> MainListView.adapterMain.getCount() > 0);
		return main;
	}

	/** A loopback port that nothing listens on. */
	protected static int closedPort() throws IOException {
		// The socket closes on return, so nothing listens on the port until something else binds
		// it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The drawable resource an image view shows a bitmap of. */
	protected static int imageResId(ImageView view) {
		// Works only for a BitmapDrawable; Robolectric records which resource the bitmap was
		// decoded from.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/** The title each row of the main list shows, bound by the list's own adapter. */
	protected static List<String> rowTitles(MainActivity main) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < MainListView.adapterMain.getCount(); i++)
			titles.add(rowTitle(MainListView.adapterMain.getView(i, null, main.docList)));
		return titles;
	}

	protected static String rowTitle(View row) {
		// Pairs of row layout and title view. The first visible layout gives the title; if none is
		// visible, the result is null.
		int[][] layouts = {{R.id.doc_list_layout_article, R.id.doc_title}, {R.id.doc_list_layout_headline, R.id.headline_title},
				{R.id.doc_list_first_img, R.id.first_title}, {R.id.doc_list_layout_video, R.id.vieo_title}};
		for (int[] layout : layouts)
			if (row.findViewById(layout[0]).getVisibility() == View.VISIBLE)
				return ((TextView) row.findViewById(layout[1])).getText().toString();
		return null;
	}
}
