/* Stand-in for the WeChat SDK's SendMessageToWX (not served by any registry): the share request and the intent extra keys it is sent under. */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    public static final String EXTRA_APP_ID = "wx_app_id";
    public static final String EXTRA_TRANSACTION = "wx_transaction";
    public static final String EXTRA_SCENE = "wx_scene";
    public static final String EXTRA_TITLE = "wx_title";
    public static final String EXTRA_DESCRIPTION = "wx_description";
    public static final String EXTRA_URL = "wx_url";
    public static final String EXTRA_THUMB = "wx_thumb_data";
    public static final String EXTRA_IMAGE = "wx_image_data";

    private SendMessageToWX() {}

    public static class Req extends BaseReq {
        public static final int TYPE = 2;
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
