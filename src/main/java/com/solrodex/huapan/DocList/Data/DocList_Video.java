/*
 * Video documents list that requests pages of ten from the server through the base class, plus a
 * static helper that fills a shared row view for one video. The helper shows the video sub-layout
 * and hides the headline, article and first-image ones. It fills the titles and play count, then
 * starts the thumbnail load through the given WebTaskManager.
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

public class DocList_Video extends DocList_Base {
	
	public DocList_Video(
			Activity UIActivity,
			MainListAdapter mainListAdapter,
			ArrayList<CMSItem> mainList,
			IOnDocLoadComplete fun_onLoadComplete
			) {
		super(UIActivity, mainListAdapter, mainList, DocType.VIDEO, fun_onLoadComplete);
		// Ten items are requested per page.
		mLoadCount = 10;
	}

	@Override
	protected void ExecuteGetCmd(int nStart) {
		cmd_get_list.GetVideoList(nStart, new OnWebComplete() );
	}
	
	public static void SetView(Activity UIActivity, WebTaskManager webTaskManager, View view, CMSItem item) {
		view.findViewById(R.id.doc_list_layout_headline).setVisibility(View.GONE);
		view.findViewById(R.id.doc_list_layout_article).setVisibility(View.GONE);
		view.findViewById(R.id.doc_list_first_img).setVisibility(View.GONE);
		// Every sub-layout's visibility is set, so a row filled earlier by a DocList_HeadImg
		// helper shows only the video look.
		view.findViewById(R.id.doc_list_layout_video).setVisibility(View.VISIBLE);
		{
			{
				// The upper title holds the same text but is INVISIBLE, so it keeps its layout
				// space without showing.
				TextView tv = (TextView) view.findViewById(R.id.video_title_upper);
				tv.setText(item.title);
				tv.setVisibility(View.INVISIBLE);
			}
			
			{
				TextView tv = (TextView) view.findViewById(R.id.vieo_title);
				tv.setText(item.title);
				tv.setVisibility(View.VISIBLE);
			}
			
			{
				TextView tv = (TextView) view.findViewById(R.id.video_view);
				// The view count is formatted by gf.GetViewAndShareDisplayString and followed by
				// the label for plays.
				tv.setText(gf.GetViewAndShareDisplayString(item.views) + "次播放");
				tv.setVisibility(View.VISIBLE);
			}
		}
		
		{
			WebImageView img = (WebImageView) view.findViewById(R.id.img_video);
			img.SCALE_BY_HEIGHT = 220;
			img.LoadWebImg(item.thumb, webTaskManager);
			img.setTag(item);
			img.setVisibility(View.VISIBLE);
		}
	}
}
