/* Stand-in for the WeChat SDK's WXImageObject (not served by any registry): an image to share, kept as PNG bytes so the bitmap may be recycled. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public final byte[] imageData;
    public String imageUrl;

    public WXImageObject(Bitmap bmp) {
        imageData = Util.bmpToByteArray(bmp, false);
    }

    @Override
    public void addTo(Intent intent) {
        intent.putExtra(SendMessageToWX.EXTRA_URL, imageUrl).putExtra(SendMessageToWX.EXTRA_IMAGE, imageData);
    }
}
