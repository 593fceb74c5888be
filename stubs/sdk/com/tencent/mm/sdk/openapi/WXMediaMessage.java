/* Stand-in for the WeChat SDK's WXMediaMessage (not served by any registry): title, description, thumbnail and media of a share. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXMediaMessage {
    /** Media carried by a message; it writes its own extras into the intent sent to WeChat. */
    public interface IMediaObject {
        void addTo(Intent intent);
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bmp) {
        thumbData = Util.bmpToByteArray(bmp, false);
    }
}
