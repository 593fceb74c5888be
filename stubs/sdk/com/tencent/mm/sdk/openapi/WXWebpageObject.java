/* Stand-in for the WeChat SDK's WXWebpageObject (not served by any registry): a web page link to share. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public void addTo(Intent intent) {
        intent.putExtra(SendMessageToWX.EXTRA_URL, webpageUrl);
    }
}
