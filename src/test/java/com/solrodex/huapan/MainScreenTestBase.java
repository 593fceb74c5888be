package com.solrodex.huapan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.serverData.CMSItem;
import com.valrevio.fesd77.AutoTimeoutThread;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Ways of using the main screen as a user does, shared by its tests. */
public abstract class MainScreenTestBase extends AppTestBase {
	/** Idles the main looper until no request thread (list, detail, preload or image) is left running. */
	protected static void waitForNetworkIdle() {
		// Request threads run off the main looper; it is idled after they end so their posted
		// results reach the list.
		waitFor("the network to go idle", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof AutoTimeoutThread && t.isAlive()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<CMSItem> rows() {
		List<CMSItem> rows = new ArrayList<>();
		for (int i = 0; i < MainListView.adapterMain.getCount(); i++)
			rows.add(MainListView.adapterMain.getItem(i));
		return rows;
	}

	protected static List<Integer> rowIds() {
		return rows().stream().map(item -> item.id).collect(Collectors.toList());
	}

	protected static int titleImageRes(MainActivity main) {
		return imageResId(main.findViewById(R.id.img_title));
	}

	/** Runs the drawer's slide to its end, a frame at a time. */
	protected static void settleDrawer(MainActivity main) {
		// 60 frames of 16 ms, about one second of slide; computeScroll moves the drawer on each
		// frame.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			main.myNavBar.drawer.computeScroll();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static boolean drawerOpen(MainActivity main) {
		return main.myNavBar.drawer.isDrawerOpen(Gravity.START);
	}

	protected static void openDrawer(MainActivity main) {
		main.findViewById(R.id.img_menu).performClick();
		settleDrawer(main);
		assertTrue("the drawer opened", drawerOpen(main));
	}

	/** Opens the drawer, taps its entry cmdId and lets the drawer close. */
	protected static void goToSection(MainActivity main, int cmdId) {
		openDrawer(main);
		main.myNavBar.viewNavBar.findViewById(cmdId).performClick();
		settleDrawer(main);
	}

	/** The list's footer, the view after the header and the rows. */
	protected static TextView footer(MainActivity main) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) main.docList.getAdapter();
		// Headers plus rows is the footer's position; getView builds that footer view.
		View footer = adapter.getView(adapter.getHeadersCount() + adapter.getWrappedAdapter().getCount(), null,
				main.docList);
		return footer.findViewById(R.id.id_load_more);
	}

	/** A finger down at ys[0], moving through the other ys, up at the last. */
	protected static void drag(MainActivity main, float... ys) {
		long down = SystemClock.uptimeMillis();
		float x = main.docList.getWidth() / 2f;
		main.docList.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++)
			main.docList.dispatchTouchEvent(MotionEvent.obtain(down, down + 30L * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		main.docList.dispatchTouchEvent(MotionEvent.obtain(down, down + 30L * ys.length, MotionEvent.ACTION_UP, x,
				ys[ys.length - 1], 0));
	}

	/** Pulls the list far down and returns the toast the refresh ends with. */
	protected static String pullToRefresh(MainActivity main) {
		// Reset so a toast from before cannot pass as this refresh's result.
		ShadowToast.reset();
		// From 20 down to 900, far past the distance that arms the refresh.
		drag(main, 20, 40, 120, 300, 600, 900);
		waitFor("the refresh toast", () -> ShadowToast.getTextOfLatestToast() != null);
		waitForNetworkIdle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list requests (actions 2001 and 2006) the server got after its first 'from' bodies. */
	protected static List<String> listRequestsSince(int from) {
		List<String> bodies = server.requestBodies();
		// Only list actions count; detail, preload and share requests are left out.
		return bodies.subList(from, bodies.size()).stream()
				.filter(b -> b.contains("\"action\":2001") || b.contains("\"action\":2006"))
				.collect(Collectors.toList());
	}
}
