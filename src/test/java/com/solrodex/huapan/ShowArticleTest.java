/*
 * Checks the article screen opened from the main list: the detail request, the header fields, the
 * content built from the article's blocks, the share bar and the recommendations. It also walks
 * next and previous through the main list. Both tests use one ShowArticle instance, which reloads
 * for each new document, so waitForArticle is called on that same instance after each tap.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.ShowDoc.ShowArticle;
import com.solrodex.huapan.serverData.CMSItem;
import com.valrevio.fesd77.JustifyTextView;
import com.valrevio.fesd77.WebImageView;
import com.valrevio.fesd77.gf;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ShowArticleTest extends DocScreenTestBase {
	/** An article row opens the article from the server, laid out, with share bar and recommendations. */
	@Test
	public void tappingAnArticleRowShowsItLaidOutWithRecommendations() {
		MainActivity main = startMain();
		// The row is read before opening, so its id and inputtime can be compared with the request
		// and the screen.
		CMSItem item = MainListView.adapterMain.getItem(firstRowOfType(1));
		ShowArticle article = openArticle(main, firstRowOfType(1));

		assertTrue(serverGot("\"action\":2002", "\"id\":" + item.id));
		assertEquals("快讯：城区部分路段今晚起临时交通管制", text(article, R.id.item_title));
		assertEquals(gf.UnixTime2String(item.inputtime), text(article, R.id.item_publishTime));
		// The count is matched as a pattern, since the server's share count may vary.
		assertTrue(text(article, R.id.item_sharecount).matches("已有\\d+次分享↓"));

		LinearLayout content = article.findViewById(R.id.show_article_content_root);
		// The content root holds one view per block, so the two text paragraphs are the only
		// JustifyTextView children.
		List<JustifyTextView> paragraphs = childrenOf(content, JustifyTextView.class);
		assertEquals(2, paragraphs.size());
		assertEquals("因市政道路施工需要，城区部分路段今晚十点起实施临时交通管制。", paragraphs.get(0).getText().toString());
		assertEquals("管制期间，过往车辆请按指示标志绕行。\n\n交管部门将视施工进展及时调整管制措施。", paragraphs.get(1).getText().toString());
		// Plain text has no click listener, while a link starts ACTION_VIEW with the link's URL.
		assertFalse(childWithText(content, "具体管制路段以现场公告为准。").hasOnClickListeners());
		childWithText(content, "暴雨预警发布 多部门联合部署防汛工作").performClick();
		Intent link = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://www.newsapp.example/news/108.html"), link.getData());
		WebImageView picture = childrenOf(content, WebImageView.class).get(0);
		// The picture is polled until its bitmap has loaded, with 480 as its expected width.
		waitFor("the picture", () -> bitmapOf(picture) != null && bitmapOf(picture).getWidth() == 480);
		WebView gif = childrenOf(content, WebView.class).get(0);
		// A GIF is shown in a WebView, given HTML that names the image in a src attribute.
		assertTrue(shadowOf(gif).getLastLoadDataWithBaseURL().data.contains("src=\"http://img.newsapp.example/content/g1.gif\""));
		assertNotNull(content.findViewById(R.id.btn_next_doc));
		assertNotNull(content.findViewById(R.id.share2wechat_bottom));

		TextView heading = childWithText(content, "热点推荐");
		List<View> recommended = new ArrayList<>();
		// Recommendation rows are the children after the heading whose tag is a CMSItem. There
		// must be one to four, each of type 1 and not the open article.
		for (int i = content.indexOfChild(heading); i < content.getChildCount(); i++)
			if (content.getChildAt(i).getTag() instanceof CMSItem)
				recommended.add(content.getChildAt(i));
		assertTrue(recommended.size() >= 1 && recommended.size() <= 4);
		for (View v : recommended) {
			CMSItem r = (CMSItem) v.getTag();
			assertTrue(r.getType() == 1 && r.id != item.id);
			assertEquals(r.title, text(v, R.id.doc_title));
		}

		// Tapping a recommendation loads it into this same screen.
		recommended.get(0).performClick();
		waitForArticle(article);
		assertEquals(((CMSItem) recommended.get(0).getTag()).title, text(article, R.id.item_title));
	}

	/** Next opens the next article of the main list, skipping other types; previous goes back. */
	@Test
	public void nextAndPreviousStepThroughTheArticlesOfTheMainList() {
		MainActivity main = startMain();
		// Scans forward from the first article row to the next row of type 1.
		int first = firstRowOfType(1), next = first + 1;
		while (MainListView.adapterMain.getItem(next).getType() != 1)
			next++;
		// At least one row of another type must lie between the two, so skipping is really tested.
		assertTrue(next > first + 1);
		ShowArticle article = openArticle(main, first);

		article.findViewById(R.id.btn_next_doc).performClick();
		waitForArticle(article);
		assertEquals(MainListView.adapterMain.getItem(next).title, text(article, R.id.item_title));

		article.findViewById(R.id.btn_previous_doc).performClick();
		waitForArticle(article);
		assertEquals(MainListView.adapterMain.getItem(first).title, text(article, R.id.item_title));
	}
}
