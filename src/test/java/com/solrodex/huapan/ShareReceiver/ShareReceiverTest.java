/*
 * Tests ActivityShareReceiver with intents made by receive, which sets the action, the MIME type
 * and EXTRA_TEXT, then builds the activity through setup. Text with a title line and a URL line is
 * shown and sent to the server's collector. Any other shape is shown as unknown data.
 */
package com.solrodex.huapan.ShareReceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.solrodex.huapan.AppTestBase;
import com.solrodex.huapan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShareReceiverTest extends AppTestBase {
	private static final String URL = "http://www.newsapp.example/news/101.html";

	private static ActivityShareReceiver receive(String action, String type, String text) {
		Intent intent = new Intent(action).setType(type).putExtra(Intent.EXTRA_TEXT, text);
		return Robolectric.buildActivity(ActivityShareReceiver.class, intent).setup().get();
	}

	/** Shared text shows its title and URL as written; Share posts the URL and the device id and closes. */
	@Test
	public void sharedTextIsShownAndPosted() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is set before the receiver is built, and the collected record must carry
		// it.
		shadowOf(tm).setDeviceId("860000000000042");
		startMain();
		// The mixed-case scheme, path and query check that the URL is shown and posted as written,
		// not normalized.
		String url = "HTTP://www.newsapp.example/News/101.html?From=Share";
		ActivityShareReceiver receiver = receive(Intent.ACTION_SEND, "text/plain", "Title line\n" + url);

		assertEquals("Title line", ((TextView) receiver.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(url, ((TextView) receiver.findViewById(R.id.tv_url)).getText().toString());
		assertEquals(View.GONE, receiver.findViewById(R.id.view_unknown_data).getVisibility());
		receiver.findViewById(R.id.btn_share).performClick();
		assertTrue(receiver.isFinishing());
		waitFor("the collector", () -> server.collected().size() == 1);
		// The server keeps each collected post as a pair: the URL, then the device id.
		assertArrayEquals(new String[] {url, "860000000000042"}, server.collected().get(0));
	}

	/** A one-line text, another action or another type is shown as unknown data. */
	@Test
	public void otherSharesShowUnknownData() {
		// Each intent differs from the accepted one in one way: text with no second line,
		// ACTION_VIEW, or an image MIME type.
		ActivityShareReceiver[] receivers = {receive(Intent.ACTION_SEND, "text/plain", URL),
				receive(Intent.ACTION_VIEW, "text/plain", "Title line\n" + URL),
				receive(Intent.ACTION_SEND, "image/png", "Title line\n" + URL)};
		for (ActivityShareReceiver receiver : receivers) {
			assertEquals(View.VISIBLE, receiver.findViewById(R.id.view_unknown_data).getVisibility());
			assertEquals(View.GONE, receiver.findViewById(R.id.view_accepted).getVisibility());
		}
	}
}
