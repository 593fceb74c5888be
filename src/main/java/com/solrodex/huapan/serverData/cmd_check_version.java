/*
 * Builds a JSON version-check request from the app's packageName and versionCode string resources
 * and posts it asynchronously to the server URL, passing the reply to a VersionInfo callback. The
 * object is itself the request body, and its toString() text is what gets posted. The two
 * CheckVersion overloads differ only in whether a no-new-version handler is handed to VersionInfo.
 */
package com.solrodex.huapan.serverData;

import android.app.Activity;

import com.valrevio.fesd77.WebThread;
import com.solrodex.huapan.R;

import org.json.JSONException;
import org.json.JSONObject;

public class cmd_check_version extends JSONObject {

	//private constructor!!!

	private cmd_check_version(String packageName, String versionCode) {
		

		try {
			put("action", serverCmd.cmd_check_version);
			// The same parsed versionCode is sent under both "version" and "versionCode". If the
			// resource is not a whole number, parsing throws here and the request keeps only the
			// action key.
			put("version", Integer.parseInt(versionCode));
			put("packageName", packageName);
			put("versionCode", Integer.parseInt(versionCode));

		} catch (JSONException e) {
			e.printStackTrace();

		}
		catch (final NumberFormatException e)
		{
			e.printStackTrace();

		}


	}

	public static void CheckVersion(Activity context) {

		cmd_check_version cmd = new cmd_check_version(context
				.getResources().getString(R.string.packageName), context
				.getResources().getString(R.string.versionCode));

		String strCmd = cmd.toString();
		WebThread.PostDataAsync(serverCmd.serverUrl, strCmd,
				new VersionInfo(context));
	}
	
	public static void CheckVersion(Activity context, VersionInfo.INoNewVersionHandler fun_NoNewVersionHandler) {

		cmd_check_version cmd = new cmd_check_version(context
				.getResources().getString(R.string.packageName), context
				.getResources().getString(R.string.versionCode));

		String strCmd = cmd.toString();
		WebThread.PostDataAsync(serverCmd.serverUrl, strCmd,
				new VersionInfo(context, fun_NoNewVersionHandler));
	}	

}
