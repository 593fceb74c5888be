/*
 * Shares a link or a local image to QQ or Qzone through the Tencent SDK. One static Tencent
 * instance is created by the first worker; each share builds a Bundle of SDK keys and posts the
 * SDK call onto the SDK's main-thread handler. Results reach QQShareResultListener, which reports
 * a successful share and on every outcome deletes any temporary image. The owning activity must
 * forward onActivityResult so the SDK can deliver those results, and because the request fields
 * hold only the last share, one worker carries one share at a time.
 */
package com.valrevio.fesd77;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solrodex.huapan.Analyze.DocViewDataLoader;
import com.solrodex.huapan.ShareHandler.ShareResult;
import com.solrodex.huapan.ShareHandler.ShareResultHandler;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class QQShareWorker
{
	Activity UIActivity;
	
	/**
	 * Stays false until checkInstallation has been called.
	 */
	private static boolean isInstalled = false;
    protected final static String App_ID = "YOUR_QQ_APP_ID";
    boolean bToQQZone;
    String strShareImgPath;
    int t_nDocID = -1;
    private static Tencent myQQ;
	
    public QQShareWorker(Activity UIActivity)
    {
    	this.UIActivity = UIActivity;
    	if(myQQ == null)
    		myQQ = Tencent.createInstance(App_ID, UIActivity.getApplicationContext());
    }
    
	public static boolean IsQQInstalled()
	{
		return isInstalled;
	}
	
	public static void checkInstallation(Context context)
	{
		isInstalled = gf.isAppAvaliable(context, "com.tencent.mobileqq");
	}
	
	QQShareResultListener resultListener = new QQShareResultListener();
	
	public void Share2QQ(Item4Share item, boolean ToZone  )
	{
		bToQQZone = ToZone;
		// Kept for the listener, which reports this ID and target when the share completes.
		t_nDocID = item.id;
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl", item.url);
		bundle.putString("title", item.title);
		bundle.putString("summary", "来自【花畔热点】");
		bundle.putString("appName", "花畔热点" + App_ID);
    	// Qzone takes the image URL as a list, plain QQ as a single string.
    	if(ToZone)
		{
    		ArrayList<String> pics = new ArrayList<String>();
    		pics.add(item.thumb);
			bundle.putStringArrayList("imageUrl", pics);
		}
    	else
    		bundle.putString("imageUrl", item.thumb);
		doShareToQQ(bundle, ToZone );
	}
	
	public void ShareImg2QQ(String strFile, boolean ToZone)
	{
		// Stored so DoCleanup deletes this file when the share ends, so callers should pass a
		// disposable copy.
		strShareImgPath = strFile;
		
		Bundle bundle = new Bundle();
		bundle.putString("imageLocalUrl", strFile);
		bundle.putString("appName", "花畔");
		bundle.putInt("req_type", 5);
		if(ToZone)
			bundle.putInt("cflag", 1);	//分享到QQ空间时设置的标志
		
		doShareToQQ(bundle, ToZone);
	}
	
	private void doShareToQQ(final Bundle params, final boolean ToZone )
	{
		if(ToZone)
		{
			 ThreadManager.getMainHandler().post(new Runnable() 
			 {
	             @Override
	             public void run() 
	             {
	            	 if (null != myQQ)
	            	     myQQ.shareToQzone(UIActivity, params, resultListener);
	             }
			 });
		}
		else
		{
			 ThreadManager.getMainHandler().post(new Runnable() 
			 {
	             @Override
	             public void run() 
	             {
	            	 if (null != myQQ)
	            		 myQQ.shareToQQ(UIActivity, params, resultListener);
	             }
			 });
		}
	}
	
	class QQShareResultListener implements IUiListener
	{
		@Override
		public void onComplete(Object o)
		{
			// For an image share t_nDocID is still -1 or the ID of the last link share, since
			// ShareImg2QQ does not set it.
			ShareResult ret = ShareResult.Construct(t_nDocID, bToQQZone ? Item4Share.QQZone : Item4Share.QQ);
			ShareResultHandler.UploadShareResult(ret);
			
			DoCleanup();
			DocViewDataLoader.RegisterShareEvent(UIActivity, bToQQZone ? Item4Share.QQZone : Item4Share.QQ, t_nDocID);
		}

		@Override
		public void onError(UiError uiError)
		{
			DoCleanup();
		}

		@Override
		public void onCancel()
		{
			DoCleanup();
		}		
	}
	
	/**
	 * Deletes only when an image path was stored, then clears it so a later link share removes
	 * nothing.
	 */
	protected void DoCleanup()
	{
		//删除临时文件
		if(!gf.isEmptyString(strShareImgPath))
		{
			File file = new File(strShareImgPath);
			file.delete();
		}
			
		strShareImgPath = null;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (myQQ != null)
		{
			Tencent.onActivityResultData(requestCode, resultCode, data, resultListener);
		}
	}
}
