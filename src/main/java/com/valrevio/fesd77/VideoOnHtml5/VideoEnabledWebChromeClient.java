/*
 * Swaps a WebView's fullscreen video view into a separate container and back, hiding the normal
 * layout while the video shows. onShowCustomView stores the view and its callback, and
 * onHideCustomView and onBackPressed use them to undo the swap. A non-null videoView is the only
 * record of being in fullscreen. The optional listener hears about each change after the layouts
 * have been swapped.
 */
package com.valrevio.fesd77.VideoOnHtml5;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows the page's fullscreen video view in videoLayout in place of nonVideoLayout, and tells the
 * callback when fullscreen starts and ends.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient
{
    public interface ToggledFullscreenCallback
    {
        void toggledFullscreen(boolean fullscreen);
    }

    private View nonVideoLayout;
    private ViewGroup videoLayout;
    private View loadingView;
    private VideoEnabledWebView webView;

    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView)
    {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback)
    {
        toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        // Kept so the later hide can remove exactly this view and report back to WebView through
        // its callback.
        videoView = view;
        videoViewCallback = callback;

        // INVISIBLE rather than GONE keeps the normal layout's size and position while the video
        // covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);

        if(toggledFullscreenCallback != null)
            toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView()
    {
        // Returns early when no view is shown, because videoViewCallback would be null below.
        if(videoView == null)
            return;

        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // Tells WebView the custom view is gone. Clearing both fields afterwards makes the next
        // onBackPressed return false.
        videoViewCallback.onCustomViewHidden();
        videoView = null;
        videoViewCallback = null;

        if(toggledFullscreenCallback != null)
            toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        // Falls back to the platform default when no loading view was given.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    /**
     * Leaves fullscreen and returns true, or returns false when not in fullscreen.
     */
    public boolean onBackPressed()
    {
        if(videoView == null)
            return false;

        onHideCustomView();
        return true;
    }
}
