/*
 * Shows an article. LoadDocument resets the screen behind a progress bar and then either parses
 * the content already held or fetches the document first, in which case OnDocReadFinishes calls
 * AnalyzeHtml when the data arrives. HtmlParser fills viewDocContent and reports progress and
 * completion through OnHtmlComplete. On the main thread, OnHtmlComplete scrolls to the top, fills
 * the title bar, appends the bottom share bar, the menu and the recommendations, and only then
 * reveals the content. The parser's tasks go through webTaskManager, which back navigation
 * cancels.
 */
package com.solrodex.huapan.ShowDoc;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrevio.fesd77.HtmlParser;
import com.valrevio.fesd77.IHtmlParserEvents;
import com.valrevio.fesd77.WebTaskManager;
import com.valrevio.fesd77.gf;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;
import com.solrodex.huapan.ShareHandler.ShareBarConfig;
import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.serverData.cmd_get_doc;
import com.tencent.open.utils.ThreadManager;

public class ShowArticle extends ShowDoc_Base {
	protected    LinearLayout		   viewScrollContent;
	protected    LinearLayout		   viewDocContent;
	protected    ProgressBar    	   loadingProgress;
	protected    ReportScrollView      scrollView;
	
	/**
	 * Handed to HtmlParser for its tasks; onBackPressed cancels all of them before leaving.
	 */
	protected WebTaskManager webTaskManager = new WebTaskManager(5);
	
	@Override
	protected void AnalyzeHtml(){
		// With no document nothing is parsed, and the progress bar stays visible.
		if( t_itemDoc != null ){
			loadingProgress.setProgress(1);
	        HtmlParser.Parse(this, viewDocContent, webTaskManager, t_itemDoc.content, new OnHtmlComplete());
		}
	}
	
	@Override
	protected void Setlayout(){
        setContentView(R.layout.show_doc_article);
        
        scrollView			= (ReportScrollView)findViewById(R.id.scroll_content);
        viewScrollContent 	= (LinearLayout)findViewById(R.id.show_doc_content_root);
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The margins are raw pixels: 30 on the left and right, none at the top or bottom.
        lp.setMargins(30, 0, 30, 0);
        viewScrollContent.setLayoutParams( lp );
        
        loadingProgress  	= (ProgressBar)findViewById(R.id.progress_loading);
	}

	@Override
	protected void LoadDocument(CMSItem itemInfo){
		// The base call must come first: it records the close of the previous document and
		// replaces t_itemDoc, which every later line reads.
		super.LoadDocument(itemInfo);
		
		scrollView.setVisibility(View.INVISIBLE);
		fab.setVisibility(View.INVISIBLE);
		
		loadingProgress.setProgress(0);
		loadingProgress.setVisibility(View.VISIBLE);
		
		viewDocContent   = (LinearLayout)viewScrollContent.findViewById(R.id.show_article_content_root);
		// Clearing is needed because next and previous navigation reuses this container, and the
		// old article's views would otherwise stay above the new one.
		viewDocContent.removeAllViews();
		
		ShareBarConfig.InitTopShareBar(this, viewScrollContent, share2WeChat, share2WeChatMoment, share2QQ, share2QQZone, share2Weibo, authActivity);
		
        strPostData    = cmd_get_doc.GetCmd(this, t_itemDoc.id);
        
        // The content check after this decides the path: non-empty content is parsed at once, and
        // empty content triggers a server fetch whose handler stores the detail with SetDetail.
        MainActivity.g_broker.GetDetail(t_itemDoc);
 		if( !gf.isEmptyString(t_itemDoc.content) ){
		    AnalyzeHtml();
		}	
		else
	        cmd_get_doc.Execute(this, t_itemDoc.id, new OnDocReadFinishes());
	}
	
	class OnHtmlComplete implements IHtmlParserEvents{
		/**
		 * Set on completion so that a timeout arriving later returns without effect.
		 */
		boolean bIamDone = false;
		
		@Override
		public void OnStart() {
			ShowArticle.this.loadingProgress.setProgress(1);
		}
		
        @TargetApi(Build.VERSION_CODES.M)
		@Override
		public void OnComplete() {
        	bIamDone =true;
	    	
        	ShowArticle.this.analyzer.RegisterLoadTime();
			
    		// The view changes are posted to the main handler because Android views may only be
    		// touched on the UI thread.
    		ThreadManager.getMainHandler().post(new Runnable() {
    			@Override
    			public void run() {
    		    	ShowArticle.this.scrollView.fullScroll(View.FOCUS_UP);
    		    	
    				ShowArticle.this.UpdateUI();
    				ShowArticle.this.AddButtomShareBar();
    				ShowArticle.this.setMenu();
    				ShowArticle.this.AddRecommendations();
    				
    				// The content is revealed only after the share bar and recommendations are
    				// appended, so the page does not appear piece by piece.
    				ShowArticle.this.scrollView.setVisibility(View.VISIBLE);
    				ShowArticle.this.loadingProgress.setVisibility(View.GONE);
    				
    			}
    		});
        }

        @Override
        public void OnTimeout() {
            if( bIamDone )
              return;
        }

		@Override
		public void OnProgessChange(int percentage) {
			ShowArticle.this.loadingProgress.setProgress(percentage);
		}
     }
	
	/**
	 * The previous and next buttons reload through OnDocNextOrPrevious, and a 20-pixel spacer
	 * follows the bar.
	 */
	protected void AddButtomShareBar(){
		View bar = CreateShareActionView();
		View v = bar.findViewById(R.id.btn_previous_doc);
		v.setOnClickListener( new OnDocNextOrPrevious(false));
		v = bar.findViewById(R.id.btn_next_doc);
		v.setOnClickListener( new OnDocNextOrPrevious(true));
		viewDocContent.addView(bar);

		v = new View(this);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
		viewDocContent.addView(v);
	}

	protected View CreateShareActionView(){
		View bar = getLayoutInflater().inflate(R.layout.sublayout_bottom_share_bar, null);
		ShareBarConfig.InitBottomShareBar(this, bar, share2WeChat, share2WeChatMoment, share2QQ, share2QQZone, share2Weibo, authActivity);
		return bar;
	}
	
	@Override
	public void onBackPressed(){
		// Back first closes an open share bar; only a second press cancels pending parser tasks
		// and lets the base class record the close.
		if( mShareBar.isShowing() ){
			mShareBar.dismiss();
		}
		else{
			webTaskManager.CancellAll();
			super.onBackPressed();
		}
	}

	/**
	 * Appends a red header, a 1-pixel grey rule, one view per recommendation, and a 200-pixel
	 * light filler at the end.
	 */
	protected void AddRecommendations(){
		TextView tv = new TextView(this);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setTextColor(android.graphics.Color.rgb(128, 32, 32));
		tv.setText("热点推荐");
		viewDocContent.addView(tv);
		
		AddSpaceView(1, Color.rgb(221, 221, 221));
		
		SubLayoutRecommendations footer = new SubLayoutRecommendations(this.t_itemDoc, this);
		for(int i=0; i<footer.Count(); i++){
			viewDocContent.addView(footer.GetView(i));
		}

		AddSpaceView(200, Color.rgb(248, 248, 248));
	}

	private void AddSpaceView(int nHeight, int color){
		View v = new View(this);
        // Height is in pixels.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nHeight));
        v.setBackgroundColor(color);
        
		viewDocContent.addView(v);
	}
}
