/*
 * Static helpers for the other classes: empty-string checks, cached image loading, relative time
 * and date text, network and package queries, a device id and display counts. isEmptyString
 * decides in WebThread.PostDataSync whether a request posts data, and isOnline decides in
 * WebImageView whether a fetch is tried at all. LoadImage reads the same cache store that
 * WebImageView fills.
 */
package com.valrevio.fesd77;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class gf 
{

	public static boolean isEmptyString(String str)
	{
		// The text "null", with any surrounding whitespace, counts as empty along with null and
		// blank strings.
		if(str == null || str.trim().equals("null") || str.trim().length() <= 0) return true;
		else return false;
	}
	
	/**
	 * Falls back to the id_default resource on a cache miss; scaling needs both sizes other than
	 * -1 and ignores the aspect ratio.
	 */
	public static Bitmap LoadImage(Context context, String strUrl, int id_default, int width, int height)
	{
		ACache myCache = ACache.get(context, WebImageView.CACHE_NAME);
		Bitmap thumbImg = myCache.getAsBitmap(strUrl);
		
		if(thumbImg == null)
		{
			thumbImg = BitmapFactory.decodeResource(context.getResources(), id_default);
		}
		
		if(thumbImg != null && width != -1 && height != -1)
		{
			thumbImg = Bitmap.createScaledBitmap(thumbImg, width, height, true);
		}

		return thumbImg;
	}
	
	/**
	 * lTimeBegin is in Unix seconds. Under half an hour, or a time in the future, gives fixed
	 * text; under two hours the span is divided by 120, so 3600 seconds shows 30; under a day maps
	 * to fixed hour counts of 1, 2, 3 or 6; a day or more shows the date.
	 */
	public static String GetDisplayableTimeSpan(long lTimeBegin)
	{
		String strRet;
		long lNow = System.currentTimeMillis() / 1000;
		
		long lSpan = lNow - lTimeBegin;
		if(lSpan < 30 * 60)
		{
			strRet = "1分钟前";
		}
		else if(lSpan < 60 * 60 * 2)
		{
			lSpan = lSpan / 120;
			strRet = String.valueOf(lSpan) + " 分钟前";
		}
		else if(lSpan < 60 * 60 * 4)
		{
			lSpan = 1;
			strRet = String.valueOf(lSpan) + " 小时前";
		}
		else if(lSpan < 60 * 60 * 6)
		{
			lSpan = 2;
			strRet = String.valueOf(lSpan) + " 小时前";
		}
		else if(lSpan < 60 * 60 * 12)
		{
			lSpan = 3;
			strRet = String.valueOf(lSpan) + " 小时前";
		}
		else if(lSpan < 60 * 60 * 24)
		{
			lSpan = 6;
			strRet = String.valueOf(lSpan) + " 小时前";
		}
		else
		{
			strRet = UnixTime2String(lTimeBegin);

		}
		
		return strRet;
	}
	
	public static String UnixTime2String(long lTimeInSeconds)
	{
		String result;
		
		// -1 marks an unknown time and yields an empty string.
		if(lTimeInSeconds == -1) result = "";
		else
		{
			long lTimeInMS = lTimeInSeconds * 1000;
			Date date = new Date(lTimeInMS);
			// Month and day only, with no year, in the device's default time zone.
			SimpleDateFormat formater = new SimpleDateFormat("M月d日");
			formater.setTimeZone(TimeZone.getDefault());
			result = formater.format(date);
		}
		
		return result;
	}
	
	public static boolean isAppAvaliable(Context context, String packageName)  
	{  
	    PackageManager packageManager = context.getPackageManager();  
	    // Scans every installed package, comparing names without regard to case.
	    List<PackageInfo> pinfo = packageManager .getInstalledPackages(0); 
	    for ( int i = 0; i < pinfo.size(); i++)  
	    {  
	        String pn = pinfo.get(i).packageName;  
	        if (pn.equalsIgnoreCase(packageName))  
	        	return true;
	    }  
	    return false;  
	}  
	
	public static boolean isOnline(Context context)
	{
		// Starts true, so a null context counts as online.
		boolean result = true;
		
		if(context != null)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();  
	        if (netInfo == null || !netInfo.isAvailable()) 
	        {   
	        	result = false;
	        } 
		}
		
        return result;
	}
	
	public static boolean isWIFIConnected(Context context)
    {
    	boolean result = false;

    	// Without a context WiFi can't be told, so it counts as not connected.
    	if(context != null && gf.isOnline(context))
    	{
    		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();  
	        // Only reached after isOnline found an available active network.
	        result = netInfo.getType() == ConnectivityManager.TYPE_WIFI ? true : false;
    	}
    	
        return result;
    }
	
	public static String GetDeviceID(Context context)
	{
		// Any exception, such as a missing permission, yields "unknown".
		try {
			TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			return "unknown";
		}
		
	}
	
	// Inflates the real count for display, with a random offset
	private static int AdjustCount(int org)
	{
		Random r = new Random();
		
		// Example: a count of 100 becomes 4700 plus 0 to 999.
		return org * 47 + r.nextInt(1000);
	}
	public static String GetViewAndShareDisplayString(int count)
	{
		String result;
		
		count = AdjustCount(count);
		// Above 10000 the count is shown in whole ten-thousands, so 23500 gives 2; a quotient
		// above 4 shows fixed capped text instead.
		if (count > 10000)
		{
			count = count / 10000;
			if (count > 4) result = "5万+";
			else result = String.valueOf(count) + "万";
		}
		else
		{
			result = String.valueOf(count);
		}
		return result;
	}
}
