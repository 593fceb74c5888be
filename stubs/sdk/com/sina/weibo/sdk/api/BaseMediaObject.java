/* Stand-in for the Weibo SDK's media object base (not served by any registry): media that writes itself into the intent sent to the Weibo app. */
package com.sina.weibo.sdk.api;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
    public abstract void addTo(Intent intent);

    static byte[] toPng(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
