/*
 * Extends a document summary with its body, link and description, filled from the detail JSON, and
 * turns it into a share item for a chosen share target.
 */
package com.solrodex.huapan.serverData;

import com.valrevio.fesd77.Item4Share;

import org.json.JSONException;
import org.json.JSONObject;

public class CMSItemDetail extends CMSItem {
    public String content;
    public String url;
    public String description;

	public CMSItemDetail(int idDoc) {
		super(idDoc);
	}

	public CMSItemDetail(CMSItem src) {
		super(src);
	}
	
	public CMSItemDetail()
	{
		
	}

	/**
	 * Returns false if any of the four keys is missing; fields set before the failing key keep
	 * their new values.
	 */
	public boolean ReadJsonString(String strJson) {
		boolean result = true;

		JSONObject jDoc;
		try {
			jDoc = new JSONObject(strJson);
             JSONObject jData = jDoc.getJSONObject("data");
             this.url = jData.getString("url");
             this.description = jData.getString("description");
             this.shared = jData.getInt("shared");
             // Page break markers are removed from the body.
             this.content = jData.getString("content").replace("[page]", "");
             // The host is matched in any case; the rest of the URL keeps its case.
             this.url = this.url.replaceAll("(?i)www\\.video-portal\\.example", "m.video-portal.example");
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public Item4Share ConvertToShareItem(int nTarget)
	{
		Item4Share ret = new Item4Share();
		// url is set only by ReadJsonString, so that must have run before the share URL is built
		// from link, id and target.
		ret.url = Item4Share.GenerateShareUrl(this.url, this.id, nTarget);
		ret.description = this.description;
		ret.thumb = this.thumb;
		ret.title = this.title;
		ret.id = this.id;
		return ret;		
	}
}
