/*
 * Holds one document summary and builds it from server JSON, a database cursor or an Intent, with
 * createIntent and readIntent carrying it between activities. As a Comparator it orders pinned
 * items before the others and newer input times before older ones. equals matches on id and merges
 * the view and share counts into both objects. Preloading is throttled by a static counter shared
 * by all items: BeginPreload raises it and the Handler callback lowers it when a load finishes.
 */
package com.solrodex.huapan.serverData;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.solrodex.huapan.DocList.Data.DocPreLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMSItem implements Comparator<CMSItem>, DocPreLoader.IOnPreLoadComplete {
	public String title;
	public long inputtime;
	public String thumb;
	public int views;
	public int shared;
    public int id;
    public boolean isPreloaded;
    /**
     * With a limit of one, a single preload runs at a time across all items.
     */
    private static final int MAX_LOADER_COUNT = 1;
    public static int g_CurrentOnLoading = 0;

    protected boolean isTop = false;
	protected boolean isAdded = false;

	protected int mDocType;

	public CMSItem() {
    	// -1 stays as the id when no source sets one.
    	id = -1;
        isPreloaded = false;
    }

    public CMSItem(int id) {
        this.id = id;
    }

	public CMSItem(CMSItem src) {
		Copy(src);
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public boolean getTop() {
		return isTop;
	}

	public int getType() {
		return mDocType;
	}

	/**
	 * Copies the summary fields only; the top, added and preloaded flags keep their defaults.
	 */
	public void Copy(CMSItem src) {
		id = src.id;
		title = src.title;
		inputtime = src.inputtime;
		thumb = src.thumb;
		views = src.views;
		shared = src.shared;
		mDocType = src.mDocType;
	}

	public boolean isAvaliable4Adding2List() {
		return !isAdded;
	}

	/**
	 * Example: two unpinned items with input times 200 and 100 give delta -100, so the result is
	 * -1 and the newer one sorts first; a pinned item comes before an unpinned one whatever the
	 * times.
	 */
	public int compare(CMSItem lhs, CMSItem rhs) {
		int nRet = -1;
		if (lhs.isTop && !rhs.isTop)
			nRet = -1;

		else if (rhs.isTop && !lhs.isTop)
			nRet = 1;

		else {
			long delta = rhs.inputtime - lhs.inputtime;
			if (delta > 0)
				nRet = 1;
			else if (delta < 0)
				nRet = -1; // 大时间在更上面，小时间在更下面
			else
				nRet = 0;
		}
		return nRet;
	}

	@Override
	public boolean equals(Object item) {
		CMSItem compare = (CMSItem) item;
		boolean bRet = false;
			// 是否ID全等
			if (this.id == compare.id) {
				bRet = true;
				// 合并阅读数和分享数
				if (this.views < compare.views)
					this.views = compare.views;
				else
					compare.views = this.views;
				if (this.shared < compare.shared)
					this.shared = compare.shared;
				else
					compare.shared = this.shared;
			}
		return bRet;
	}

	public static void Sort(ArrayList<CMSItem> Items) {
			try {
				// The property is set on every call and stays set for the rest of the process.
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				// JVM will use legacy merge sort instead of TimSort
				Comparator<CMSItem> comparator = new CMSItem();
				Collections.sort(Items, comparator);
			} catch (IllegalArgumentException e) {
				// When the sort throws, no error reaches the caller and the list may be left out
				// of order.
				e.printStackTrace();
			}
	}

	protected static CMSItem CMSItemFromJson(JSONObject jDoc) {
		CMSItem story = new CMSItem();
		// Any missing or mistyped key makes the whole item null rather than partly filled.
		try {
			story.id = jDoc.getInt("id");
			story.title = jDoc.getString("title");
			story.thumb = jDoc.getString("thumb");
			story.inputtime = jDoc.getLong("inputtime");
			story.shared = jDoc.getInt("shared");
			story.views = jDoc.getInt("views");
			story.mDocType = jDoc.getInt("news_type");

		} catch (JSONException e) {
			e.printStackTrace();
			story = null;
		}

		return story;
	}
	
	public Intent createIntent(Context packageContext, Class<?> cls) {
		// Carries only the fields that readIntent reads back; the share count is not put in.
		Intent intent = new Intent(packageContext,cls);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("inputtime", inputtime);
		intent.putExtra("views", views);
		intent.putExtra("thumb", thumb);
		intent.putExtra("mDocType", mDocType);
		return intent;
	}	

	public void readIntent(Intent intent)
	{
		this.title = intent.getStringExtra("title");
		this.thumb = intent.getStringExtra("thumb");
		// A missing type defaults to 1.
		this.mDocType = intent.getIntExtra("mDocType", 1);
		// 参数也可能是以字符串传入的，此时必须用getStringExtra
		this.id = intent.getIntExtra("id", 0);
		// An id of 0 means the extras were absent or stored as strings, so id, input time and
		// views are parsed from string extras instead; "42" becomes 42.
		if (this.id ==0)
		{
			try
			{
				// If a parse fails, the fields parsed before it keep their new values and the rest
				// stay as they were.
				this.id = Integer.parseInt(intent.getStringExtra("id"));
				this.inputtime = Integer.parseInt(intent.getStringExtra("inputtime"));
				this.views = Integer.parseInt(intent.getStringExtra("views"));
			}
			catch(NumberFormatException x)
			{
				
			}
		}
		else
		{
			// Without these extras, input time falls back to -1 and views to 0.
			this.inputtime = intent.getLongExtra("inputtime", -1);
			this.views = intent.getIntExtra("views", 0);
		}
	}
	
	public static ArrayList<CMSItem> FromJson(String strJson) {
		JSONObject jDoc;
		ArrayList<CMSItem> stories = null;
		try {
			jDoc = new JSONObject(strJson);
			JSONArray jData = jDoc.getJSONArray("data");
			stories = new ArrayList<CMSItem>();
			CMSItem story;
			// A bad entry is skipped and the rest are still read; entries that fail to parse or
			// lack a positive id are left out. An empty data array gives an empty list, while an
			// unparsable string or a missing data array gives null.
			for (int idx = 0; idx < jData.length(); idx++) {
				try {
					story = CMSItemFromJson(jData.getJSONObject(idx));
					if (story != null && story.id > 0)
						stories.add(story);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			stories = null;
		}
		return stories;
	}

    private boolean CanProceedPreLoad() {
        return ((!this.isPreloaded)
                && g_CurrentOnLoading < MAX_LOADER_COUNT);
    }

    public void BeginPreload(Context context) {
        try {
            if (CanProceedPreLoad()) {
                // The counter goes up before the load starts, so a second call in the meantime
                // already sees the limit reached.
                g_CurrentOnLoading++;
                DocPreLoader.PreLoad(context, this.id, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Handler(int id) {
        try
        {
            // Runs when DocPreLoader reports completion; it marks this item done and frees the
            // slot for the next preload.
            isPreloaded = true;
            g_CurrentOnLoading--;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public static CMSItem ItemFromCursor(Cursor cursor) {
		CMSItem item = new CMSItem();
		item.id = cursor.getInt(cursor.getColumnIndex("id"));
		item.title = cursor.getString(cursor.getColumnIndex("title"));
		item.inputtime = cursor.getInt(cursor.getColumnIndex("inputtime"));
		item.thumb = cursor.getString(cursor.getColumnIndex("thumb"));
		item.views = cursor.getInt(cursor.getColumnIndex("views"));
		item.shared = cursor.getInt(cursor.getColumnIndex("shared"));
		// The type column fills mDocType, and inputtime is read from the cursor as an int.
		item.mDocType = cursor.getInt(cursor.getColumnIndex("type"));
		return item;
	}
    }
