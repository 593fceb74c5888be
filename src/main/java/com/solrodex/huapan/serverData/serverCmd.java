/*
 * Holds the server endpoint, the numeric action codes the request builders put under "action", and
 * the path for a downloaded APK.
 */
package com.solrodex.huapan.serverData;

import android.os.Environment;

public class serverCmd {
	public final static String serverUrl = "https://www.api-server.example/esc_api/index.php";
	public final static int cmd_get_category = 2005;
	public final static int cmd_get_normal_list = 2001;
	public final static int cmd_get_hot = 2006;
	/**
	 * Video, headline and image lists reuse 2001, and the request's type field tells them apart.
	 */
	public final static int cmd_get_video_list = cmd_get_normal_list;	
	public final static int cmd_get_headline_list = cmd_get_normal_list;
	public final static int cmd_get_image_list = cmd_get_normal_list;	
	public final static int cmd_get_item_detail = 2002;
	public final static int cmd_check_version = 1005;
	public final static int cmd_share_result = 2004;
	/**
	 * Resolved once, when the class is loaded.
	 */
	public final static String apkFileName = Environment.getExternalStorageDirectory()
			+ "/huapan.apk";
}
