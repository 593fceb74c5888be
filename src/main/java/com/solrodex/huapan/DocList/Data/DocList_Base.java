/*
 * Base for a section's data source, fed by the local broker cache and by server pages. add()
 * writes each item to the broker, updates copies already shown, and stages new items in t_list,
 * with nAvaliableCount tracking how many wait to be merged. The IOnDocLoadComplete callback then
 * drains them into t_mainList. Reload reads the first cached page and starts an automatic web
 * refresh. LoadMore reads the next cached page and asks for the next server page. bIsLoading
 * limits network requests to one at a time.
 */
package com.solrodex.huapan.DocList.Data;

import android.app.Activity;
import android.content.Intent;

import com.valrevio.fesd77.IOnWebComplete;
import com.solrodex.huapan.DocList.Adapter.MainListAdapter;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.ShowDoc.ShowArticle;
import com.solrodex.huapan.ShowDoc.ShowVideo;
import com.solrodex.huapan.serverData.CMSItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 文档列表数据基类：从本地缓存和网络加载条目，先暂存在t_list中，<br>
 * 再通过IOnDocLoadComplete回调合并到总列表t_mainList。
 */
public abstract class DocList_Base {
	
	/**
	 * Cache page size for LoadMore; each subclass sets it, and DocList_All uses 20.
	 */
	protected int mLoadCount;  //每次从本地加载更多的条数

	protected Activity UIActivity=null;
	//每种类型必须独立
	protected ArrayList<CMSItem> t_list; //临时，待合并列表
	
	/**已合并好的总列表*/
	protected ArrayList<CMSItem> t_mainList; //总，用于界面显示
	protected MainListAdapter mainListAdapter=null;
	/**可用的个数，由add()设置，被列表取走时自减少
	 */
	protected int nAvaliableCount = 0;
	protected boolean bHasMore=true;//加载更多时服务端返回空，即表明已无更多
	protected int mDocType ;
	public static final int LOADING_TYPE_SLIENTLY =0; 
	public static final int LOADING_TYPE_LOAD_INITIAL = 1; 
	public static final int LOADING_TYPE_LOAD_MORE = 2;  //加载更多，在列表尾部追加数据
	public static final int LOADING_TYPE_REFRESH_MANUALLY=3;  //下拉刷新，要在列表头部插入数据，数量不可猜测
	public static final int LOADING_TYPE_REFRESH_AUTOMATICALLY=4;  //自动刷新，要在列表头部插入数据，数量不可猜测
	/**
	 * Decides the server offset in ExecuteCmd, the insertion path used by the merge, and how
	 * AddViaWeb counts returned items.
	 */
	protected int nLoadingType =LOADING_TYPE_SLIENTLY;
	
	protected boolean bIsLoading; //是否正在联网加载
	
	public interface IOnDocLoadComplete{
		public abstract void OnLoadComplete(int nLoadingType);
		
		/**
		 * @param nAddedItems 添加的项目数
		 */
		public void OnWebComplete(int nAddedItems);
		/**
		 * @param loadType ...LOADING_TYPE...
		 */
		public void OnWebTimeout(int loadType);
	}
	protected IOnDocLoadComplete fun_onLoadComplete;
	
	protected DocList_Base(Activity UIActivity,MainListAdapter mainListAdapter,ArrayList<CMSItem> mainList,int DocType,IOnDocLoadComplete fun_onLoadComplete)
	{
		t_list  = new ArrayList<CMSItem>();
		this.UIActivity=UIActivity;
		t_mainList=mainList;
		
		mDocType = DocType;
		bIsLoading=false;
		this.fun_onLoadComplete =fun_onLoadComplete;
		this.mainListAdapter=mainListAdapter;
	}
	public void setIOnDocLoadComplete(IOnDocLoadComplete iOnDocLoadComplete)
	{
		this.fun_onLoadComplete =iOnDocLoadComplete;
	}
	
	public boolean canGetMore()
	{
		return this.bHasMore;
	}
	public int getAvaliableCount(){
		return nAvaliableCount;
	}
	public void Reset()
	{
		t_list.clear();
		nAvaliableCount = 0;
		bIsLoading=false;
	}
	public CMSItem getFirst(){
		return t_list.get(0);
	}
	/**
	 * Removes and returns the first staged item whose isAvaliable4Adding2List is true, and lowers
	 * the counter. If no item qualifies, it changes nothing and returns the last item it checked,
	 * or null when t_list is empty.
	 */
	public synchronized CMSItem GetNextAvaliable(){
		CMSItem item = null;
		for (int i=0;i<t_list.size();i++){
			item = t_list.get(i);
			if(item.isAvaliable4Adding2List()){
				nAvaliableCount--;
				t_list.remove(i);
				break;
			}
		}
		return item;
	}

	public int size(){
		return t_list.size();
	}
	//---==================== 数据集合操作
	/**
	 * by web 时，此方法接管add()方法，需捕获异常。
	 * @param strJson 有效格式[]
	 */
	protected int AddViaWeb(String strJson){
		int nAddedCount=0;
		final ArrayList<CMSItem> newItems = CMSItem.FromJson(strJson);
		if(newItems==null||newItems.size()==0){
			if(nLoadingType==LOADING_TYPE_LOAD_MORE)//新文章刷新时，不做判断 
			{
				bHasMore=false;
			}
		}else{
			// For a 20-item reply with 3 new items, the offset grows by 3 on a manual refresh and
			// by 20 on any other load. That keeps the load-more start offset in step with whole
			// server pages.
			nAddedCount= add(newItems);
			//手动刷新只计入新增的条数
			if(nLoadingType ==LOADING_TYPE_REFRESH_MANUALLY){
				mainListAdapter.IncreaseWebLoadedCount(nAddedCount);
			}
			//其它加载计入返回的全部条数
			else{
				mainListAdapter.IncreaseWebLoadedCount(newItems.size());
			}
		}
		
		return nAddedCount;
	}
	
	/**
	 * 所有集合的操作，都是从此处开始<br>
	 * 条目先写入数据库；已在总列表中的只更新内容，否则加入待合并列表。
	 * @param newItems
	 * @return 新增的条数
	 */
	protected synchronized int add(ArrayList<CMSItem> newItems)
	{
		int nAddCount=0;
		for(int i=0;i<newItems.size();i++){
			CMSItem item = newItems.get(i);
			MainActivity.g_broker.InsertOrUpdate(item);
			// Matching uses indexOf, so CMSItem equality decides what counts as already shown;
			// matched items are updated in place and not counted.
			int idx = t_mainList.indexOf(item);
			if(idx==-1){
				//联网和连续上拉，都可能会重复，所以，要在这里检查本支列表重复
				if(t_list.indexOf(item)==-1){
					t_list.add(item);
					nAddCount++;
				}
			}else{ //更新而已，不需动原列表位置
				CMSItem oldItem = t_mainList.get(idx);
				oldItem.Copy(item);
			}
		}
		
		return nAddCount;
	}

	protected abstract void ExecuteGetCmd(int nStart);
	/**
	 * 这个不加锁，由bIsLoading防止重复联网
	 */
	protected void ExecuteCmd(){
		
		if(bIsLoading){return;} //防微杜渐
		bIsLoading=true;
		int nStart=0;
		switch (nLoadingType) {
			case LOADING_TYPE_LOAD_MORE:
				//当前已从网络加载的总量，由Adapter维护
				nStart=mainListAdapter.getWebLoadedCount();
				break;
			case LOADING_TYPE_REFRESH_MANUALLY:
				nStart=0;
				break;
			case LOADING_TYPE_REFRESH_AUTOMATICALLY:
				//刷新，永远刷最新的一页 
				nStart=0;
				break;
			default:
				return;
		}
		ExecuteGetCmd(nStart);		
	}
	//---=========================================================================== 回调集
	class OnWebComplete implements IOnWebComplete{

		@Override
		public void OnTimeout(String strUrl,String strData) {
			// Clearing the flag lets the next refresh or load-more request go out.
			DocList_Base.this.bIsLoading=false;
			fun_onLoadComplete.OnWebTimeout(nLoadingType);
		}

		public void OnComplete(String strUrl,String strData,byte[] result) {
			if(result==null)
			{
				DocList_Base.this.bIsLoading=false;
			}else {
				try {
					// The reply is decoded as UTF-8 and staged. The manual-refresh notice is sent
					// first, then the merge runs if anything is pending, and the finally block
					// clears bIsLoading even when a caught exception interrupts the work.
					final String strJson = new String(result,"UTF-8");
					final int nAddedCount = AddViaWeb(strJson);
					//插入后的数据条数	
					DocList_Base.this.nAvaliableCount += nAddedCount;
					
					if(fun_onLoadComplete!=null){
						//手动下拉刷新时，通知刷新结果
						if(bManualRefresh&&nLoadingType ==LOADING_TYPE_REFRESH_MANUALLY){
							fun_onLoadComplete.OnWebComplete(nAddedCount);
						}
						if(nAvaliableCount>0){
							//远程加载，则可直接在这里触发列表刷新
							fun_onLoadComplete.OnLoadComplete(nLoadingType);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}
				finally{
					//结束加载
					DocList_Base.this.bIsLoading=false;
				}
			}
		}
		
	}
	/**
	 * Set by Refresh so that the refresh result is reported only for refreshes the user pulled.
	 */
	private boolean bManualRefresh;
	public void LoadMore()
	{
		if(bHasMore){
			// The cache offset counts the listed items of this type; type 1 reads every type.
			int nOffset = 0;
			for (CMSItem item : t_mainList)
				if (mDocType == DocType.ALL || item.getType() == mDocType) nOffset++;
			// For example, in a video section with 12 video items listed, this reads mLoadCount
			// cached videos starting at position 12.
			final ArrayList<CMSItem> newItems =  MainActivity.g_broker.Read(mDocType, nOffset,mLoadCount);
			// Items still waiting to be merged stay counted.
			nAvaliableCount += add(newItems);
			
			if(nAvaliableCount>0&& fun_onLoadComplete!=null){
				fun_onLoadComplete.OnLoadComplete(nLoadingType);
			}
			// Set before ExecuteCmd so that the web request starts at the adapter's loaded count.
			this.nLoadingType = LOADING_TYPE_LOAD_MORE;
			ExecuteCmd();
		}
	}
	public void Refresh(boolean bManual)
	{
		if(bManual){
			nLoadingType = LOADING_TYPE_REFRESH_MANUALLY;
		}else{
			nLoadingType = LOADING_TYPE_REFRESH_AUTOMATICALLY;
		}
		bManualRefresh=bManual;
		ExecuteCmd();
	}
	public void Reload(){
		/**
		 * 切换时，就不能有结束的标志了
		 */
		bHasMore=true;
		LoadFromCache();
		Refresh(false); //联网刷新
	}
	/**
	 * 根据数据类型，读取各个表的数据
	 */
	protected void LoadFromCache(){
		nLoadingType =LOADING_TYPE_LOAD_INITIAL;
		
		// The first cached page is always 20 items, whatever mLoadCount is.
		final ArrayList<CMSItem> newItems = MainActivity.g_broker.Read(mDocType, 0,20);
		//加入待合并列表
		nAvaliableCount += add(newItems);
		//通知合并到总列表
		if(nAvaliableCount>0&& fun_onLoadComplete!=null){
			fun_onLoadComplete.OnLoadComplete(nLoadingType);
		}
	}
	/**
	 * 静态方法，为了外部点击列表项的动作被调用
	 * @param activity
	 */
	public static void Go2Doc(Activity activity,CMSItem cmsItem){
		// The view count is raised locally before the screen opens. Types 1 and 2 open the article
		// screen, type 3 opens the video screen, and any other type opens nothing.
		cmsItem.views++;
		
		switch(cmsItem.getType())
		{
			case 1:
			case 2:
			{
				Intent showDoc = cmsItem.createIntent(activity, ShowArticle.class);
				activity.startActivity(showDoc);
				break;
			}
			case 3:{
				Intent showDoc = cmsItem.createIntent(activity, ShowVideo.class);
				activity.startActivity(showDoc);
				break;
			}
		}
	}
}
