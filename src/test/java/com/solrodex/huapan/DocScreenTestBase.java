/*
 * Helpers for tests that open documents from the main list. They find rows by id or type, tap a
 * row and build the activity it started, wait for an article's layout, and read text, child views,
 * bitmaps, analytics log lines and server request bodies. Every list lookup goes through the
 * static MainListView.adapterMain, so it sees the list as currently bound.
 */
package com.solrodex.huapan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.ShowDoc.ShowArticle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Opens documents from the main list as a user does and reads what their screens show. */
public abstract class DocScreenTestBase extends AppTestBase {
	/**
	 * Registers a package with Robolectric's package manager so that the app sees it as installed.
	 */
	protected static void installApp(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Returns the adapter index of the first row with this id, or -1 when no row has it.
	 */
	protected static int rowOf(int docId) {
		for (int i = 0; i < MainListView.adapterMain.getCount(); i++)
			if (MainListView.adapterMain.getItem(i).id == docId)
				return i;
		return -1;
	}

	/**
	 * A row of this type must exist, because the loop has no end check against the adapter's
	 * count.
	 */
	protected static int firstRowOfType(int type) {
		int i = 0;
		while (MainListView.adapterMain.getItem(i).getType() != type)
			i++;
		return i;
	}

	/** Taps row i (list position i + 1, after the pull-to-refresh header) and builds the screen it started. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> tapRow(MainActivity main, int i) {
		// Robolectric does not launch started activities, so the intent is read back and built by
		// hand, and setup() takes it through create, start and resume.
		main.docList.performItemClick(null, i + 1, main.docList.getItemIdAtPosition(i + 1));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertNotNull(started);
		try {
			// The class comes from the intent's component name, so the cast to T is unchecked: a
			// wrong T fails only when the caller uses the result.
			return Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void waitForArticle(ShowArticle article) {
		// The loading progress view turning GONE is taken as the sign that the content has been
		// laid out.
		waitFor("the article laid out", () -> article.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
	}

	protected static ShowArticle openArticle(MainActivity main, int row) {
		ShowArticle article = DocScreenTestBase.<ShowArticle>tapRow(main, row).get();
		waitForArticle(article);
		return article;
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The children of exactly the given class, subclasses left out. */
	protected static <V extends View> List<V> childrenOf(ViewGroup group, Class<V> cls) {
		List<V> views = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i).getClass() == cls)
				views.add(cls.cast(group.getChildAt(i)));
		return views;
	}

	protected static TextView childWithText(ViewGroup group, String text) {
		for (TextView v : childrenOf(group, TextView.class))
			if (v.getText().toString().equals(text))
				return v;
		// Throws instead of returning null, so a missing text fails with that text in the message.
		throw new AssertionError("nothing shows " + text);
	}

	protected static Bitmap bitmapOf(ImageView view) {
		// Returns null when the view shows nothing or shows a drawable that is not a bitmap.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	protected static boolean talkingDataLogged(String words) {
		// Searches the log lines Robolectric captured under the TCAgent tag.
		return ShadowLog.getLogsForTag("TCAgent").stream().anyMatch(l -> l.msg.contains(words));
	}

	protected static boolean serverGot(String... fragments) {
		// True only when a single request body contains every fragment. Fragments spread across
		// different requests do not count.
		return server.requestBodies().stream().anyMatch(body -> java.util.Arrays.stream(fragments).allMatch(body::contains));
	}
}
