/*
 * Reports update checks and installs to TCAgent along with the device ID. Both labels start from
 * the running version read from the string resource version, and an install appends "=>" and the
 * new version name.
 */
package com.solrodex.huapan.Analyze;

import android.app.Activity;

import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class NewVersionDataLoader {
	public static void RegisterCheckNewVersion (Activity UIActivity) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DeviceID", MainActivity.DeviceID);
		// The label is only the current version, so checks are grouped by the version they were
		// made from.
		TCAgent.onEvent(UIActivity, "CheckNewVersion", UIActivity.getString(R.string.version), map);
	}
	public static void RegisterInstallNewVersion (Activity UIActivity, String strNewVersionName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DeviceID", MainActivity.DeviceID);
		String strTargetVersion = UIActivity.getString(R.string.version) + "=>" + strNewVersionName;
		TCAgent.onEvent(UIActivity, "InstallNewVersion", strTargetVersion, map);
	}
}
