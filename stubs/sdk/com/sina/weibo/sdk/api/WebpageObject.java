/* Stand-in for the Weibo SDK's WebpageObject (not served by any registry): a web page link to share, with title, description and thumbnail. */
package com.sina.weibo.sdk.api;

import android.content.Intent;
import android.graphics.Bitmap;

public class WebpageObject extends BaseMediaObject {
    public static final String EXTRA_IDENTIFY = "weibo_identify";
    public static final String EXTRA_TITLE = "weibo_title";
    public static final String EXTRA_DESCRIPTION = "weibo_description";
    public static final String EXTRA_ACTION_URL = "weibo_action_url";
    public static final String EXTRA_DEFAULT_TEXT = "weibo_default_text";
    public static final String EXTRA_THUMB = "weibo_thumb_data";

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bmp) {
        thumbData = toPng(bmp);
    }

    @Override
    public void addTo(Intent intent) {
        intent.putExtra(EXTRA_IDENTIFY, identify).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_DESCRIPTION, description).putExtra(EXTRA_ACTION_URL, actionUrl)
                .putExtra(EXTRA_DEFAULT_TEXT, defaultText).putExtra(EXTRA_THUMB, thumbData);
    }
}
