package com.solrodex.huapan.DocList.Data;

import android.app.Activity;

import com.solrodex.huapan.DocList.Adapter.MainListAdapter;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.serverData.CMSItem;

import java.util.ArrayList;

/**
 * Base for ranking lists, which fetch twenty items and keep no paging history.
 */
abstract public class DocList_Top extends DocList_Base {
	
	protected DocList_Top(
			Activity UIActivity,
			MainListAdapter mainListAdapter,
			ArrayList<CMSItem> mainList,
			int DocType,
			IOnDocLoadComplete fun_onLoadComplete
			) {
		super(UIActivity, mainListAdapter, mainList, DocType, fun_onLoadComplete);
		mLoadCount = 20;
	}
	
	// A top list is replaced as a whole by each web result
	@Override protected int AddViaWeb(String strJson) {
		int nNewAdd = 0;
		ArrayList<CMSItem> newItems = CMSItem.FromJson(strJson);

		if ( null != newItems && newItems.size() != 0 ) {
			t_mainList.clear();
			t_list.clear();
			nNewAdd = add(newItems);
			// A refresh counts only the items actually added; other load actions count the full
			// server result.
			if ( nLoadingType == DocLoadAction.refresh_from_web ) {
				mainListAdapter.IncreaseWebLoadedCount(nNewAdd);
			} else {
				mainListAdapter.IncreaseWebLoadedCount(newItems.size());
			}
		}
		return nNewAdd;
	}
	
	/**
	 * Unlike paged lists, the shown list is not checked, since a web result clears it first; an
	 * item still waiting in the pending list (a reply that came after the user left) is not
	 * added twice.
	 */
	@Override
	protected synchronized int add(ArrayList<CMSItem> newItems) {
		int nAddCount = 0;
		
		for ( int i = 0; i < newItems.size(); i++ ) {
			CMSItem item = newItems.get(i);
			
			// Each item is stored in the broker before it is listed so later detail lookups find
			// it.
			MainActivity.g_broker.InsertOrUpdate( item );
			if ( t_list.indexOf(item) == -1 )
			{
				t_list.add(item);
				nAddCount++;
			}
		}

		return nAddCount;
	}
	
}
