/* Stand-in for the Weibo SDK's WeiboMessage (not served by any registry): the media a Weibo share carries. */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
