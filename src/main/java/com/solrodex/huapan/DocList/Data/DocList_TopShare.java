/*
 * Top-shared documents list built on DocList_Top. Each web reply replaces the whole list rather
 * than adding a page; only the server call is chosen here.
 */
package com.solrodex.huapan.DocList.Data;

import android.app.Activity;

import com.solrodex.huapan.DocList.Adapter.MainListAdapter;
import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.serverData.cmd_get_list;

import java.util.ArrayList;

public class DocList_TopShare extends DocList_Top {
	public DocList_TopShare(
			Activity UIActivity,
			MainListAdapter mainListAdapter,
			ArrayList<CMSItem> mainList,
			IOnDocLoadComplete fun_onLoadComplete
			) {
		super(UIActivity, mainListAdapter, mainList, DocType.TOP_SHARE, fun_onLoadComplete);
	}

	@Override
	protected void ExecuteGetCmd(int nStart) {
		// nStart is ignored because a top list is always fetched whole; false selects the shared
		// ranking, while DocList_TopView passes true.
		cmd_get_list.GetTopList(false, new OnWebComplete() );
	}
}
