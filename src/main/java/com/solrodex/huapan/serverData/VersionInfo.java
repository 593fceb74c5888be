/*
 * Processes the server's reply to a version check, whose data object gives the version code, name,
 * force flag and download URL. When the reply parses, forces an update and has a URL, a dialog on
 * the UI thread offers to install the new version. In every other completed case the optional
 * no-new-version handler runs on the main thread. A timeout does nothing, so neither path runs.
 */
package com.solrodex.huapan.serverData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valrevio.fesd77.IOnWebComplete;
import com.valrevio.fesd77.NewVersionInstaller;
import com.valrevio.fesd77.gf;
import com.tencent.open.utils.ThreadManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo implements IOnWebComplete {
	/**
	 * A caller that passes no handler gets no signal when there is nothing to install.
	 */
	public interface INoNewVersionHandler {
		public void OnNoNewVersion();
	}

	protected int versionCode;
	protected String versionName;
	protected boolean forceUpdate;
	protected String url;

	protected Activity UIActivity;
	private INoNewVersionHandler fun_NoNewVersionHandler;

	public VersionInfo(Activity UIActivity) {
		this.UIActivity = UIActivity;
		fun_NoNewVersionHandler = null;
	}

	public VersionInfo(Activity UIActivity,
			INoNewVersionHandler fun_NoNewVersionHandler) {
		this.UIActivity = UIActivity;
		this.fun_NoNewVersionHandler = fun_NoNewVersionHandler;
	}

	/**
	 * Returns false if any key is missing; fields set before it keep their values.
	 */
	protected boolean ParseFromJsonString(String strJson) {
		boolean result = true;

		JSONObject jDoc;
		try {
			jDoc = new JSONObject(strJson);

			JSONObject jData = jDoc.getJSONObject("data");
			this.versionCode = jData.getInt("versionCode");
			this.versionName = jData.getString("versionName");
			this.forceUpdate = jData.getBoolean("forceUpdate");
			this.url = jData.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public void OnTimeout(String strUrl, String strData) {
	}

	protected void NotifyNoNewVersion() {
		if (fun_NoNewVersionHandler != null) {
			// Posted so that the handler runs on the main thread whichever thread delivers the
			// reply.
			ThreadManager.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					fun_NoNewVersionHandler.OnNoNewVersion();
				}
			});
		}
	}

	@Override
	public void OnComplete(String strUrl, String strData, byte[] data) {
		// 有强制更新且给出了下载地址时询问是否安装，否则通知没有新版本
		try {
			if (data != null) {
				// The raw bytes are decoded as UTF-8; strData is not read.
				String strJson = new String(data, "UTF-8");
				if (ParseFromJsonString(strJson)) {
					if (forceUpdate && !gf.isEmptyString(url)) {
						// The dialog is built on the UI thread, so the work is posted there.
						UIActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder dlg = new AlertDialog.Builder(
										UIActivity);
								dlg.setTitle("发现新版本");
								dlg.setMessage("是否安装新版本(" + versionName + ")？");
								dlg.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Passes the version name, the download URL and the
												// server's APK file name to the installer.
												NewVersionInstaller.Execute(
														UIActivity,
														versionName, url,
														serverCmd.apkFileName,
														false);
											}
										});
								dlg.setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Declining only closes the dialog; the
												// no-new-version handler is not called.
												dialog.dismiss();
											}
										});
								dlg.show();
							}
						});
					} else
						NotifyNoNewVersion();
				} else
					NotifyNoNewVersion();
			} else
				NotifyNoNewVersion();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}
}
