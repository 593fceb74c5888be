/*
 * Runs HtmlParser over small HTML fragments into a fresh LinearLayout and checks which views it
 * adds, their text, their paint flags and their click intents. parse builds a new activity and
 * sets default images on each call, waits for OnComplete, and drops children whose class is
 * exactly View. openedBy clicks a view and reads the ACTION_VIEW intent the activity started.
 * Native graphics mode makes the fake-bold and underline flags on paints real.
 */
package com.valrevio.fesd77;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodex.huapan.AppTestBase;
import com.solrodex.huapan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Rules of the article layout; native graphics, where a paint's fake bold is real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HtmlParserTest extends AppTestBase {
	/**
	 * Set by each parse call and read by openedBy, so openedBy must come after parse in a test.
	 */
	private Activity activity;

	private List<View> parse(String html) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebImageView.SetDefaultImg(activity, R.drawable.ic_loading, R.drawable.ic_noimg);
		LinearLayout root = new LinearLayout(activity);
		activity.setContentView(root);
		// One-element arrays let the anonymous listener write flags that the test reads after
		// waiting.
		boolean[] done = {false}, startedOffMain = {false};
		HtmlParser.Parse(activity, root, new WebTaskManager(5), html, new IHtmlParserEvents() {
			// OR-ing keeps a single off-main OnStart call recorded even if later calls come on the
			// main thread.
			public void OnStart() { startedOffMain[0] |= Looper.myLooper() != Looper.getMainLooper(); }
			public void OnProgessChange(int percent) {}
			public void OnTimeout() {}
			public void OnComplete() { done[0] = true; }
		});
		waitFor("the parse", () -> done[0]);
		assertFalse("OnStart came off the main thread", startedOffMain[0]);
		List<View> views = new ArrayList<>();
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i).getClass() != View.class)
				views.add(root.getChildAt(i));
		return views;
	}

	private String openedBy(View view) {
		assertTrue(view.performClick());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getData().toString();
	}

	/** Text paragraphs merge into one JustifyTextView until a non-text item; an object shows the Flash notice as text. */
	@Test
	public void textParagraphsMergeAndAnObjectShowsTheFlashNotice() {
		List<View> views = parse("<p>One.</p><div>Two.</div><p><img src=\"http://img.newsapp.example/content/p1.jpg\"></p>"
				+ "<object data=\"movie.swf\"></object><p>Three.</p>");
		assertEquals(3, views.size());
		assertEquals(JustifyTextView.class, views.get(0).getClass());
		// The p and div text are joined with a blank line into one view, and the image ends that
		// view.
		assertEquals("One.\n\nTwo.", ((TextView) views.get(0)).getText().toString());
		assertEquals(WebImageView.class, views.get(1).getClass());
		// After the image a new text view starts. The object's notice and the next paragraph merge
		// into it.
		assertEquals("Flash is not supported right now.\n\nThree.", ((TextView) views.get(2)).getText().toString());
	}

	/** Strong text is a bold TextView; linked strong text is bold, underlined, opens its link and is shown once. */
	@Test
	public void strongTextIsBoldAndLinkedStrongTextOpensItsLink() {
		List<View> views = parse("<p><strong>Plain</strong></p>"
				+ "<p>See: <a href=\"http://www.newsapp.example/news/108.html\"><strong>Linked</strong></a></p>");
		assertEquals(2, views.size());
		TextView plain = (TextView) views.get(0);
		assertEquals(TextView.class, plain.getClass());
		assertEquals("Plain", plain.getText().toString());
		assertTrue(plain.getPaint().isFakeBoldText());
		assertFalse(plain.hasOnClickListeners());

		TextView linked = (TextView) views.get(1);
		assertEquals(TextView.class, linked.getClass());
		assertEquals("Linked", linked.getText().toString());
		assertEquals("http://www.newsapp.example/news/108.html", openedBy(linked));
		assertTrue(linked.getPaint().isUnderlineText());
		assertTrue(linked.getPaint().isFakeBoldText());
	}

	/** A jpg becomes a downloaded picture (linked when inside a link, over HTTPS too), a gif a web page capped at 320px. */
	@Test
	public void aJpgBecomesAPictureAndAGifAWebPage() {
		List<View> views = parse("<p><img src=\"http://img.newsapp.example/content/p2.jpg\"></p>"
				+ "<a href=\"http://www.newsapp.example/news/101.html\"><img src=\"https://img.newsapp.example/content/p1.jpg\"></a>"
				+ "<p><img src=\"http://img.newsapp.example/content/G1.GIF\" style=\"width:160px\"></p>");
		assertEquals(3, views.size());
		WebImageView picture = (WebImageView) views.get(0), linked = (WebImageView) views.get(1);
		// Waits until both drawables are 480 pixels wide, the width the test expects of the
		// fetched pictures. This shows both downloads finished, the HTTPS one too.
		waitFor("the pictures", () -> picture.getDrawable().getIntrinsicWidth() == 480 && linked.getDrawable().getIntrinsicWidth() == 480);
		assertFalse(picture.hasOnClickListeners());
		assertEquals("http://www.newsapp.example/news/101.html", openedBy(linked));
		assertEquals(WebView.class, views.get(2).getClass());
		// The gif's own style is kept after a max-width of 320px put first, and the upper-case
		// G1.GIF is kept as written.
		assertEquals("<img src=\"http://img.newsapp.example/content/G1.GIF\" style=\"max-width:320px;width:160px\">",
				shadowOf((WebView) views.get(2)).getLastLoadDataWithBaseURL().data);
	}
}
