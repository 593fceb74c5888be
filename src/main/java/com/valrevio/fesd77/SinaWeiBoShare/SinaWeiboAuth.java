/*
 * Wraps Sina Weibo SSO login. Auth reads any saved token and, if it is missing or no longer valid,
 * starts SSO through SsoHandler with this object as listener. The hosting activity has to forward
 * its onActivityResult here so the SDK can deliver the outcome to onComplete, which parses the
 * token, saves it through AccessTokenKeeper and shows a toast. Whether the Weibo app is installed
 * is kept in a static flag set by checkInstallation and read by IsSinaWeiboInstalled.
 */
package com.valrevio.fesd77.SinaWeiBoShare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valrevio.fesd77.gf;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/** 微博授权类，提供登陆等功能  */
public  class SinaWeiboAuth implements WeiboAuthListener
{

    private static final String APP_ID = "YOUR_WEIBO_APP_KEY";
    private static final String SECRET_STRING = "YOUR_WEIBO_APP_SECRET";
    private static final String AUTH_CALLBACK_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"       +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"               +
            "follow_app_official_microblog," + "invitation_write";

    private AuthInfo authInfo;
    private Activity    context;
    private static boolean  isInstalled;
    private SsoHandler ssoHandler;
    private Oauth2AccessToken mToken;

    /**
     * False until LoadCachedToken, Auth or onComplete has set mToken, and false for a token whose
     * session is no longer valid.
     */
    public boolean IsValid()
    {
        return mToken != null && mToken.isSessionValid();
    }

    public static void checkInstallation(Context context)
    {
        // Static, so the result of the last check is shared by every instance.
        isInstalled = gf.isAppAvaliable(context, "com.sina.weibo");
    }

    public static boolean IsSinaWeiboInstalled()
    {
        return isInstalled;
    }

    public void LoadCachedToken(Activity activity)
    {
        // 读取上次已保存好的 AccessToken 等信息，
        // 第一次启动本应用，AccessToken 不可用
        mToken = AccessTokenKeeper.readAccessToken(activity);
    }

    // 授权
    public void Auth(Activity activity)
    {
        // Kept for onComplete, which uses it to save the token and to show toasts.
        context = activity;
        // 读取上次已保存好的 AccessToken 等信息，
        // 第一次启动本应用，AccessToken 不可用
        mToken = AccessTokenKeeper.readAccessToken(activity);
        // With a valid saved token nothing else happens and no SSO flow starts.
        if (!IsValid())
        {
            // 创建授权信息
            authInfo    = new AuthInfo(activity, APP_ID, AUTH_CALLBACK_URL, SCOPE);

            ssoHandler = new SsoHandler(activity, authInfo);
            ssoHandler.authorize(this);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // There is no handler until Auth has started SSO, and before that every result is ignored.
        if (ssoHandler == null)
            return;
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Bundle values)
    {
        // 从 Bundle 中解析 Token
        mToken = Oauth2AccessToken.parseAccessToken(values);
        // On success the token is saved and the user is asked to share again, because the share
        // that triggered login is not repeated here.
        if (mToken.isSessionValid())
        {
            // 保存 Token
            AccessTokenKeeper.writeAccessToken(context, mToken);
            Toast.makeText(context, "微博授权成功，请重新分享。", Toast.LENGTH_LONG).show();
        }
        else
        {
            // 授权失败时显示返回的 Code
            String code = values.getString("code");
            Toast.makeText(context, code, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Errors cause no action and leave mToken as it was.
     */
    @Override
    public void onWeiboException(WeiboException e)
    {

    }

    @Override
    public void onCancel()
    {

    }
}
