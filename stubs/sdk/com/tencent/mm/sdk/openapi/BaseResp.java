/* Stand-in for the WeChat SDK's BaseResp (not served by any registry): the WeChat app's answer, read from an intent's extras by IWXAPI.handleIntent. */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    /** Intent extra keys a response is carried under; EXTRA_ERR_CODE marks an intent as carrying one. */
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    public static final String EXTRA_ERR_STR = "wx_resp_err_str";
    public static final String EXTRA_TRANSACTION = "wx_resp_transaction";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;
}
