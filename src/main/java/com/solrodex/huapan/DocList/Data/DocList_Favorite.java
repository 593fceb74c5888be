/*
 * Favorites source fed only from local storage: Read replaces the pending list with the stored
 * favorites, and LoadFromCache offers all of them for merging.
 */
package com.solrodex.huapan.DocList.Data;

import android.app.Activity;

import com.solrodex.huapan.DocList.Adapter.MainListAdapter;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.serverData.CMSItem;

import java.util.ArrayList;

public class DocList_Favorite extends DocList_Base{
	
	public DocList_Favorite(Activity UIActivity,MainListAdapter mainListAdapter,ArrayList<CMSItem> mainList,IOnDocLoadComplete fun_onLoadComplete) {
		super(UIActivity,mainListAdapter,mainList,DocType.FAVORITES,fun_onLoadComplete);
		Read();//在此初始化
	}
	
	@Override
	protected void ExecuteGetCmd(int nStart) {
		//收藏只从本地读取，不联网
	}

	public void Read(){
		t_list.clear();
		this.nLoadingType = LOADING_TYPE_LOAD_INITIAL;
		// Items loaded this way bypass add(), so they are neither checked against the shown list
		// nor written back.
		MainActivity.g_broker.ReadFavorite(t_list);
	}
	@Override
	protected void LoadFromCache() {
		Read();
		//加入到列表缓冲区
		nAvaliableCount = t_list.size();
		if(nAvaliableCount>0&& fun_onLoadComplete!=null){
			fun_onLoadComplete.OnLoadComplete(nLoadingType);
		}
	}
}
