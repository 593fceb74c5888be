/*
 * Wires the five share buttons of a share bar (WeChat friend, WeChat moments, QQ, QQ Zone, Sina
 * Weibo) to click listeners passed in by the caller. Each of the three static Init methods fills a
 * local ShareBarConfig with the container view, listeners, button ids and disabled icons for one
 * layout, then hands it to SetShareButtons. Buttons whose app is found installed get their
 * listener; the others get a disabled icon instead. The popup and top bars use the same button ids
 * but different disabled icons, while the bottom bar uses its own _bottom ids.
 */
package com.solrodex.huapan.ShareHandler;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;

import com.valrevio.fesd77.QQShareWorker;
import com.valrevio.fesd77.SinaWeiBoShare.SinaWeiboAuth;
import com.solrodex.huapan.R;
import com.solrodex.huapan.wxapi.WXEntryActivity;

public class ShareBarConfig {

	public Activity UIActivity;
	public View viewContainer;
	public View.OnClickListener fun_WeChatFriend;
	public View.OnClickListener fun_WeChatMoment;
	public View.OnClickListener fun_QQ;
	public View.OnClickListener fun_QQZone;
	public View.OnClickListener fun_Weibo;
	public SinaWeiboAuth authActivity;
	
	/**
	 * Drawable resources shown in place of a button's image when its app is not installed.
	 */
	public int ic_disabled_WeChat;
	public int ic_disabled_WeChatMoment;
	public int ic_disabled_QQ;
	public int ic_disabled_QQZone;
	public int ic_disabled_Weibo;
	
	/**
	 * View ids looked up inside viewContainer; an id missing from that layout makes findViewById
	 * return null and SetShareButtons throw NullPointerException.
	 */
	public int idWeChat;
	public int idWeChatMoment;
	public int idQQ;
	public int idQQZone;
	public int idWeibo;
	
	/**
	 * Used by ShareBar for its popup layout, with the plain *_none disabled icons.
	 */
	public static void InitPopupShareBar(
			Activity context
			, View viewContainer
			, View.OnClickListener fun_WeChatFriend
			, View.OnClickListener fun_WeChatMoment
			, View.OnClickListener fun_QQ
			, View.OnClickListener fun_QQZone
			, View.OnClickListener fun_Weibo
			, SinaWeiboAuth authActivity) {
		ShareBarConfig ret = new ShareBarConfig();
		ret.UIActivity = context;
		ret.viewContainer = viewContainer;
		ret.fun_WeChatMoment = fun_WeChatMoment;
		ret.fun_WeChatFriend = fun_WeChatFriend;
		ret.fun_QQ = fun_QQ;
		ret.fun_QQZone = fun_QQZone;
		ret.fun_Weibo = fun_Weibo;
		ret.authActivity = authActivity;
		
		ret.idWeChat = R.id.share2wechat;
		ret.idWeChatMoment = R.id.share2wechatmements;
		ret.idQQ = R.id.share2qq;
		ret.idQQZone = R.id.share2qqzone;
		ret.idWeibo = R.id.share2weibo;
		
		ret.ic_disabled_WeChat = R.drawable.ic_wechat_none;
		ret.ic_disabled_WeChatMoment = R.drawable.ic_wechat_moment_none;
		ret.ic_disabled_QQ = R.drawable.ic_qq_none;
		ret.ic_disabled_QQZone = R.drawable.ic_qq_zone_none;
		ret.ic_disabled_Weibo = R.drawable.ic_sina_weibo_none;
		
		SetShareButtons(ret);
	}
	
	/**
	 * Same button ids as the popup bar, but with the classic disabled icons.
	 */
	public static void InitTopShareBar(
			Activity context
			, View viewContainer
			, View.OnClickListener fun_WeChatFriend
			, View.OnClickListener fun_WeChatMoment
			, View.OnClickListener fun_QQ
			, View.OnClickListener fun_QQZone
			, View.OnClickListener fun_Weibo
			, SinaWeiboAuth authActivity) {
		ShareBarConfig ret = new ShareBarConfig();
		ret.UIActivity = context;
		ret.viewContainer = viewContainer;
		ret.fun_WeChatMoment = fun_WeChatMoment;
		ret.fun_WeChatFriend = fun_WeChatFriend;
		ret.fun_QQ = fun_QQ;
		ret.fun_QQZone = fun_QQZone;
		ret.fun_Weibo = fun_Weibo;
		ret.authActivity = authActivity;
		
		ret.idWeChat = R.id.share2wechat;
		ret.idWeChatMoment = R.id.share2wechatmements;
		ret.idQQ = R.id.share2qq;
		ret.idQQZone = R.id.share2qqzone;
		ret.idWeibo = R.id.share2weibo;
		
		ret.ic_disabled_WeChat = R.drawable.ic_classic_wechat_none;
		ret.ic_disabled_WeChatMoment = R.drawable.ic_classic_wechatmoments_none;
		ret.ic_disabled_QQ = R.drawable.ic_classic_qq_none;
		ret.ic_disabled_QQZone = R.drawable.ic_classic_qzone_none;
		ret.ic_disabled_Weibo = R.drawable.ic_classic_sinaweibo_none;
		
		SetShareButtons(ret);
	}
	
	/**
	 * Looks up the _bottom ids, so these buttons are distinct from the top bar's ids, with the
	 * same classic disabled icons.
	 */
	public static void InitBottomShareBar(
			Activity context
			, View viewContainer
			, View.OnClickListener fun_WeChatFriend
			, View.OnClickListener fun_WeChatMoment
			, View.OnClickListener fun_QQ
			, View.OnClickListener fun_QQZone
			, View.OnClickListener fun_Weibo
			, SinaWeiboAuth authActivity) {
		ShareBarConfig ret = new ShareBarConfig();
		ret.UIActivity = context;
		ret.viewContainer = viewContainer;
		ret.fun_WeChatMoment = fun_WeChatMoment;
		ret.fun_WeChatFriend = fun_WeChatFriend;
		ret.fun_QQ = fun_QQ;
		ret.fun_QQZone = fun_QQZone;
		ret.fun_Weibo = fun_Weibo;
		ret.authActivity = authActivity;
		
		ret.idWeChat = R.id.share2wechat_bottom;
		ret.idWeChatMoment = R.id.share2wechatmements_bottom;
		ret.idQQ = R.id.share2qq_bottom;
		ret.idQQZone = R.id.share2qqzone_bottom;
		ret.idWeibo = R.id.share2weibo_bottom;
		
		ret.ic_disabled_WeChat = R.drawable.ic_classic_wechat_none;
		ret.ic_disabled_WeChatMoment = R.drawable.ic_classic_wechatmoments_none;
		ret.ic_disabled_QQ = R.drawable.ic_classic_qq_none;
		ret.ic_disabled_QQZone = R.drawable.ic_classic_qzone_none;
		ret.ic_disabled_Weibo = R.drawable.ic_classic_sinaweibo_none;
		
		SetShareButtons(ret);
	}
	
	// installed apps get their click handler, missing ones show the disabled icon
	private static void SetShareButtons(ShareBarConfig cfg) {
	    // Both WeChat buttons depend on this one check, so they are enabled or disabled together;
	    // a disabled button gets no listener here.
	    if (WXEntryActivity.IsAvaliable()) {
	    	ImageButton btnWeChat = (ImageButton)cfg.viewContainer.findViewById(cfg.idWeChat);
	    	btnWeChat.setOnClickListener(cfg.fun_WeChatFriend);
	    	
	    	ImageButton btnWeChatMoment = (ImageButton)cfg.viewContainer.findViewById(cfg.idWeChatMoment);
	    	btnWeChatMoment.setOnClickListener(cfg.fun_WeChatMoment);
	    }
	    else {
	    	ImageButton btnWeChat = (ImageButton)cfg.viewContainer.findViewById(cfg.idWeChat);
	    	btnWeChat.setImageBitmap(BitmapFactory.decodeResource(
	    			cfg.UIActivity.getResources(), cfg.ic_disabled_WeChat));
	    	
	    	ImageButton btnWeChatMoment = (ImageButton)cfg.viewContainer.findViewById(cfg.idWeChatMoment);
	    	btnWeChatMoment.setImageBitmap(BitmapFactory.decodeResource(
	    			cfg.UIActivity.getResources(), cfg.ic_disabled_WeChatMoment));
	    }
	    
	    // init qq share
	    if(QQShareWorker.IsQQInstalled())
	    {
	    	// QQ and QQ Zone are likewise enabled or disabled together on the one install check.
	    	ImageButton btnQQ = (ImageButton)cfg.viewContainer.findViewById(cfg.idQQ);
	    	btnQQ.setOnClickListener(cfg.fun_QQ);
	    	
	    	ImageButton btnQQZoneShare = (ImageButton)cfg.viewContainer.findViewById(cfg.idQQZone);
	    	btnQQZoneShare.setOnClickListener(cfg.fun_QQZone);	
	    }
	    else {
	    	ImageButton btnQQ = (ImageButton)cfg.viewContainer.findViewById(cfg.idQQ);
	    	btnQQ.setImageBitmap(BitmapFactory.decodeResource(
	    			cfg.UIActivity.getResources(), cfg.ic_disabled_QQ));
	    	
	    	ImageButton btnQQZone = (ImageButton)cfg.viewContainer.findViewById(cfg.idQQZone);
	    	btnQQZone.setImageBitmap(BitmapFactory.decodeResource(
	    			cfg.UIActivity.getResources(), cfg.ic_disabled_QQZone));
	    }
	    
		// Looked up once before the check because both branches use the button.
		ImageButton btnWeibo = (ImageButton)cfg.viewContainer.findViewById(cfg.idWeibo);
	    if (!SinaWeiboAuth.IsSinaWeiboInstalled()) {
	    	btnWeibo.setImageBitmap(BitmapFactory.decodeResource(
	    			cfg.UIActivity.getResources(), cfg.ic_disabled_Weibo));
	    }
	    else {
	    	btnWeibo.setOnClickListener(cfg.fun_Weibo);
	        // The cached Weibo token is loaded only when the app is installed, so authActivity
	        // must be non-null then and is not touched otherwise.
	        cfg.authActivity.LoadCachedToken(cfg.UIActivity);
	    }	   
	}
}
