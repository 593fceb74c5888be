package com.valrevio.fesd77.VideoOnHtml5;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that plays HTML5 video; VideoEnabledWebChromeClient moves its fullscreen video
 * view in and out.
 */
public class VideoEnabledWebView extends WebView
{
    /**
     * These three constructors cover creation from code and inflation from XML, with or without a
     * default style.
     */
    public VideoEnabledWebView(Context context)
    {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
