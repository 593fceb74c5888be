/*
 * Reports document-viewing analytics to both MobclickAgent and TCAgent, mostly keyed by a DocInfo
 * string built from the document the ShowDoc_Base activity currently shows. The instance methods
 * time a viewing in whole seconds: OnResume stamps the start, RegisterLoadTime stamps the end of
 * loading and reports the gap, and RegisterDocCloseEvent reports the time since that end stamp, so
 * the calls rely on that order. The static share and favorite methods take the document ID
 * directly and need no instance.
 */
package com.solrodex.huapan.Analyze;

import android.content.Context;

import com.valrevio.fesd77.Item4Share;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.ShowDoc.ShowDoc_Base;
import com.solrodex.huapan.serverData.CMSItem;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class DocViewDataLoader {
	protected ShowDoc_Base UIActivity;
	/**
	 * Both are epoch seconds, and the end stamp stays zero until RegisterLoadTime runs.
	 */
	protected long lPageStartLoadingTime, lPageEndLoadingTime;
	
	public DocViewDataLoader (ShowDoc_Base showDocActivity) {
		UIActivity = showDocActivity;
	}
	
	/**
	 * Builds "id | title" with the title cut to 50 characters, so id 42 with a 70-character title
	 * gives "42 | " plus its first 50 characters. Before the activity has a document, it falls
	 * back to the activity's class name.
	 */
	protected String getTalkingDataString () {
		String strKey = null;
		
		CMSItem t_itemDoc = UIActivity.getDoc();
		if (t_itemDoc != null) {
			strKey = String.valueOf(t_itemDoc.id) + " | ";
			if (t_itemDoc.title.length() > 50)
				strKey += t_itemDoc.title.substring(0, 50);
			else
				strKey += t_itemDoc.title;
		}	
		else //t_itemDoc is still null
		{
			strKey = UIActivity.getLocalClassName();
		}
		
		return strKey;
	}
	
	/**
	 * Maps seconds to a label using the first upper bound that holds: 25 returns "21s~30s", and 90
	 * or more returns ">91s".
	 */
	protected String TranslateDurationToString (long lDuration) {
		if (lDuration < 10)
			return "<10s";
		else if (lDuration < 20)
			return "11s~20s";
		else if (lDuration < 30)
			return "21s~30s";
		else if (lDuration < 40)
			return "31s~40s";
		else if (lDuration < 50)
			return "41s~50s";
		else if (lDuration < 60)
			return "51s~60s";
		else if (lDuration < 90)
			return "61s~90s";
		else 
			return ">91s";
	}
	
	/**
	 * Sends the raw seconds in the map and the bucketed label as the TCAgent label, measured from
	 * the start stamp set in OnResume.
	 */
	public void RegisterLoadTime () {
		lPageEndLoadingTime = System.currentTimeMillis()/1000;
		long lLoadingTime = lPageEndLoadingTime - lPageStartLoadingTime;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DocInfo", getTalkingDataString());
		map.put("DeviceID", MainActivity.DeviceID);
		map.put("TimeUsed", String.valueOf(lLoadingTime));
		MobclickAgent.onEvent(UIActivity, "PageLoadTime",  map);
		TCAgent.onEvent(UIActivity, "PageLoadTime", TranslateDurationToString(lLoadingTime), map);
	}
	
	public void RegisterMenuEvent () {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("DocInfo", getTalkingDataString());
		map.put("DeviceID", MainActivity.DeviceID);
		TCAgent.onEvent(UIActivity, "OpenMenu", "", map);
	}
	
	public void RegisterDocOpenEvent () {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("DocInfo", getTalkingDataString());
		map.put("DeviceID", MainActivity.DeviceID);
		MobclickAgent.onEvent(UIActivity, "OpenDocument",  map);
		TCAgent.onEvent(UIActivity, "OpenDocument", "", map);
	}
	
	public void RegisterDocCloseEvent () {
		// The duration runs from the loading end stamp, so it counts time after loading rather
		// than time since OnResume.
		long lPageReallyEndTime = System.currentTimeMillis()/1000;
		/*******统计USER SESSION的时间*/
		long lDuration = lPageReallyEndTime - lPageEndLoadingTime;
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("DocInfo", getTalkingDataString());
		map.put("DeviceID", MainActivity.DeviceID);
		map.put("Duration", String.valueOf(lDuration));
		MobclickAgent.onEvent(UIActivity, "CloseDocument",  map);
		TCAgent.onEvent(UIActivity, "CloseDocument", TranslateDurationToString(lDuration), map);
	}
	
	public void OnResume () {
		// Each resume restarts the load clock, so the next RegisterLoadTime measures from here.
		lPageStartLoadingTime = System.currentTimeMillis()/1000;
		MobclickAgent.onResume(UIActivity);
		TCAgent.onPageStart(UIActivity, getTalkingDataString());
	}
	
	public void OnPause () {
		MobclickAgent.onPause(UIActivity);
		TCAgent.onPageEnd(UIActivity, getTalkingDataString());
	}
	
	public static void RegisterShareEvent (Context ActivityContext, int shareTarget, int nDocID) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("DocInfo", String.valueOf(nDocID));
		String strEventID = "unknown";
		// Any target not listed keeps the event ID "unknown", and that ID is still sent.
		switch (shareTarget) {
		case Item4Share.WeChatFriend:
			strEventID = "Share2WeChat";
			break;
		case Item4Share.WeChatMoment:
			strEventID = "Share2WeChatMoment";
			break;
		case Item4Share.SinaWeibo:
			strEventID = "Share2Weibo";
			break;
		case Item4Share.QQZone:
			strEventID = "Share2QQZone";
			break;
		case Item4Share.QQ:
			strEventID = "Share2QQ";
			break;
		}
		map.put("DeviceID", MainActivity.DeviceID);
		MobclickAgent.onEvent(ActivityContext, strEventID,  map);
		TCAgent.onEvent(ActivityContext, "ShareDocument", strEventID, map);
	}
	
	public static void RegisterAddOrRemoveFavorite (Context ActivityContext, int nDocID, boolean bAdd) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DocInfo", String.valueOf(nDocID));
		map.put("DeviceID", MainActivity.DeviceID);
		TCAgent.onEvent(ActivityContext, "Favorite", ((bAdd) ? "Add" : "Remove"), map);
	}
}
