/*
 * Binds CMSItem rows into one shared row layout and fronts a MainListDataHandler that fills this
 * adapter's own data list. The constructor passes t_myData to the handler, so items the handler
 * and its DocList sources insert show up here directly; they call back into this adapter for the
 * web offset and for change notification.
 */
package com.solrodex.huapan.DocList.Adapter;

import android.app.Activity;
import android.view.View;

import com.valrevio.fesd77.MyListViewAdapter;
import com.valrevio.fesd77.WebTaskManager;
import com.solrodex.huapan.DocList.Data.DocList_All;
import com.solrodex.huapan.DocList.Data.DocList_HeadImg;
import com.solrodex.huapan.DocList.Data.DocList_Video;
import com.solrodex.huapan.R;
import com.solrodex.huapan.serverData.CMSItem;

public class MainListAdapter extends MyListViewAdapter<CMSItem>{
	public MainListDataHandler listHandler=null;
	WebTaskManager webTaskManager;

	public MainListAdapter(Activity context,WebTaskManager webTaskManager) {
		super(context, R.layout.sublayout_doc_list_item);
		// Assigned before the handler is built, because the handler's constructor already starts a
		// cache load and a web refresh.
		this.webTaskManager = webTaskManager;
		
		listHandler = new MainListDataHandler(context,this,t_myData);
	}
	
	
	/**
	 * Running total taken from server replies; load-more uses it as the server start offset, and
	 * Clear sets it back to zero.
	 */
	private int webLoadedCount=0;
	public void IncreaseWebLoadedCount(int count)
	{
		webLoadedCount+=count;
	}
	public int getWebLoadedCount(){
		return webLoadedCount;
	}
	
	public int GetFavoriteCount()
	{
		return listHandler.GetFavoriteCount();
	}
	
	/**
	 * Picks the sub-layout by item type: a type 2 or 3 item flagged as top gets the first-item
	 * banner view. Only types 1 and 2 start a preload, and any other type leaves the view as it
	 * was.
	 */
	@Override
	protected void SetListViewItemData(View view,Object data) {
		CMSItem item = (CMSItem)data;
		switch(item.getType())
		{
			case 1:{//文章
				DocList_All.SetView(t_context,webTaskManager,view,item);
				item.BeginPreload(t_context);
				break;
			}
			case 2:{//头条
				if(item.getTop()){
					DocList_HeadImg.SetView4FirstItem(t_context,webTaskManager,view, item);
				}else{
					DocList_HeadImg.SetView(t_context,webTaskManager,view, item);
				}
				item.BeginPreload(t_context);
				break;
			}
			case 3:{//视频
				if(item.getTop()){
					DocList_HeadImg.SetView4FirstItem(t_context,webTaskManager,view,item);
				}else{
					DocList_Video.SetView(t_context,webTaskManager,view,item);
				}
				break;
			}
		}
	}

	@Override
	protected void SortAndNotifyChange() {
		// Nothing is sorted here because the handler already inserts items in time order.
		notifyDataSetChanged();
	}
	public void ResetWebTask()
	{
		webTaskManager.CancellAll();
	}
	/**
	 * 刷新
	 */
	public void  Refresh(boolean bManual)
	{
		listHandler.Refresh(bManual);
	}
	/**
	 * 获得更多
	 * @return 还有更多，返回true；否则，返回false
	 */
	public boolean LoadMore()
	{
		return listHandler.LoadMore();
	}
	/**
	 * 切换版块时调用。正常显示一次缓存，再联网刷一次
	 */
	public void Reload()
	{
		listHandler.Reload();
	}


	public void Clear() {
		t_myData.clear();
		this.webLoadedCount=0;
		notifyDataSetChanged();
	}
	
}
