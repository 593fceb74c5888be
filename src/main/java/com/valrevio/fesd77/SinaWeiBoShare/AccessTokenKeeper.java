/*
 * Saves a Weibo OAuth token's uid, token string and expiry time into a private preferences file,
 * and rebuilds a token object from them. Both methods share the file name and keys, so changing
 * any constant makes tokens saved under the old one unreadable.
 */
package com.valrevio.fesd77.SinaWeiBoShare;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences between runs.
 */
public class AccessTokenKeeper
{
    private static final String PREFERENCES_NAME = "sina_weibo_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token)
    {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so there is no success result to check.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /**
     * Gives an empty, invalid token when none was written.
     */
    public static Oauth2AccessToken readAccessToken(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        // With nothing saved, the expiry defaults to 0 and both strings default to empty, which
        // gives the empty token the doc comment describes.
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }
}
