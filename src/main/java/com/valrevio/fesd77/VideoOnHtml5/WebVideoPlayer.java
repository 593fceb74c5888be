/*
 * Hosts HTML content in a VideoEnabledWebView inflated from a layout the caller supplies, and
 * switches the host activity between full-screen landscape and normal portrait when the page's
 * video toggles full screen. The constructor inflates the layout and wires a chrome client that
 * owns the video and non-video layouts, plus a WebViewClient that keeps link navigation inside the
 * view. The host places getView() in its own hierarchy, forwards back presses to onBackPressed,
 * and can pass state through SaveState and RestoreState. GoFullScreen and BackToNormal change the
 * activity's requested orientation and window flags, so they affect the whole activity.
 */
package com.valrevio.fesd77.VideoOnHtml5;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrodex.huapan.R;

public class WebVideoPlayer
{
    Activity UIActivity;
    View viewRoot;
    VideoEnabledWebChromeClient webChromeClient;
    VideoEnabledWebView webView;

    public WebVideoPlayer(Activity activity, int layout_video_web)
    {
        this.UIActivity = activity;
        // Inflated without a parent, so the layout params on the layout's root element are not
        // applied until the caller adds the view to a container.
        viewRoot = UIActivity.getLayoutInflater().inflate(layout_video_web, null);

        InitVideoEnabledWebView();
    }

    public View getView()
    {
        return viewRoot;
    }

    public void SaveState(Bundle state)
    {
        webView.saveState(state);
    }

    /**
     * Leaving full-screen video takes priority over page history; false tells the caller to handle
     * back itself.
     */
    public boolean onBackPressed()
    {
        if (webChromeClient.onBackPressed())
            return true;
        if (webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void RestoreState(Bundle state)
    {
        // A null bundle, as on first creation, is skipped.
        if(webView != null &&state != null)
        {
            webView.restoreState(state);
        }
    }

    private void InitVideoEnabledWebView()
    {
        // The layout must contain webView, nonVideoLayout and videoLayout; the cast throws if
        // webView is not a VideoEnabledWebView.
        webView = (VideoEnabledWebView) viewRoot.findViewById(R.id.webView);
        View nonVideoLayout = viewRoot.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) viewRoot.findViewById(R.id.videoLayout);
        // No loading view is given to the chrome client.
        View loadingView = null;

        // Anonymous subclass whose onProgressChanged does nothing, so progress updates are
        // ignored.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            // Subscribe to standard events, such as onProgressChanged()...
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
        {
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {
                // The only link from the chrome client's full-screen state to the window and
                // orientation changes below.
                if(fullscreen)
                    GoFullScreen();
                else
                    BackToNormal();
            }
        });

        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new InsideWebViewClient());
    }

    /**
     * The null base URL makes the page load as about:blank, so relative references in html do not
     * resolve against any server.
     */
    public void LoadHtml(String html)
    {
        // Loaded with a base URL, so '#', '%' and non-ASCII text in html are taken as they are.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    protected void GoFullScreen()
    {
        int orientation = UIActivity.getResources().getConfiguration().orientation;

        // Forces landscape only from portrait; an already landscape screen is left as it is.
        if(orientation == Configuration.ORIENTATION_PORTRAIT)
            UIActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The attributes are read, changed and written back, so window flags other than these two
        // are kept.
        final WindowManager.LayoutParams attrs = UIActivity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        UIActivity.getWindow().setAttributes(attrs);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Low-profile mode dims the system bars while the video fills the screen.
            UIActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    protected void BackToNormal()
    {
        int orientation = UIActivity.getResources().getConfiguration().orientation;

        // Any non-portrait orientation is forced back to portrait, including one the activity was
        // in before the video started.
        if(orientation != Configuration.ORIENTATION_PORTRAIT)
            UIActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final WindowManager.LayoutParams attrs = UIActivity.getWindow().getAttributes();
        // Clears exactly the two flags GoFullScreen set and leaves the rest untouched.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        UIActivity.getWindow().setAttributes(attrs);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // VISIBLE undoes the low-profile mode set by GoFullScreen.
            UIActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private class InsideWebViewClient extends WebViewClient
    {
        /**
         * Every URL is loaded in this same view, and returning true keeps the system from handing
         * it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }
}
