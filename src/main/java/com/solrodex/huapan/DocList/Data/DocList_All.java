/*
 * Article section source: it requests server pages from a start offset, reads cached pages of 20,
 * and holds the static row binder that MainListAdapter uses for type 1 items.
 */
package com.solrodex.huapan.DocList.Data;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valrevio.fesd77.WebImageView;
import com.valrevio.fesd77.WebTaskManager;
import com.valrevio.fesd77.gf;
import com.solrodex.huapan.DocList.Adapter.MainListAdapter;
import com.solrodex.huapan.R;
import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.serverData.cmd_get_list;

import java.util.ArrayList;

public class DocList_All extends DocList_Base{

	public DocList_All(Activity UIActivity,MainListAdapter mainListAdapter,ArrayList<CMSItem> mainList,IOnDocLoadComplete fun_onLoadComplete) {
		super(UIActivity,mainListAdapter,mainList,DocType.ALL,fun_onLoadComplete);
		mLoadCount = 20;
	}

	@Override
	protected void ExecuteGetCmd(int nStart) {
		// The reply goes to the base class OnWebComplete, which decodes it, stages the items and
		// triggers the merge.
		cmd_get_list.GetArticleList(nStart,new OnWebComplete());
	}

	/**
	 * 静态方法，为了其它地方借用
	 * @param webTaskManager
	 * @param view 视图
	 * @param item 数据
	 */
	public static void SetView(Activity UIActivity,WebTaskManager webTaskManager,View view, CMSItem item)
	{
		// The row layout holds all four variants and rows are reused, so each binder shows its own
		// block and hides the other three.
		view.findViewById(R.id.doc_list_layout_article).setVisibility(View.VISIBLE);
		view.findViewById(R.id.doc_list_layout_headline).setVisibility(View.GONE);
		view.findViewById(R.id.doc_list_first_img).setVisibility(View.GONE);
		view.findViewById(R.id.doc_list_layout_video).setVisibility(View.GONE);

		//----------- 设置各具体页面变量
		TextView tv = (TextView) view.findViewById(R.id.doc_title);
		tv.setText(item.title); tv.setVisibility(View.VISIBLE);
		TextView tv1 = (TextView) view.findViewById(R.id.doc_time);
		String strValue =gf.GetDisplayableTimeSpan(item.inputtime);
		tv1.setText(strValue); tv1.setVisibility(View.VISIBLE);
		TextView tv2 = (TextView) view.findViewById(R.id.doc_read);
		strValue =gf.GetViewAndShareDisplayString(item.views);
		strValue +="阅读";
		tv2.setText(strValue); tv2.setVisibility(View.VISIBLE);
		
		WebImageView iv = (WebImageView)view.findViewById(R.id.doc_thumb);
		// Both scale fields are set before LoadWebImg, which loads the thumbnail through the
		// shared task manager, where ResetWebTask can cancel it.
		iv.SCALE_BY_WIDTH=120;
		iv.SCALE_BY_HEIGHT=90;
		iv.LoadWebImg(item.thumb,webTaskManager);
		iv.setVisibility(View.VISIBLE);
	}
}
