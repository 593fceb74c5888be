/*
 * Headline documents list that requests pages of ten from the server through the base class's load
 * flow, plus static helpers that fill a row view for one item. The row layout holds four alternate
 * sub-layouts. SetView shows the headline one, and SetView4FirstItem shows the first-image one.
 * Each helper sets all four visibilities, fills the titles, starts a web image load of item.thumb
 * through the given WebTaskManager, and tags the image view with the item.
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

public class DocList_HeadImg extends DocList_Base {
	
	public DocList_HeadImg(
			Activity UIActivity,
			MainListAdapter mainListAdapter,
			ArrayList<CMSItem> mainList,
			IOnDocLoadComplete fun_onLoadComplete
			) {
		super(UIActivity, mainListAdapter, mainList, DocType.HEADLINE, fun_onLoadComplete);
		// Ten items are requested per page.
		mLoadCount = 10;
	}

	@Override
	protected void ExecuteGetCmd(int nStart) {
		// The result arrives through the base class's OnWebComplete callback, so parsing and
		// adding happen there.
		cmd_get_list.GetHeadLineList(nStart, new OnWebComplete() );
	}
	
	public static void SetView(Activity UIActivity, WebTaskManager webTaskManager, View view, CMSItem item) {
		// All four sub-layouts are set explicitly, so a view filled earlier by
		// DocList_Video.SetView or SetView4FirstItem switches fully to the headline look.
		view.findViewById(R.id.doc_list_layout_headline).setVisibility(View.VISIBLE);
		view.findViewById(R.id.doc_list_layout_article).setVisibility(View.GONE);
		view.findViewById(R.id.doc_list_first_img).setVisibility(View.GONE);
		view.findViewById(R.id.doc_list_layout_video).setVisibility(View.GONE);
		
		{
			{
				// The upper title gets the same text but stays INVISIBLE, so it still takes up
				// layout space while only the lower title shows.
				TextView tv = (TextView) view.findViewById(R.id.headline_title_upper);
				tv.setText(item.title);
				tv.setVisibility(View.INVISIBLE);
			}
			
			{
				TextView tv = (TextView) view.findViewById(R.id.headline_title);
				tv.setText(item.title);
				tv.setVisibility(View.VISIBLE);
			}
			
			{
				TextView tv = (TextView) view.findViewById(R.id.headline_time);
				// The view count is formatted by gf.GetViewAndShareDisplayString and followed by
				// the label for reads.
				tv.setText(gf.GetViewAndShareDisplayString(item.views) + "阅读");
				tv.setVisibility(View.VISIBLE);
			}
		}
		
		{
			WebImageView img = (WebImageView) view.findViewById(R.id.img_headline);
			img.SCALE_BY_HEIGHT = 220;
			img.LoadWebImg(item.thumb, webTaskManager);
			img.setTag(item);
			img.setVisibility(View.VISIBLE);
		}
	}
	
	public static void SetView4FirstItem(Activity UIActivity, WebTaskManager webTaskManager, View view, CMSItem item) {
		// Same four-way switch as SetView, but only the first-image sub-layout stays visible, and
		// it shows a single title with no view count.
		view.findViewById(R.id.doc_list_first_img).setVisibility(View.VISIBLE);
		view.findViewById(R.id.doc_list_layout_headline).setVisibility(View.GONE);
		view.findViewById(R.id.doc_list_layout_article).setVisibility(View.GONE);
		view.findViewById(R.id.doc_list_layout_video).setVisibility(View.GONE);
		
		{
			TextView tv = (TextView) view.findViewById(R.id.first_title);
			tv.setText(item.title);
			tv.setVisibility(View.VISIBLE);
		}
		
		{
			WebImageView img = (WebImageView) view.findViewById(R.id.img_first);
			img.SCALE_BY_HEIGHT = 220;
			img.LoadWebImg(item.thumb, webTaskManager);
			img.setTag(item);
			img.setVisibility(View.VISIBLE);
		}
	}
}
