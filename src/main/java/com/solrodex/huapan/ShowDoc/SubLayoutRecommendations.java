/*
 * Builds clickable rows for the documents recommended alongside a given item, from the list the
 * broker fills for that item's id and type. Each row shows the title, read count and thumbnail,
 * and a tap loads that document into the owning activity.
 */
package com.solrodex.huapan.ShowDoc;

import android.view.View;
import android.widget.TextView;

import com.valrevio.fesd77.WebImageView;
import com.valrevio.fesd77.gf;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;
import com.solrodex.huapan.serverData.CMSItem;

import java.util.ArrayList;

public class SubLayoutRecommendations {

	private ArrayList<CMSItem> t_myData = new ArrayList<CMSItem>();
	public static final int TopItemCount = 4;
	private ShowDoc_Base UIActivity;

	public SubLayoutRecommendations(CMSItem item, ShowDoc_Base UIActivity) {
		this.UIActivity = UIActivity;

		// The list is filled once here; Count and GetView read only this snapshot.
		MainActivity.g_broker.GetRecommendationList(item.id, item.getType(),
				t_myData);
	}

	public int Count() {
		return t_myData.size();
	}

	/**
	 * idx must be in the range 0 to Count()-1.
	 */
	public View GetView(int idx) {
		CMSItem item = t_myData.get(idx);
		return CreateView(item);
	}

	private View CreateView(CMSItem item) {
		View view;
		view = UIActivity.getLayoutInflater().inflate(
				R.layout.sublayout_recommendation, null);
		SetContent(view, item);
		// The tag carries the item so that the click code can recover which document was tapped.
		view.setTag(item);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v != null) {
					CMSItem data = (CMSItem) v.getTag();
					if (data != null) {
						UIActivity.LoadDocument(data);
					}
				}
			}
		});
		return view;
	}

	private void SetContent(View view, CMSItem item) {
		TextView tv = (TextView) view.findViewById(R.id.doc_title);
		tv.setText(item.title);
		tv.setVisibility(View.VISIBLE);

		tv = (TextView) view.findViewById(R.id.doc_read);
		// The formatted view count gets the read suffix appended.
		String strValue = gf.GetViewAndShareDisplayString(item.views) + "阅读";
		tv.setText(strValue);
		tv.setVisibility(View.VISIBLE);

		WebImageView iv = (WebImageView) view.findViewById(R.id.doc_thumb);
		// The scale size is set before LoadWebImg starts the load.
		iv.SCALE_BY_WIDTH = 120;
		iv.SCALE_BY_HEIGHT = 90;
		iv.LoadWebImg(item.thumb, null);
		iv.setVisibility(View.VISIBLE);
	}

}
