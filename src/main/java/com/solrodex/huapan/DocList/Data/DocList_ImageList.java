/*
 * Image-gallery documents list that requests pages of ten items from the server. Loading, adding
 * and adapter updates are left to the base class; only the page size and the server call differ.
 */
package com.solrodex.huapan.DocList.Data;

import android.app.Activity;

import com.solrodex.huapan.DocList.Adapter.MainListAdapter;
import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.serverData.cmd_get_list;

import java.util.ArrayList;

public class DocList_ImageList extends DocList_Base {
	public DocList_ImageList(
			Activity UIActivity,
			MainListAdapter mainListAdapter,
			ArrayList<CMSItem> mainList,
			IOnDocLoadComplete fun_onLoadComplete
			) {
		super(UIActivity, mainListAdapter, mainList, DocType.IMAGE_LIST, fun_onLoadComplete);
		mLoadCount = 10;
	}

	@Override
	protected void ExecuteGetCmd(int nStart) {
		// nStart is passed on as the paging offset, and the reply is handled by the base class's
		// OnWebComplete.
		cmd_get_list.GetImageList(nStart, new OnWebComplete() );
	}
}
