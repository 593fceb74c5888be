/*
 * Turns a cache size in bytes into analytics data. RegisterClearCacheEvent sends a ClearCache
 * event through TCAgent whose label is a coarse size bucket and whose map carries the device ID
 * and the size in megabytes to two decimals.
 */
package com.solrodex.huapan.Analyze;

import android.content.Context;

import com.solrodex.huapan.MainActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class ClearCacheDataLoader {
	
	/**
	 * Divides by 1024*1024 and keeps two decimals by rounding the hundredths, so 1,572,864 bytes
	 * gives 1.5 and "1.5MB".
	 */
	public static String Byte2MB (long lSize) {
		float fSizeMB = Math.round ((float)lSize / (1024*1024) * 100) / (float)100;
		return String.valueOf(fSizeMB) + "MB"; 
	}
	
	/**
	 * Buckets by upper bound and the first match wins: 60 MB (62,914,560 bytes) fails "<50M" and
	 * returns "<100M".
	 */
	protected static String TranslateSize2String (long lSize) {
		if (lSize < 10*1024*1024)
			return "<10M";
		else if (lSize < 50*1024*1024)
			return "<50M";
		if (lSize < 100*1024*1024)
			return "<100M";
		else if (lSize < 200*1024*1024)
			return "<200M";
		if (lSize < 500*1024*1024)
			return "<500M";
		else
			return ">500M";
	}
	
	public static void RegisterClearCacheEvent (Context ActivityContext, long lCacheSize) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DeviceID", MainActivity.DeviceID);
		map.put("CacheSize", Byte2MB(lCacheSize));
		TCAgent.onEvent(ActivityContext, "ClearCache", TranslateSize2String(lCacheSize), map);	}
}
