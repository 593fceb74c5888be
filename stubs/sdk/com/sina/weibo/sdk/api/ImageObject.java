/* Stand-in for the Weibo SDK's ImageObject (not served by any registry): an image to share, kept as PNG bytes. */
package com.sina.weibo.sdk.api;

import android.content.Intent;
import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public static final String EXTRA_IMAGE = "weibo_image_data";

    public byte[] imageData;

    public void setImageObject(Bitmap bmp) {
        imageData = toPng(bmp);
    }

    @Override
    public void addTo(Intent intent) {
        intent.putExtra(EXTRA_IMAGE, imageData);
    }
}
