/*
 * Reports a navigation switch between document types to TCAgent as a NavCmdHit event, labelled
 * with both type names and tagged with the device ID.
 */
package com.solrodex.huapan.Analyze;

import android.app.Activity;

import com.solrodex.huapan.DocList.Data.DocType;
import com.solrodex.huapan.MainActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class NavDataLoader {
	/**
	 * Joins the two types as "old=>new", using DocType.Type2String for each name.
	 */
	protected static String ConstructString (int cmdOld, int cmdNew) {
		return DocType.Type2String(cmdOld) + "=>" + DocType.Type2String(cmdNew); 
	}
	public static void RegisterNavCmd (Activity UIActivity, int cmdOld, int cmdNew) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DeviceID", MainActivity.DeviceID);
		TCAgent.onEvent(UIActivity, "NavCmdHit", ConstructString(cmdOld, cmdNew), map);
	}
}
