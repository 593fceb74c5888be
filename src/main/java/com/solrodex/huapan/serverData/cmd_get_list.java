/*
 * Builds paged list requests and a top-list request and posts them asynchronously to the server,
 * handing each reply to the caller's IOnWebComplete. The paged getters take category and keyword
 * ids from MainActivity's current values and read package name and version through a static
 * resource context, so SetContext must run before any of them. GetTopList needs neither. Headline,
 * video and image lists share the normal-list action code and differ only by the type field and
 * page size.
 */
package com.solrodex.huapan.serverData;

import android.content.Context;

import com.valrevio.fesd77.IOnWebComplete;
import com.valrevio.fesd77.WebThread;
import com.solrodex.huapan.DocList.Data.DocType;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;

import org.json.JSONException;
import org.json.JSONObject;

public class cmd_get_list extends JSONObject {

	/**
	 * Page sizes: articles are fetched 20 at a time, the other typed lists 10, and the hot list
	 * 20.
	 */
	public static final int article_item_get_size = 20;
	public static final int catid_normal = 50;
	public static final int other_item_get_size = 10;
	public static final int top_item_get_size = 20;
	//context for resource!!
	protected static Context resourceContext=null;
	
	/**
	 * Must be called before any paged getter, or the resource lookup in Execute dereferences null.
	 */
	public static void SetContext(Context context)
	{		
		resourceContext = context;		
	}

	// private constructor!!!

	private cmd_get_list(String packageName, String versionCode, int _action,
			int _offset, int _size, int _catid, int _kwid, int nType) {
		try {
			put("action", _action);
			put("offset", _offset);
			put("size", _size);
			put("catid", _catid);
			put("kwid", _kwid);
			put("packageName", packageName);
			put("versionCode", Integer.parseInt(versionCode));
			// The type key is sent only for positive values, so the article list, which passes 0,
			// omits it.
			if (nType>0)
				put("type", nType);
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * The hot-list request carries only action, size and order, with no package, version, category
	 * or offset.
	 */
	private cmd_get_list(boolean bGetTopView) {
		try {
			put("action", serverCmd.cmd_get_hot);
			put("size", top_item_get_size);
			// true orders by "views", false by "shares".
			put("order", bGetTopView?"views":"shares");
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	private static void Execute(String strData, IOnWebComplete iOnWebComplete) {

		WebThread.PostDataAsync(serverCmd.serverUrl, strData, iOnWebComplete);
	}

	private static void Execute(int _action, int _offset, int _size, int _catid,
			int _kwid,int nType, IOnWebComplete iOnWebComplete) {

		// Builds the request with the shared resourceContext, which stays null until SetContext is
		// called.
		cmd_get_list cmd = new cmd_get_list(resourceContext.getResources()
				.getString(R.string.packageName), resourceContext.getResources()
				.getString(R.string.versionCode), _action, _offset, _size, _catid, _kwid, nType);

		String strData = cmd.toString();
		Execute(strData, iOnWebComplete);
	}

	public static void GetArticleList(int _offset, IOnWebComplete iOnWebComplete) {
			// For example, offset 40 sends offset 40, size 20 and action 2001 with no type key.
			Execute(serverCmd.cmd_get_normal_list, _offset, article_item_get_size,
					MainActivity.g_cur_Catid, MainActivity.g_cur_kwid,0, iOnWebComplete);
	}

	
	public static void GetHeadLineList(int _offset, IOnWebComplete iOnWebComplete)
	{
		Execute(serverCmd.cmd_get_headline_list, _offset,
				other_item_get_size, MainActivity.g_cur_Catid, MainActivity.g_cur_kwid,DocType.HEADLINE, iOnWebComplete);
	}

	public static void GetVideoList(int _offset, IOnWebComplete iOnWebComplete) {
			Execute(serverCmd.cmd_get_video_list, _offset,
					other_item_get_size, MainActivity.g_cur_Catid, MainActivity.g_cur_kwid,DocType.VIDEO, iOnWebComplete);
	}
	
	public static void GetImageList(int _offset, IOnWebComplete iOnWebComplete) {
			Execute(serverCmd.cmd_get_image_list, _offset,
					other_item_get_size, MainActivity.g_cur_Catid, MainActivity.g_cur_kwid,DocType.IMAGE_LIST, iOnWebComplete);
	}	
	

	public static void GetTopList(boolean bGetTopView, IOnWebComplete iOnWebComplete) {
		cmd_get_list cmd = new cmd_get_list(bGetTopView);
		String strData = cmd.toString();

		Execute(strData, iOnWebComplete);
		
	}

}
