/*
 * Merges items from six per-section DocList sources into one list, the adapter's data list,
 * ordered newest first by inputtime. Refresh, LoadMore and Reload dispatch on
 * MainActivity.g_cur_type to a single source. That source stages its results in its own pending
 * list and calls back OnDocLoadComplete. The callback drains the pending items of the currently
 * selected section into the shared list, promotes a top item for the ALL section, and posts a
 * change notification to the main thread. Next and Previous walk the merged list by item type.
 */
package com.solrodex.huapan.DocList.Adapter;

import android.app.Activity;
import android.widget.Toast;

import com.solrodex.huapan.DocList.Data.DocList_All;
import com.solrodex.huapan.DocList.Data.DocList_Base;
import com.solrodex.huapan.DocList.Data.DocList_Favorite;
import com.solrodex.huapan.DocList.Data.DocList_HeadImg;
import com.solrodex.huapan.DocList.Data.DocList_TopShare;
import com.solrodex.huapan.DocList.Data.DocList_TopView;
import com.solrodex.huapan.DocList.Data.DocList_Video;
import com.solrodex.huapan.DocList.Data.DocType;
import com.solrodex.huapan.DocList.MainListView;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;
import com.solrodex.huapan.serverData.CMSItem;
import com.tencent.open.utils.ThreadManager;

import java.util.ArrayList;

public class MainListDataHandler {
	public ArrayList<CMSItem> t_mainList = null;
	
	private Activity UIActivity = null;
	private MainListAdapter mainListAdapter=null;
	/**
	 * All six sources share this one callback object, so the merge reads MainActivity.g_cur_type
	 * at callback time to decide which source to drain.
	 */
	OnDocLoadComplete onDocLoadCompleteHandler = new OnDocLoadComplete();
	
	protected DocList_All listAll;
	protected DocList_HeadImg listHeadLine;
	protected DocList_Video listVideo;
	protected DocList_TopView listTopView;
	protected DocList_TopShare listTopShare;
	protected DocList_Favorite listFavorite;
	
	/**
	 * 唯一的头条。即入库时间最晚的头条 <br>
	 * 当有新的头条时，将该条信息移到列表合适的时间位置 <br>
	 * -1 表示当前没有置顶头条
	 */
	private int TopItemID=-1;
	/**
     * @param UIActivity 用于显示Toast和查找列表视图
	 * @param desData 方便随时调用 List.notifyDataSetChanged
	 */
	public MainListDataHandler(Activity UIActivity,MainListAdapter desData,ArrayList<CMSItem> mainList) {
		this.t_mainList = mainList;
		this.UIActivity = UIActivity;
		mainListAdapter = desData;
		listAll = new DocList_All(UIActivity,desData,mainList,onDocLoadCompleteHandler);
		listHeadLine = new DocList_HeadImg(UIActivity,desData,mainList,onDocLoadCompleteHandler);
		listVideo = new DocList_Video(UIActivity,desData,mainList,onDocLoadCompleteHandler);
		listTopView = new DocList_TopView(UIActivity,desData,mainList,onDocLoadCompleteHandler);
		listTopShare = new DocList_TopShare(UIActivity,desData,mainList,onDocLoadCompleteHandler);
		listFavorite = new DocList_Favorite(UIActivity,desData,mainList,onDocLoadCompleteHandler);
		
		Reload();//首次加载
	}
	
	/**
	 * Re-reads the stored favorites into the favorite source's pending list and returns that size,
	 * so the count comes from storage, not from the rows shown.
	 */
	public int GetFavoriteCount()
	{
		listFavorite.Read();
		return listFavorite.size();
	}
	
	/**
	 * 刷新
	 * @param bManual 表明“因用户下拉而触发”
	 */
	public void Refresh(boolean bManual)
	{
		// FAVORITES has no case here, so a refresh in that section does nothing.
		switch(MainActivity.g_cur_type)
		{
			case DocType.ALL:{//全部
				listAll.Refresh(bManual);
				break;
			}
			case DocType.HEADLINE:{//头条
				listHeadLine.Refresh(bManual);
				break;
			}
			case DocType.VIDEO:{//视频
				listVideo.Refresh(bManual);
				break;
			}
			case DocType.TOP_VIEW:{//最多阅读
				listTopView.Refresh(bManual);
				break;
			}
			case DocType.TOP_SHARE:{//最多分享
				listTopShare.Refresh(bManual);
				break;
			}
		}
	}
	
	/**
	 * 加载更多
	 * @return 成功返回true；设定已无更多时返回false
	 */
	public boolean LoadMore()
	{
		// FAVORITES has no case, so the method returns true there without loading anything.
		switch(MainActivity.g_cur_type)
		{
			case DocType.ALL:{//全部
				if(!listAll.canGetMore()) return false;
				listAll.LoadMore();
				break;
			}
			case DocType.HEADLINE:{//头条
				if(!listHeadLine.canGetMore())return false;
				listHeadLine.LoadMore();
				break;
			}
			case DocType.VIDEO:{//视频
				if(!listVideo.canGetMore())return false;
				listVideo.LoadMore();
				break;
			}
			case DocType.TOP_VIEW:{//最多阅读
				if(!listTopView.canGetMore())return false;
				listTopView.LoadMore();
				break;
			}
			case DocType.TOP_SHARE:{//最多分享
				if(!listTopShare.canGetMore())return false;
				listTopShare.LoadMore();
				break;
			}
		}
		return true;
	}
	
	/**
	 * 重新加载
	 */
	public void Reload()
	{
		switch(MainActivity.g_cur_type)
		{
			case DocType.ALL:{//全部
				// Only the ALL section uses a top item, so its id is dropped before that list is
				// rebuilt.
				TopItemID=-1;
				listAll.Reload();
				break;
			}
			case DocType.HEADLINE:{//头条
				listHeadLine.Reload();
				break;
			}
			case DocType.VIDEO:{//视频
				listVideo.Reload();
				break;
			}
			case DocType.TOP_VIEW:{//最多阅读
				listTopView.Reload();
				break;
			}
			case DocType.TOP_SHARE:{//最多分享
				listTopShare.Reload();
				break;
			}
			case DocType.FAVORITES:{//收藏
				listFavorite.Reload();
				break;
			}
		}
	}
	//----------------------------------------------------
	/**
	 * 按入库时间降序插入到总列表
	 */
	private void AddItem2List(CMSItem item,int nLoadingType){
		if(nLoadingType==DocList_Base.LOADING_TYPE_LOAD_MORE){//在此状态下，新数据，一定比列表最后一条还旧
			//为避免每次都从头遍历，使用反向遍历
			int i=t_mainList.size()-1;
			if(i>=0)
			{
				// The backward scan stops at the first element newer than the item, and the item
				// goes right after it. With times [50,40,30], item 35 stops at 40 (i=1), i becomes
				// 2, and the list becomes [50,40,35,30]. Item 10 stops at the last element and is
				// appended. Item 60 finds nothing, so i ends at -1, is clamped to 0, and the item
				// goes first.
				for(;i>=0;i--)//从后往前找
				{
					if(t_mainList.get(i).inputtime>item.inputtime)
					{
						if(i>t_mainList.size()-2)//表明是最后一个元素
						{
							t_mainList.add(item);
							return;
						}
						else {//仅当不是最后一个元素，才在后面插入。
							i++;
						}
						break;
					}
				}
				if(i<0)i=0;
				t_mainList.add(i,item);
			}
			else{
				t_mainList.add(item);
			}
			
		}
		else { //非加载更多状态下，逐项找
			// The item goes before the first strictly older element, so an equal time lands after
			// the existing items: [50,40,30] with 40 gives [50,40,40new,30]. An older top item at
			// index 0 can draw newer items in front of it, and SetFirstItem later reinserts that
			// top item by time.
			int i=0;
			for(;i<t_mainList.size();i++)
			{
				if(t_mainList.get(i).inputtime<item.inputtime){
					break;
				}
			}
			t_mainList.add(i,item);
		}
	}
	class OnDocLoadComplete implements DocList_Base.IOnDocLoadComplete{

		@Override
		public void OnWebTimeout(int loadType) {
			// Posted to the main thread because the pull-to-refresh list view lv_doc is a UI
			// element.
			ThreadManager.getMainHandler().post(new Runnable() {
				public void run() {
					MainListView lv = (MainListView)UIActivity.findViewById(R.id.lv_doc);
					lv.onRefreshComplete();
				}
			});
		}

		@Override
		public synchronized void OnWebComplete(final int nAddedItems) {
			ThreadManager.getMainHandler().post(new Runnable() {
				public void run() {
					// Shows a toast with the number of new items, or a no-new-articles message
					// when the number is zero or less, then stops the refresh animation.
					String s="";
					if(nAddedItems>0)
					{
						s=String.format("刷新了%d条。", nAddedItems);
					}
					else{
						s="没有新文章。";
					}
					Toast.makeText(UIActivity, s, Toast.LENGTH_SHORT).show();
					
					MainListView lv = (MainListView)UIActivity.findViewById(R.id.lv_doc);
					lv.onRefreshComplete();
				}
			});
		}

		/**
		 * 从总列表中，选出最新的一个头条或视频置顶。<br>
		 * 只针对“全部”列表，其他列表一律不在这里处理头条。
		 */
		protected void SetFirstItem() 
		{
			//--------- 将旧有的TOP 转回正常的列表方式
			if(TopItemID>0)
			{
				// A refresh may have put newer items above the old top, so it is found by id.
				int idxOldTop = t_mainList.indexOf(new CMSItem(TopItemID));
				// The old top is removed, its flag is cleared, and it goes back through the
				// forward scan to its time slot. An id of 0 or below counts as no top.
				CMSItem itemOldTop = t_mainList.get(idxOldTop);
				//----------- 从列表中移除，再按时间插回
				t_mainList.remove(idxOldTop);
				itemOldTop.setTop(false);
				AddItem2List(itemOldTop,DocList_Base.LOADING_TYPE_REFRESH_MANUALLY);
				//-----------------------------------------------------------
			}
			TopItemID=-1;
			//---------- 找出一个全新的TOP，并做措施----------
			int count = t_mainList.size();
			CMSItem itemNewTop=null;
			// The list runs newest first, so this normally finds the newest type 2 or 3 item. For
			// [A type1 t90, B type2 t80, C type3 t70], B is chosen, the list becomes [B, A, C],
			// and TopItemID holds B's id.
			for(int i=0;i<count;i++){
				CMSItem item = t_mainList.get(i);
				//只有图文和视频中可以选NEW-TOP。 只选第一个图文或视频
				if(item.getType()==2
						||item.getType()==3
						)
				{
					itemNewTop = item;
					break;
				}
			}

			if(itemNewTop==null) return;
			//将其移到列表头
			int idx = t_mainList.indexOf(itemNewTop);
			t_mainList.remove(idx);
			t_mainList.add(0,itemNewTop);
			TopItemID=itemNewTop.id;
			
			itemNewTop.setTop(true); //有“置顶”标志即可，入库时间不变。
		}

		/**
		 * Moves the source's pending items one at a time into the shared list while its available
		 * counter stays positive, and returns how many were inserted.
		 */
		protected int Proceed_CMD(DocList_Base listData,int nLoadingType){
			int TotalAddCount =0;
			while (listData.getAvaliableCount() > 0) {
				CMSItem item = listData.GetNextAvaliable();
				AddItem2List(item, nLoadingType);
				TotalAddCount++;
			}
			return TotalAddCount;
		}
		/**
		 * Synchronized on the shared callback object so that merges through it do not overlap; the
		 * notify is posted only when at least one item was inserted.
		 */
		@Override
		public synchronized void OnLoadComplete(int nLoadingType) {
			DocList_Base listData=null;
			
			int TotalAddCount=0;
			switch(MainActivity.g_cur_type)
			{
				case DocType.ALL:{//全部
					listData = listAll;
					TotalAddCount = Proceed_CMD(listData,nLoadingType);
					//获取一个新的置顶头条
					if(TotalAddCount>0)
						SetFirstItem();
					break;
				}
				case DocType.HEADLINE:{//头条
					listData = listHeadLine;
					TotalAddCount = Proceed_CMD(listData,nLoadingType);
					break;
				}
				case DocType.VIDEO:{//视频
					listData = listVideo;
					TotalAddCount = Proceed_CMD(listData,nLoadingType);
					break;
				}
				case DocType.TOP_VIEW:{//最多阅读
					listData = listTopView;
					TotalAddCount = Proceed_CMD(listData,nLoadingType);
					break;
				}
				case DocType.TOP_SHARE:{//最多分享
					listData = listTopShare;
					TotalAddCount = Proceed_CMD(listData,nLoadingType);
					break;
				}
				case DocType.FAVORITES:{//收藏
					listData = listFavorite;
					TotalAddCount = Proceed_CMD(listData,nLoadingType);
					break;
				}
			}
			if(TotalAddCount>0)
			{
				ThreadManager.getMainHandler().post(new Runnable() {
			        public void run() {
			        	mainListAdapter.SortAndNotifyChange();
			        }
				});
			}
		}
	}

	/**
	 * 获得某一项的“下一个”，是指同类型的下一个
	 * @param curItem 当前项
	 * @param nDelta 1,表示“下”；-1，表示“上”
	 * @return 没有时，返回null
	 */
	private CMSItem GetNextOrPrevious(CMSItem curItem,int nDelta){
		// If curItem is absent, indexOf gives -1: Next then scans from index 0, while Previous
		// starts at -2 and returns null at once.
		int nCur = t_mainList.indexOf(curItem);
		int nCount = t_mainList.size();
		CMSItem item;
		for(int nIdx=nCur+nDelta;nIdx>=0 && nIdx<nCount;nIdx+=nDelta){
			item = t_mainList.get(nIdx);
			if(item.getType()==curItem.getType()){
				return item;
			}
		}
		return null;
	}
	public CMSItem Next(CMSItem curItem)
	{
		return GetNextOrPrevious(curItem, 1);
	}
	public CMSItem Previous(CMSItem curItem)
	{
		return GetNextOrPrevious(curItem, -1);
	}

}
