/*
 * Sends web-page or image messages to the Weibo client through a static IWeiboShareAPI.
 * RegisterSinaWeibo has to run first: it creates and registers the API, and on any exception
 * leaves it null so IsValid reports false. handleWeiboResponse and both SendSingleMessage
 * overloads call the API directly, so it must already be registered. Share2SinaWeibo handles login
 * only, through SinaWeiboAuth. An instance holds the activity and default image resource used when
 * building messages.
 */
package com.valrevio.fesd77.SinaWeiBoShare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valrevio.fesd77.Item4Share;
import com.valrevio.fesd77.gf;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class SinaWeiboShareWorker
{
    private static final String APP_ID = "YOUR_WEIBO_APP_KEY";
    private static final String SECRET_STRING = "YOUR_WEIBO_APP_SECRET";
    private static final String AUTH_CALLBACK_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Shared by all workers; set only by RegisterSinaWeibo.
     */
    private static   IWeiboShareAPI  mWeiboShareAPI   = null;
    /**
     * Id of the item last sent, or -1 after an image share.
     */
    private int t_nDocID;
    private Activity UIActivity;
    private int ic_default_img;

    public static void RegisterSinaWeibo(Context context)
    {
        try
        {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_ID);
            if (mWeiboShareAPI != null)
                mWeiboShareAPI.registerApp();
        }
        catch (Exception e)
        {
            // Reset so IsValid reports false after a failed registration.
            mWeiboShareAPI = null;
        }
    }
    public static boolean IsValid()
    {
        return mWeiboShareAPI != null;
    }

    public static void Share2SinaWeibo(Activity activity, Item4Share item)
    {
        SinaWeiboAuth auth = new SinaWeiboAuth();
        auth.LoadCachedToken(activity);
        // Auth reads the token again itself and starts SSO only if it is still invalid; the item
        // is not sent here.
        if(!auth.IsValid())
            auth.Auth(activity);
    }

    public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response response)
    {
        mWeiboShareAPI.handleWeiboResponse(intent, response);
    }

    public SinaWeiboShareWorker(Activity activity , int default_img)
    {
        UIActivity = activity;
        ic_default_img = default_img;
    }

    public void SendSingleMessage(Item4Share item)
    {
        t_nDocID = item.id;
        // 初始化一个 WebpageObject 对象
        WebpageObject mediaObj = new WebpageObject();
        // 设置 Weibo 消息的标识
        mediaObj.identify = Utility.generateGUID();
                // 设置 Weibo 消息的标题
                mediaObj.title = item.title;
        // 设置 Weibo 消息的描述
        mediaObj.description = item.description;
                // 设置 Weibo 消息的缩略图
                Bitmap bmp = gf.LoadImage(UIActivity, item.thumb, ic_default_img, 200, 200);

                // The thumbnail comes from gf.LoadImage with the item's thumb, the default image
                // resource and a 200 by 200 size.
                mediaObj.setThumbImage(bmp);
                // 设置网页的 url 地址
                mediaObj.actionUrl = item.url;
                // 设置标题栏的默认文字
                mediaObj.defaultText = "来自花畔";

                // 初始化 Weibo 消息
                WeiboMessage weiboMessage  = new WeiboMessage();
                // 用 WebpageObject 对象作为 Weibo 消息的 mediaObject
                weiboMessage.mediaObject = mediaObj;

                // 初始化 sendMessageToWeiboRequest 消息
                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                // The transaction id is the current time in milliseconds, so two requests built in
                // the same millisecond share an id.
                request.message = weiboMessage;

                // 发送请求消息到 Weibo 客户端
                mWeiboShareAPI.sendRequest(UIActivity, request);
    }

    /**
     * The cast below requires UIActivity to implement IWeiboHandler.Response, otherwise it throws
     * ClassCastException.
     */
    public void SendSingleMessage(Bitmap bmp)
    {
        // -1 marks that no document is attached to this share.
        t_nDocID = -1;
        // 先处理当前 Intent 中携带的微博回调
        mWeiboShareAPI.handleWeiboResponse(UIActivity.getIntent(), (IWeiboHandler.Response)UIActivity);

        // 初始化一个 ImageObject 对象
        ImageObject mediaObject = new ImageObject();

        // 设置要分享的图片
        mediaObject.setImageObject(bmp);

        // 初始化 Weibo 消息
        WeiboMessage weiboMessage  = new WeiboMessage();

        // 用 ImageObject 对象作为 Weibo 消息的 mediaObject
        weiboMessage.mediaObject = mediaObject;

        // 初始化 sendMessageToWeiboRequest 消息
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The image share uses the same millisecond transaction id as the web-page share.
        request.message = weiboMessage;

        // 发送请求消息到 Weibo 客户端
        mWeiboShareAPI.sendRequest(UIActivity, request);
    }
}
