/*
 * Receives plain-text shares from other apps and shows the text along with the title and URL taken
 * from it. The title is the first line, and the URL runs from the first http or https scheme to
 * the end of that line. When both are found, the share button posts the URL through
 * SharedDataUploader and closes the screen. Otherwise, and for any other intent, the unknown-data
 * view replaces the accepted view.
 */
package com.solrodex.huapan.ShareReceiver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevio.fesd77.gf;
import com.solrodex.huapan.R;
import com.solrodex.huapan.huapan_activity_base;

import java.util.Locale;

public class ActivityShareReceiver extends huapan_activity_base {
	private String item_title;
	private String item_url;

	@Override
	protected String ConstructAnalyzeEventString() {
		return "SharedContentReceiver";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_receiver);
		
		ImageView imgView = (ImageView)findViewById(R.id.img_title);
		imgView.setVisibility(View.VISIBLE);
		imgView = (ImageView)findViewById(R.id.img_menu);
		imgView.setVisibility(View.INVISIBLE);

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Only ACTION_SEND with a type of exactly text/plain is handled, so a shared image shows
		// the unknown-data view.
		if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
			TextView tvSharedData = (TextView) findViewById(R.id.tv_shared_data);
			String strPostData = intent.getStringExtra(Intent.EXTRA_TEXT);
			// A send without text has neither title nor URL, so it shows the unknown-data view.
			if (strPostData == null) strPostData = "";
			tvSharedData.setText(strPostData);

			TextView tv = (TextView) findViewById(R.id.tv_title);
			item_title = GetTitleFromIntent(strPostData);
			tv.setText(item_title);
			tv = (TextView) findViewById(R.id.tv_url);
			item_url = GetUrlFromIntent(strPostData);
			tv.setText(item_url);
			
			if( gf.isEmptyString(item_url) || gf.isEmptyString(item_title) )
				SetUnknownDataLayout();
			else{
				View v = findViewById(R.id.btn_share);
				v.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The click reads the item_url field set earlier in onCreate; only the URL
						// is uploaded, and the title is not.
						SharedDataUploader.Post(item_url);
						onBackPressed();
					}
				});
			}
		}
		else
			SetUnknownDataLayout();
	}
	
	private void SetUnknownDataLayout(){
		View v = findViewById(R.id.view_unknown_data);
		v.setVisibility(View.VISIBLE);
		v = findViewById(R.id.view_accepted);
		v.setVisibility(View.GONE);
	}

	private static String GetTitleFromIntent(String strOrg) {
		int nPos = strOrg.indexOf('\n');
		if (nPos != -1) {
			return strOrg.substring(0, nPos);
		}
		return null;

	}

	/**
	 * The scheme is found in any case; the URL itself keeps the case it was shared in.
	 */
	private static String GetUrlFromIntent(String strOrg) {
		String strLower = strOrg.toLowerCase(Locale.ROOT);
		int nPos = strLower.indexOf("https://");
		if (nPos == -1) {
			nPos = strLower.indexOf("http://");
			if (nPos == -1)
				return null;
		}

		// Cutting at the next newline drops any text on the lines after the URL.
		String strRet = strOrg.substring(nPos);
		nPos = strRet.indexOf('\n');
		if (nPos != -1)
			strRet = strRet.substring(0, nPos);

		return strRet;
	}

}
