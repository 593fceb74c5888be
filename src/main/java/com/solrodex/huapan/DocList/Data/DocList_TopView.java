/*
 * Top-viewed documents list built on DocList_Top. Each web reply replaces the whole list; only the
 * server call is chosen here.
 */
package com.solrodex.huapan.DocList.Data;

import android.app.Activity;

import com.solrodex.huapan.DocList.Adapter.MainListAdapter;
import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.serverData.cmd_get_list;

import java.util.ArrayList;

public class DocList_TopView extends DocList_Top {
	public DocList_TopView(
			Activity UIActivity,
			MainListAdapter mainListAdapter,
			ArrayList<CMSItem> mainList,
			IOnDocLoadComplete fun_onLoadComplete
			) {
		super(UIActivity, mainListAdapter, mainList, DocType.TOP_VIEW, fun_onLoadComplete);
	}

	@Override
	protected void ExecuteGetCmd(int nStart) {
		// nStart is ignored because the top list is fetched whole; true selects the viewed
		// ranking, while DocList_TopShare passes false.
		cmd_get_list.GetTopList(true, new OnWebComplete() );
	}
}
