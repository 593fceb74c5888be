/*
 * Builds the item-detail request (action, id, packageName, numeric versionCode) as a JSONObject.
 * GetCmd only returns its text, while Execute also posts it asynchronously to the server and
 * returns the same text to the caller.
 */
package com.solrodex.huapan.serverData;

import android.app.Activity;
import android.content.Context;

import com.valrevio.fesd77.IOnWebComplete;
import com.valrevio.fesd77.WebThread;
import com.solrodex.huapan.R;

import org.json.JSONException;
import org.json.JSONObject;

public class cmd_get_doc extends JSONObject {

	private cmd_get_doc(String packageName, String versionCode, int _id) {

		try {
			put("action", serverCmd.cmd_get_item_detail);
			put("id", _id);
			put("packageName", packageName);
			// Only JSONException is caught, so a non-numeric versionCode resource throws
			// NumberFormatException out of the constructor.
			put("versionCode", Integer.parseInt(versionCode));
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	public static String GetCmd(Context context, int _id) {
		return new cmd_get_doc(context.getResources().getString(R.string.packageName),
				context.getResources().getString(R.string.versionCode), _id).toString();
	}

	public static String Execute(Activity context, int _id, IOnWebComplete iOnWebComplete) {

		cmd_get_doc cmd = new cmd_get_doc(context
				.getResources().getString(R.string.packageName), context
				.getResources().getString(R.string.versionCode), _id);

		String strCmd = cmd.toString();
		WebThread.PostDataAsync(serverCmd.serverUrl, strCmd,
				iOnWebComplete);
		
		return strCmd;
	}

}
