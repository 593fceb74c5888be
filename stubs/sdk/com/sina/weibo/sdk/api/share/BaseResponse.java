/* Stand-in for the Weibo SDK's BaseResponse (not served by any registry): the Weibo app's answer, read from an intent's extras by IWeiboShareAPI.handleWeiboResponse. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** Intent extra keys a response is carried under; EXTRA_ERR_CODE marks an intent as carrying one. */
    public static final String EXTRA_ERR_CODE = "weibo_resp_err_code";
    public static final String EXTRA_ERR_MSG = "weibo_resp_err_msg";

    public int errCode;
    public String errMsg;
}
