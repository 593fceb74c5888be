/*
 * Sends a shared URL, together with this device's id, to the collector endpoint as a JSON body,
 * asynchronously and without a completion callback.
 */
package com.solrodex.huapan.ShareReceiver;

import com.valrevio.fesd77.WebThread;
import com.solrodex.huapan.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedDataUploader extends JSONObject  {
	private static final String server_url = "https://m.newsapp.example/newsapp/newsapp_collector_callee.php";
	
	/**
	 * A failed put is only printed, so the posted body may lack the device key.
	 */
	private SharedDataUploader(String strUrl){
		try {
			put("url", strUrl);
			put("device", MainActivity.DeviceID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	static public void Post(String strUrl){
		SharedDataUploader uploader = new SharedDataUploader(strUrl);
		String strCmd = uploader.toString();
		WebThread.PostDataAsync(server_url, strCmd, null);
	}
}
