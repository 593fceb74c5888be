/*
 * A pull-to-refresh document list whose behaviour follows the global MainActivity.g_cur_type.
 * InitListView must run first: it sets up the inherited header, builds the shared static adapter
 * and adds a tap-to-load-more footer. Reload configures the header, footer and refresh for the
 * current type and then repopulates the adapter on the UI thread. LoadMoreData pages the pageable
 * types and updates the footer text. Image loading goes through one WebTaskManager that is paused,
 * resumed and cancelled along with the list.
 */
package com.solrodex.huapan.DocList;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valrevio.fesd77.LV_Header_IDs;
import com.valrevio.fesd77.MyAutoListView;
import com.valrevio.fesd77.WebTaskManager;
import com.solrodex.huapan.DocList.Adapter.MainListAdapter;
import com.solrodex.huapan.DocList.Data.DocList_Base;
import com.solrodex.huapan.DocList.Data.DocType;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;
import com.solrodex.huapan.serverData.CMSItem;

public class MainListView extends MyAutoListView {
	/**
	 * Because this field is static, the adapter from the latest InitListView call is the one every
	 * instance and any other code reading this field uses.
	 */
	public static MainListAdapter adapterMain = null;
	Activity UIActivity;
	private WebTaskManager imgLoadMgr = new WebTaskManager();
	private  View footView;

	public MainListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void InitListView(Activity UIActivity) {
		LV_Header_IDs ids = new LV_Header_IDs(R.layout.header_layout, R.id.head_arrowImageView, R.id.head_tipsTextView, R.id.head_lastUpdatedTextView, R.drawable.ic_pulltorefresh_arrow);
		Initialize(ids, new OnLoadMore(), new RefreshHandler());

		this.UIActivity = UIActivity;
		adapterMain = new MainListAdapter(UIActivity, imgLoadMgr);

		setAdapter(adapterMain);
		this.setOnItemClickListener(new MainItemClickListener());
		
		footView = UIActivity.getLayoutInflater()
				.inflate(R.layout.sublayout_lv_footer_loadmore, null);
		addFooterView(footView);
		footView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				LoadMoreData();
			}
		});
	}
	
	/**
	 * Hot lists never page, so they only set the end-of-list text. Pageable types ask the adapter
	 * for another page and pick the footer text from its boolean result. Favorites and other types
	 * leave the footer unchanged.
	 */
	protected void LoadMoreData () {
		TextView tv = (TextView) footView.findViewById(R.id.id_load_more);
		String strText;
		switch (MainActivity.g_cur_type) {
			// hot document lists
			case DocType.TOP_SHARE:
			case DocType.TOP_VIEW:
				strText = "\u60a8\u5df2\u7ecf\u8bfb\u5b8c\u6240\u6709\u70ed\u95e8\u6587\u7ae0";
				tv.setText(strText);
				break;
			// pageable document lists
			case DocType.ALL:
			case DocType.HEADLINE:
			case DocType.VIDEO:
			case DocType.IMAGE_LIST:
				if (adapterMain.LoadMore() == true)
					strText = "\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a";
				else
					strText = "\u60a8\u5df2\u7ecf\u8bfb\u5b8c\u6240\u6709\u6587\u7ae0";
				tv.setText(strText);
				break;
		}
		
	}

	private void SwitchView (boolean isListView) {
		UIActivity.findViewById(R.id.main_list).setVisibility(isListView ? View.VISIBLE : View.GONE);
		UIActivity.findViewById(R.id.no_favorite).setVisibility(isListView ? View.GONE : View.VISIBLE);
	}
	
	public void OnPause () {
		imgLoadMgr.Pause();
	}
	/**
	 * Favorites are reloaded on every resume, so the list is rebuilt from the current favorites
	 * whenever the screen returns.
	 */
	public void OnResume () {
		imgLoadMgr.Resume();
		// favorites list
		if (MainActivity.g_cur_type == DocType.FAVORITES)
			Reload();
	}
	public void Reload() {
		// Pending image loads and current rows are dropped before the type check, so even an
		// unhandled type is left with an empty list.
		imgLoadMgr.CancellAll();
		adapterMain.Clear();
		TextView tv = (TextView) footView.findViewById(R.id.id_load_more);
		String strText;
		switch (MainActivity.g_cur_type) {
		// hot document lists
		case DocType.TOP_SHARE:
		case DocType.TOP_VIEW:
			
			isRefreshable = false;
			
			tv.setText("\u60a8\u5df2\u7ecf\u8bfb\u5b8c\u6240\u6709\u70ed\u95e8\u6587\u7ae0");
			footView.setVisibility(View.GONE);
			
			headView.setVisibility(View.GONE);
			break;
		// favorites list
		case DocType.FAVORITES:
			isRefreshable = false;
			headView.setVisibility(View.GONE);
			footView.setVisibility(View.GONE);
			// With no favorites, the empty view replaces the list and no adapter reload is posted.
			if (adapterMain.GetFavoriteCount() == 0) {
				SwitchView(false);
				return;
			}
			break;
		// pageable document lists
		case DocType.ALL:
		case DocType.HEADLINE:
		case DocType.VIDEO:
		case DocType.IMAGE_LIST:
			footView.setVisibility(View.VISIBLE);
			headView.setVisibility(View.VISIBLE);
			isRefreshable = true;
			strText = "\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a";
			tv.setText(strText);
			break;
		// Unhandled types stop here without calling SwitchView or reloading.
		default:
			return;
		}
		SwitchView(true);

		Runnable runnable = new Runnable() {
			public void run() {
				adapterMain.Reload();
			}
		};
		// The adapter reload is posted to the UI thread, so it runs there even when Reload is
		// called from another thread.
		UIActivity.runOnUiThread(runnable);
	}

	class OnLoadMore implements IMoreDataHandler {
		@Override
		public void OnGetMore() {
			LoadMoreData();
		}
	}

	class RefreshHandler implements IRefreshHander {
		@Override
		public void OnRefresh() {
			// favorites list is not refreshed from the server
			if (MainActivity.g_cur_type != DocType.FAVORITES)
				adapterMain.Refresh(true);
		}
	}

	class MainItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Positions count the header row, so position 1 maps to adapter item 0, while position
			// 0 is left unchanged.
			if (position >= 1 )
				position --; //skip the header view
			
 			CMSItem data = adapterMain.getItem(position);
			DocList_Base.Go2Doc(UIActivity, data);
		}
	};
}
