/*
 * Shows a video document in an activity built on ShowDoc_Base: the layout is set and a WebView
 * that can go full screen is wired up, then LoadDocument fills the share bar and either renders
 * the document's HTML at once or fetches it first. AnalyzeHtml loads the content string into the
 * WebView, sets the menu and refreshes the description. The chrome client's fullscreen callback
 * switches the window between landscape full screen and portrait normal mode. Back presses go
 * first to the chrome client, then to WebView history, and only then to the activity.
 */
package com.solrodex.huapan.ShowDoc;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevio.fesd77.VideoOnHtml5.VideoEnabledWebChromeClient;
import com.valrevio.fesd77.VideoOnHtml5.VideoEnabledWebView;
import com.valrevio.fesd77.gf;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;
import com.solrodex.huapan.ShareHandler.ShareBarConfig;
import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.serverData.cmd_get_doc;

public class ShowVideo extends ShowDoc_Base {
	protected LinearLayout viewDocContent;
	/**
	 * Both are set in InitVideoEnabledWebView and used by onBackPressed and the state save and
	 * restore, so they stay null until the layout has been set.
	 */
	VideoEnabledWebChromeClient webChromeClient;
	VideoEnabledWebView webView;

	@Override
	protected void Setlayout() {
		setContentView(R.layout.show_doc_video);
		// Must come after setContentView, since it looks up the WebView and its layouts by id in
		// that layout.
		InitVideoEnabledWebView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不是第一次被创建则需要恢复Activity保存过的webView状态
		if (webView != null && savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
	}

	@Override
	protected void LoadDocument(CMSItem itemInfo) {
		super.LoadDocument(itemInfo);

		viewDocContent = (LinearLayout) findViewById(R.id.show_doc_content_root);

		ShareBarConfig.InitTopShareBar(this,viewDocContent,
				share2WeChat, share2WeChatMoment, share2QQ, share2QQZone, share2Weibo, authActivity);

		// The request data for this document is prepared before any fetch, whether or not the
		// content is already present.
		strPostData = cmd_get_doc.GetCmd(this, t_itemDoc.id);
		MainActivity.g_broker.GetDetail(t_itemDoc);
		// Content that is already present is rendered at once; otherwise the fetch is started with
		// OnDocReadFinishes to receive the result.
		if (!gf.isEmptyString(t_itemDoc.content)) {
			// 文档内容已经存在，直接分析显示
			AnalyzeHtml();
		} else {
			// 这个文档还没读过，现在启动读取进程
			cmd_get_doc.Execute(this, t_itemDoc.id, new OnDocReadFinishes());
		}
	}

	@Override
	protected void AnalyzeHtml() {
		if (t_itemDoc != null) {
			analyzer.RegisterLoadTime();
			LoadHtml(t_itemDoc.content);
			setMenu();
			UpdateUI();
		}
	}

	@Override
	public void onBackPressed() {
		// Notify the VideoEnabledWebChromeClient, and handle it ourselves if
		// it doesn't handle it
		if (!webChromeClient.onBackPressed()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Standard back button implementation (for example this could
				// close the app)
				LoadHtml("<p>&nbsp;</p>");
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Pairs with restoreState in onCreate so the WebView's history survives recreation of
			// the activity.
			webView.saveState(outState);
		}
	}

	private void InitVideoEnabledWebView() {

		webView = (VideoEnabledWebView) findViewById(R.id.webView);
		webView.setBackgroundColor(Color.rgb(248, 248, 248));
		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		// With a null loading view, nothing is shown while the video loads.
		View loadingView = null;

		// The empty onProgressChanged drops progress updates.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,
				videoLayout, loadingView, webView) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		// Fullscreen toggles come from the page's video, and each one switches orientation, window
		// flags and the floating button to match.
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				if (fullscreen) {
					GoFullScreen();
				} else {
					BackToNormal();
				}

			}
		});

		webView.setWebChromeClient(webChromeClient);
		// Call private class InsideWebViewClient
		webView.setWebViewClient(new InsideWebViewClient());
	}

	public void LoadHtml(String videoHtml) {
		// With a null base URL, relative links in the HTML resolve against about:blank; the string
		// is read as UTF-8 HTML.
		webView.loadDataWithBaseURL(null, videoHtml, "text/html", "UTF-8", null);
	}

	protected void GoFullScreen() {
		// enter fullscreen mode!
		int orientation = getResources().getConfiguration().orientation;
		// Orientation is forced to landscape only when the screen is portrait; a landscape screen
		// is left as it is.
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;// 设置全屏
		attr.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;// 设置屏幕长亮

		getWindow().setAttributes(attr);

		// System UI flags need API 14 or later; low profile dims the status and navigation bars.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		// The floating button is hidden so it does not cover the video.
		findViewById(R.id.fab).setVisibility(View.INVISIBLE);
	}

	protected void BackToNormal() {
		// exit fullscreen mode!
		int orientation = getResources().getConfiguration().orientation;
		// Any orientation other than portrait, landscape included, is forced back to portrait.
		if (orientation != Configuration.ORIENTATION_PORTRAIT)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// Clearing with AND NOT removes just these two bits and leaves every other window flag as
		// it was.
		attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		attr.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(attr);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_VISIBLE);
		}
		// Restores the button that GoFullScreen hid.
		findViewById(R.id.fab).setVisibility(View.VISIBLE);
		
	}

	@Override
	protected void UpdateUI() {
		super.UpdateUI();
		// The description is shown only when it has at least five characters; a four-character
		// text such as "abcd" hides the view.
		if (!gf.isEmptyString(t_itemDoc.description)
			&& t_itemDoc.description.length() >= 5) {
			findViewById(R.id.item_description).setVisibility(View.VISIBLE);
			TextView view = (TextView) findViewById(R.id.item_description);
			view.setText(t_itemDoc.description);
		}
		else
		{
			findViewById(R.id.item_description).setVisibility(View.GONE);
		}
	}

	private class InsideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL in this same view keeps followed links inside
			// the WebView instead of handing them to another app.
			view.loadUrl(url);
			return true;
		}
	}

}
