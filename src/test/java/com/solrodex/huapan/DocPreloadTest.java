/*
 * Checks that an article row bound while on WiFi has its detail and images stored locally. It then
 * checks that the article opens and lays out with both proxies pointed at a port nothing listens
 * on.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.ShowDoc.ShowArticle;
import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.serverData.CMSItemDetail;
import com.valrevio.fesd77.ACache;
import com.valrevio.fesd77.JustifyTextView;
import com.valrevio.fesd77.WebImageView;
import com.valrevio.fesd77.gf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DocPreloadTest extends DocScreenTestBase {
	/** On WiFi a shown article row is preloaded with its images, and then opens without the network. */
	@Test
	public void onWifiAShownArticleIsPreloadedAndOpensOffline() throws Exception {
		MainActivity main = startMain();
		Context app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The helper is expected to report false when given a null context, even with a WiFi
		// network set as active.
		assertFalse(gf.isWIFIConnected(null));
		int row = rowOf(108);
		CMSItem item = MainListView.adapterMain.getItem(row);
		// Waits for the global loading counter to reach zero before binding the row, so the
		// preload started by this binding is the one observed.
		waitFor("no preload running", () -> CMSItem.g_CurrentOnLoading == 0);
		// Binding the row's view is what starts the preload.
		MainListView.adapterMain.getView(row, null, main.docList);
		waitFor("the preload", () -> item.isPreloaded);

		CMSItemDetail stored = new CMSItemDetail(item.id);
		MainActivity.g_broker.GetDetail(stored);
		assertTrue(stored.content.contains("气象台今天发布暴雨黄色预警"));
		// Both image URLs are found in the default ACache folder, the one WebImageView reads.
		assertNotNull(ACache.get(app).getAsBitmap("http://img.newsapp.example/content/p1.jpg"));
		assertNotNull(ACache.get(app).getAsBitmap("http://img.newsapp.example/content/g1.gif"));

		// With both proxies on a closed port, any network attempt fails, so the article can only
		// be built from stored data. The finally block points them back at the server so later
		// tests can reach it.
		int closed = closedPort();
		System.setProperty("http.proxyPort", String.valueOf(closed));
		System.setProperty("https.proxyPort", String.valueOf(closed));
		try {
			ShowArticle article = openArticle(main, row);
			LinearLayout content = article.findViewById(R.id.show_article_content_root);
			assertEquals(2, childrenOf(content, JustifyTextView.class).size());
			assertEquals(480, bitmapOf(childrenOf(content, WebImageView.class).get(0)).getWidth());
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
		}
	}
}
