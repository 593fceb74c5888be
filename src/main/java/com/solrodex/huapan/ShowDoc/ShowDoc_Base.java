/*
 * Base activity for document screens. onCreate has the subclass build its layout, reads the
 * document from the intent, wires the back, menu and floating share buttons, and then calls
 * LoadDocument, which subclasses extend to render. ItemShareDispatcher records the chosen target
 * in nShareTarget so that onActivityResult can route the result to the Weibo authorization or the
 * QQ worker and then clear it. Weibo results come back through onNewIntent into onResponse. The
 * analyzer receives the open, close, menu, resume and pause events.
 */
package com.solrodex.huapan.ShowDoc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevio.fesd77.IOnWebComplete;
import com.valrevio.fesd77.Item4Share;
import com.valrevio.fesd77.QQShareWorker;
import com.valrevio.fesd77.SinaWeiBoShare.SinaWeiboAuth;
import com.valrevio.fesd77.SinaWeiBoShare.SinaWeiboShareWorker;
import com.valrevio.fesd77.gf;
import com.solrodex.huapan.Analyze.DocViewDataLoader;
import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;
import com.solrodex.huapan.ShareHandler.ShareBar;
import com.solrodex.huapan.ShareHandler.ShareResult;
import com.solrodex.huapan.ShareHandler.ShareResultHandler;
import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.serverData.CMSItemDetail;
import com.solrodex.huapan.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.io.UnsupportedEncodingException;

public abstract class ShowDoc_Base	extends Activity implements IWeiboHandler.Response{
	protected String strPostData;
	protected CMSItemDetail t_itemDoc;
	protected QQShareWorker qqShareWorker;
	protected SinaWeiboAuth authActivity = new SinaWeiboAuth();
	/**
	 * -1 means no share is pending; each activity result resets it to -1.
	 */
	protected int nShareTarget = -1;
	public CMSItem getDoc(){return t_itemDoc;}
	
	protected ShareBar mShareBar;
    protected FloatingActionButton fab;
    protected View mRootView;
	
    protected OnShowOrHideShareBar onShowOrHideShareBar = new OnShowOrHideShareBar();
    
    protected ItemShareDispatcher share2WeChat;
    protected ItemShareDispatcher share2WeChatMoment;
    protected ItemShareDispatcher share2QQ;
    protected ItemShareDispatcher share2QQZone;
    protected ItemShareDispatcher share2Weibo;

	protected DocViewDataLoader analyzer = new DocViewDataLoader(this);
    
	protected abstract void AnalyzeHtml();
	protected abstract void Setlayout();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		// Must run first, because every findViewById below depends on the content view it sets.
		Setlayout();
		mRootView = findViewById(R.id.doc_show_root);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
        Intent intent = this.getIntent();
        
        CMSItemDetail 	tempItem = new CMSItemDetail();
        tempItem.readIntent(intent);
        
        InitShareListeners();
        qqShareWorker = new QQShareWorker(this);
        
        ImageView img = (ImageView)findViewById(R.id.img_menu);
    	img.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_back));
    	img.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}});

        img = (ImageView)findViewById(R.id.img_favorites);
        img.setOnClickListener( onShowOrHideShareBar);
        
		fab = (FloatingActionButton) findViewById(R.id.fab);
    	fab.setVisibility(View.INVISIBLE);
		fab.setOnClickListener(onShowOrHideShareBar);

    	// WeChat setup runs only when it is not already available.
    	if( !WXEntryActivity.IsAvaliable() )
    		WXEntryActivity.Initialize(this);
    	
		// This runs before mShareBar exists, so LoadDocument overrides must not use the share bar.
		LoadDocument(tempItem);
		
    	mShareBar = new ShareBar(this);
    };
	
    protected void InitShareListeners(){
    	
        // Target codes are Item4Share's; nShareTarget and ShareResult use the same values.
        share2WeChat 		= new ItemShareDispatcher(Item4Share.WeChatFriend);
        share2WeChatMoment 	= new ItemShareDispatcher(Item4Share.WeChatMoment);
        share2QQ 			= new ItemShareDispatcher(Item4Share.QQ);
        share2QQZone 		= new ItemShareDispatcher(Item4Share.QQZone);
        share2Weibo 		= new ItemShareDispatcher(Item4Share.SinaWeibo);
    }
    

    
	protected void LoadDocument(CMSItem itemInfo){
		// On next or previous navigation, the old document's close is recorded before the new
		// open; the first load records only the open.
		if( t_itemDoc != null )
			analyzer.RegisterDocCloseEvent();
		
		t_itemDoc = new CMSItemDetail(itemInfo);
		analyzer.RegisterDocOpenEvent();
	}

	public class OnDocReadFinishes implements IOnWebComplete{
		@Override
		public void OnComplete(String strUrl, String strPostData, byte[] data) {
			try {
				String strJson = new String(data, "UTF-8");
				
				t_itemDoc.ReadJsonString(strJson);
				MainActivity.g_broker.SetDetail(t_itemDoc);
				AnalyzeHtml();
			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			} catch( NullPointerException e){
			    e.printStackTrace();
			}
		}

		@Override
		public void OnTimeout(String strUrl, String strPostData) {
		}
	}
	
	class OnDocNextOrPrevious implements View.OnClickListener{
		 private boolean goNext;
		 
		 public OnDocNextOrPrevious(boolean goNext){
		    this.goNext = goNext;
		 }

		 @Override
		 public void onClick(View v) {
			// The neighbour comes from the main list's handler; a null at either end of the list
			// leaves the current document shown.
			CMSItem item = goNext ? MainListView.adapterMain.listHandler.Next(t_itemDoc)
					: MainListView.adapterMain.listHandler.Previous(t_itemDoc);
			if( item != null )
				LoadDocument(item);
		}
	}

	protected void NotifyNoWifi(){
		if( !gf.isWIFIConnected(this) )
			Toast.makeText(this, R.string.notify_no_wifi, Toast.LENGTH_LONG).show();	
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		if( baseResp == null )
			return;

        switch (baseResp.errCode) {
        // 0 is success: report and register the share to Weibo.
        case 0:
    		ShareResult ret = ShareResult.Construct(t_itemDoc.id, Item4Share.SinaWeibo);
    		ShareResultHandler.UploadShareResult(ret);
    		
			DocViewDataLoader.RegisterShareEvent(this, Item4Share.SinaWeibo, t_itemDoc.id);
            break;
        case 2:
        	 Toast.makeText(this, baseResp.errMsg, Toast.LENGTH_LONG).show();
        	 break;
        }		
	}
	
	  //新浪微博客户端回调
	  @Override
	  protected void onNewIntent(Intent intent) {
		  super.onNewIntent(intent);
		  // The returned intent is passed along with this activity, which implements
		  // IWeiboHandler.Response.
		  SinaWeiboShareWorker.handleWeiboResponse(intent, this);
	  }

	/**
	 * Without valid authorization, this call only starts authorization; the message is sent on a
	 * later call once IsValid holds.
	 */
	protected void Share2SinaWeibo(CMSItemDetail item) {
		if (!authActivity.IsValid()) 
			authActivity.Auth(this);
		else{
			SinaWeiboShareWorker.RegisterSinaWeibo(this);
			if( SinaWeiboShareWorker.IsValid() ){
				SinaWeiboShareWorker share = new SinaWeiboShareWorker(this, R.drawable.logo);
				share.SendSingleMessage(item.ConvertToShareItem(Item4Share.SinaWeibo));
			}
		}
	}

	class OnShowOrHideShareBar implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		    // Clicks that come before a document exists are ignored.
		    if( t_itemDoc == null )
		    	return;
		    	
		    if( mShareBar.isShowing() )
		    	mShareBar.dismiss();
		    else{
		    	// The buttons are re-initialised on each show, and a menu event is recorded only
		    	// when the bar opens.
		    	mShareBar.InitShareButtons(share2WeChat, share2WeChatMoment, share2QQ, share2QQZone, share2Weibo, authActivity);
		    	mShareBar.Show(mRootView);
		    	analyzer.RegisterMenuEvent();
		    }
		}
	}

	@Override
    public void onBackPressed(){
		if( mShareBar.isShowing() ){
			mShareBar.dismiss();
		}
		else{
			analyzer.RegisterDocCloseEvent();
	    	
			super.onBackPressed();
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Routing depends on the target stored by ItemShareDispatcher; resetting it afterwards
		// keeps unrelated results from reaching the share workers.
		if (nShareTarget == Item4Share.SinaWeibo)
			authActivity.onActivityResult(requestCode, resultCode, data);
		
		if (nShareTarget == Item4Share.QQ || nShareTarget == Item4Share.QQZone)
			qqShareWorker.onActivityResult(requestCode, resultCode, data);
		
		nShareTarget = -1;
	}
	
	protected void setMenu(){
		ImageView img_menu = (ImageView)findViewById(R.id.img_favorites);
		img_menu.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_show_doc_menu));
		img_menu.setVisibility(View.VISIBLE);
	}
	
	protected void UpdateUI(){
    	fab.setVisibility(View.VISIBLE);
    	findViewById(R.id.top_share_bar).setVisibility(View.VISIBLE);
    	
    	findViewById(R.id.view_doc_title_bar).setVisibility(View.VISIBLE);
    	
		TextView tv = (TextView)findViewById(R.id.item_title);
		tv.setText(t_itemDoc.title);
		
		tv = (TextView)findViewById(R.id.item_publishTime);
		// inputtime is passed through gf.UnixTime2String, and the share count is shown in the form
		// 已有N次分享↓.
		tv.setText(gf.UnixTime2String(t_itemDoc.inputtime));
		
		String strShare = "已有" + gf.GetViewAndShareDisplayString(t_itemDoc.shared)
		    + "次分享↓";

		tv = (TextView)findViewById(R.id.item_sharecount);
		tv.setText(strShare);
	}

	@Override
    protected void onResume() {
        super.onResume();
        // The analyzer is told of every resume and pause so it can follow the time the document is
        // visible.
        analyzer.OnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        analyzer.OnPause();
    }
	
    public class ItemShareDispatcher implements View.OnClickListener{
    	protected int myTarget;
    	
    	public ItemShareDispatcher(int target){
    		this.myTarget = target;
    	}
    	
		@Override
		public void onClick(View v) {
		    if( t_itemDoc == null )
		    	return;
		    
		    // The target must be stored before the share call, because the result can arrive in
		    // onActivityResult.
		    nShareTarget = myTarget;
		    
		    switch(myTarget){
	    	case Item4Share.WeChatFriend:
	    		WXEntryActivity.Share2WeChat(ShowDoc_Base.this, t_itemDoc.ConvertToShareItem(Item4Share.WeChatFriend), R.drawable.logo, false);
	    		break;
	    	case Item4Share.WeChatMoment:
	    		// Moments reuses the WeChat share item; only the final flag differs.
	    		WXEntryActivity.Share2WeChat(ShowDoc_Base.this, t_itemDoc.ConvertToShareItem(Item4Share.WeChatFriend), R.drawable.logo, true);
	    		break;
	    	case Item4Share.QQ:
	    		qqShareWorker.Share2QQ(t_itemDoc.ConvertToShareItem(Item4Share.QQ), false);
	    		break;
	    	case Item4Share.QQZone:
	    		// QQ Zone reuses the QQ share item with the zone flag set.
	    		qqShareWorker.Share2QQ(t_itemDoc.ConvertToShareItem(Item4Share.QQ), true);
	    		break;
	    	case Item4Share.SinaWeibo:
	    		Share2SinaWeibo(t_itemDoc);
	    		break;
		    }
		    
		    // The share bar closes after every dispatch, including one that only started Weibo
		    // authorization.
		    mShareBar.dismiss();
		}
    }
}
