/*
 * Posts successful share results to the server's API endpoint as JSON text, on an AsyncTask
 * background thread, using a synchronous post inside doInBackground.
 */
package com.solrodex.huapan.ShareHandler;

import android.os.AsyncTask;

import com.valrevio.fesd77.WebThread;

public class ShareResultHandler extends AsyncTask<ShareResult, Void, Void>{

	@Override
	protected Void doInBackground(ShareResult... params) {
        WebThread.PostDataSync("https://www.newsapp.example/esc_api/index.php", params[0].toString());
		return null;
	}
	
	/**
	 * Results with an id of zero or less, or any code other than SUCCEEDED, are dropped without a
	 * message.
	 */
	public static void UploadShareResult(ShareResult result){
		if( result.nDocID <= 0 || result.nErrCode != ShareResult.SUCCEEDED )
			return;
		
		ShareResultHandler handler = new ShareResultHandler();
		handler.execute(result);
	}

}
