/*
 * Stores and queries the cmsitem table created by db_helper, giving the app one object for list
 * pages, article details, favorites and recommendations. Each method gets a readable or writable
 * SQLiteDatabase from the helper, runs one SQL statement, and copies cursor rows into CMSItem or
 * CMSItemDetail objects, list rows through CMSItem.ItemFromCursor. The constructor has to run
 * first, since it reads the schema version from resources and opens the database. Rows are keyed
 * by id, so lookups by id match at most one row.
 */
package com.solrodex.huapan.SQLite;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodex.huapan.DocList.Data.DocType;
import com.solrodex.huapan.R;
import com.solrodex.huapan.serverData.CMSItem;
import com.solrodex.huapan.serverData.CMSItemDetail;

import java.util.ArrayList;
import java.util.Random;

public class db_broker {
	private db_helper helper;
	Activity UIActivity;

	public db_broker(Activity activity) {
		this.UIActivity = activity;
		// The version string resource must parse as an integer, or parseInt throws
		// NumberFormatException and no broker is built.
		String strVersion = UIActivity.getResources().getString(R.string.dbVersion);
		int Version = Integer.parseInt(strVersion);
		helper = new db_helper(activity, Version);
		// open database one time on APP start up
		helper.Connect(true);
	}
	
	/**
	 * Returns the stored id when a row with this id exists, or -1 when none does; InsertOrUpdate
	 * uses the -1 to choose between Insert and Update.
	 */
	protected int CheckExist(int id) { 
		SQLiteDatabase db = helper.Connect(true);
		final String strCmd = "SELECT id FROM cmsitem "
				+ " WHERE id=?";
		
		int nRetID = -1;
		Cursor cursor = db.rawQuery(strCmd, new String[]{String.valueOf(id)});
		// id is the primary key, so at most one row comes back and one moveToNext is enough.
		if (cursor.moveToNext()) {
			nRetID = cursor.getInt(0);
		}
		cursor.close();
		return nRetID;
	}
	
	/**
	 * Returns 0 when the item was new and got inserted, 1 when an existing row was updated.
	 */
	public int InsertOrUpdate(final CMSItem item) {
		int nResult = 0;
		if (CheckExist(item.id) == -1) {
			// not exist
			nResult = 0;
			Insert(item);
		}
		else {
			// exist already
			nResult = 1;
			Update(item);
		}
		return nResult;	
	}
	
	/**
	 * Writes only the list columns: content, description and url stay null and favorite takes its
	 * column default of 0 until WriteContent, SetDetail or AddOrRemoveFavorite set them. A
	 * duplicate id makes execSQL throw SQLException.
	 */
	protected int Insert(final CMSItem item) {
		int ret = 0;
		SQLiteDatabase db = helper.Connect(false);
		final String cmd = "INSERT INTO cmsitem (id,title,inputtime,thumb,views,shared,type) "
				+ "VALUES(?,?,?,?,?,?,?)";
		db.execSQL(cmd,new Object[] {
				item.id,
				item.title,
				item.inputtime,
				item.thumb,
				item.views,
				item.shared,
				item.getType()				
			});
		ret = 1;
		return ret;
	}
	
	protected int Update(final CMSItem item) {
		int ret = 0;
		SQLiteDatabase db = helper.Connect(false);
		// Refreshes views, type, inputtime and thumb only, leaving title, shared, favorite and the
		// detail columns as stored, so updating an item keeps its favorite flag.
		final String cmd = "UPDATE cmsitem set views=?,type=?,inputtime=?,thumb=? WHERE id=?";
		db.execSQL(cmd,new Object[] {
			item.views,	item.getType(), item.inputtime,	item.thumb, item.id	});
		ret = 1;
		return ret;
	}
	
	public boolean IsAddedAsFavorite(int id) {
		SQLiteDatabase db = helper.Connect(true);
		final String cmd = "SELECT id FROM cmsitem WHERE favorite=1 AND id=?";
		Cursor cursor = db.rawQuery(cmd,new String[] {String.valueOf(id)});
		// The count is nonzero only when the row exists and its favorite flag is 1.
		boolean bExists = cursor.getCount() != 0;
		cursor.close();
		return bExists;
	}
	
	private void AddViewCount(SQLiteDatabase db, int id) {
		final String cmd = "UPDATE cmsitem SET views=views+1 WHERE id=?";
		db.execSQL(cmd,new Object[] {	id		});
	}
	
	/**
	 * Returns the content of the matching row, or the initial empty string when no row has this
	 * id.
	 */
	public String ReadContent(int idDoc) {
		String strRet = "";
		SQLiteDatabase db = helper.Connect(false);
		final String cmd = "SELECT content FROM cmsitem WHERE id=?";
		Cursor cursor = db.rawQuery(cmd,new String[] {String.valueOf(idDoc)});
		while (cursor.moveToNext()) {
			strRet = cursor.getString(0);
		}
		cursor.close();
		return strRet;		
	}

	public int WriteContent(int idDoc, String content) {
		int ret = 0;
		SQLiteDatabase db = helper.Connect(false);
		final String cmd = "UPDATE cmsitem set content=? WHERE id=?";
		db.execSQL(cmd,new Object[] {	content,	idDoc		});
		ret = 1;
		return ret;		
	}
	
	/**
	 * Fills itemDetail from its row and returns the number of rows read, 0 or 1. It then adds one
	 * to the stored view count even when no row matched, where the UPDATE changes nothing, so
	 * every call counts as a view and needs the writable connection.
	 */
	public int GetDetail(CMSItemDetail itemDetail) {
		int nCount = 0;
		SQLiteDatabase db = helper.Connect(false);
		final String cmd = "SELECT content,url,description,shared FROM cmsitem WHERE id=?";
		Cursor cursor = db.rawQuery(
				cmd,new String[] {String.valueOf(itemDetail.id)});
		while (cursor.moveToNext()) {
			itemDetail.content = cursor.getString(0);
			itemDetail.url = cursor.getString(1);
			itemDetail.description = cursor.getString(2);
			itemDetail.shared = cursor.getInt(3);
			nCount ++;
		}
		cursor.close();	
		AddViewCount(db, itemDetail.id);
		return nCount;
	}
	
	public int SetDetail(CMSItemDetail itemDetail) {
		int ret = 0;
		SQLiteDatabase db = helper.Connect(false);
		final String cmd = "UPDATE cmsitem set "
				+ "content=?,url=?,description=?,shared=? WHERE id=?";
		db.execSQL(cmd,new Object[] {	
				itemDetail.content,
				itemDetail.url,
				itemDetail.description,
				itemDetail.shared,
				itemDetail.id
				});
		ret = 1;
		return ret;		
	}

	/**
	 * Both values are ints formatted into the SQL with %d, e.g. id 42 with bAdd true gives "UPDATE
	 * cmsitem set favorite=1 WHERE id=42".
	 */
	public int AddOrRemoveFavorite(int id, boolean bAdd) {
		int ret = 0;
		SQLiteDatabase db = helper.Connect(false);
		final String cmd = "UPDATE cmsitem set "
				+ "favorite=%d WHERE id=%d";
		final String formatCmd = String.format(cmd,
			bAdd? 1 : 0,
			id);
		db.execSQL(formatCmd);
		ret = 1;
		return ret;	
	}
	
	/**
	 * Appends every favorite row to items, newest inputtime first, without clearing the list, and
	 * returns how many it appended.
	 */
	public int ReadFavorite(ArrayList<CMSItem> items) {
		SQLiteDatabase db = helper.Connect(true);
		int nCount = 0;
		final String strCmd = "SELECT id,title,inputtime,thumb,views,shared,type "
				+ "FROM cmsitem WHERE favorite=1 "
				+ "ORDER BY inputtime DESC";
		Cursor cursor = db.rawQuery(strCmd, new String[] {});
		while (cursor.moveToNext()) {
			CMSItem item = CMSItem.ItemFromCursor(cursor);
			items.add(item);
			nCount++;			
		}
		cursor.close();
		return nCount;		
	}
	
	/**
	 * TOP_VIEW orders by views, every other type by shared, both descending, and at most 20 rows
	 * come back.
	 */
	private ArrayList<CMSItem> ReadTopList(final int type) {
		final ArrayList<CMSItem> items = new ArrayList<CMSItem>();
		SQLiteDatabase db = helper.Connect(true);
		String strCmd = "SELECT id,title,inputtime,thumb,views,shared,type FROM cmsitem ";
		if (type == DocType.TOP_VIEW) {
			strCmd += " ORDER BY views DESC";
		}
		else {
			strCmd += " ORDER BY shared DESC";				
		}	
		strCmd += " LIMIT ";		
		strCmd += String.valueOf(20);
		Cursor cursor = db.rawQuery(strCmd, new String[] {});
		while (cursor.moveToNext()) {
			CMSItem item = CMSItem.ItemFromCursor(cursor);
			items.add(item);
		}	
		cursor.close();
		return items;		
	}
	
	/**
	 * Ranked types go through ReadTopList and ignore start and size. Other types page through rows
	 * newest first: start 40 and size 20 give LIMIT 20 OFFSET 40, rows 41 to 60.
	 */
	public ArrayList<CMSItem> Read(final int type, final int start, final int size) {
		ArrayList<CMSItem> items;
		// -1 and -2 are the ranked lists
		if (type == DocType.TOP_VIEW || type == DocType.TOP_SHARE) {
			items = ReadTopList(type);
		}
		else {
			items = new ArrayList<CMSItem>();
			SQLiteDatabase db = helper.Connect(true);
			String strCmd = "SELECT id,title,inputtime,thumb,views,shared,type FROM cmsitem ";
			if (type != DocType.ALL) {
				// type 1 lists items of every type
				strCmd += "WHERE type=" + String.valueOf(type);
			}
			strCmd += " ORDER BY inputtime DESC";
			strCmd += " LIMIT ";
			strCmd += String.valueOf(size);
			strCmd += " OFFSET ";
			strCmd += String.valueOf(start);
			Cursor cursor = db.rawQuery(strCmd, new String[] {});
			while (cursor.moveToNext()) {
				CMSItem item = CMSItem.ItemFromCursor(cursor);
				items.add(item);
			}	
			cursor.close();
		}
		return items;
	}

	private String GetTopClause() {
		String strClause = "";
		Random rand = new Random();
		// nextInt(77) yields 0 to 76 and % 4 folds it to 0 to 3: residue 0 has 20 values (0, 4,
		// ... 76) and 1 to 3 have 19 each, so shared ordering gets 39 of 77 chances and views
		// ordering 38 of 77.
		int nRandom = rand.nextInt(77);
		nRandom = nRandom % 4;
		switch(nRandom) {
		case 0:
		case 1:
			strClause = "ORDER BY shared DESC";
			break;
			
		case 2:
		case 3:
			strClause = "ORDER BY views DESC";
			break;
			
		case 4:
			strClause = "ORDER BY inputtime";
			break;
			
		case 5:
			strClause = "ORDER BY inputtime DESC";
			break;
			
		case 6:
			strClause = "ORDER BY title";
			break;
			
		case 7:
			strClause = "ORDER BY title DESC";
			break;
			
		case 8:
			strClause = "ORDER BY thumb";
			break;
			
		case 9:
			strClause = "ORDER BY thumb DESC";
			break;
		}
		return strClause; 
	}
	
	/**
	 * Appends up to four items of docType other than nCurID and returns how many it appended; the
	 * ordering is drawn at random per call, so repeated calls can return a different set.
	 */
	public int GetRecommendationList(int nCurID, int docType, ArrayList<CMSItem> items) {
		SQLiteDatabase db = helper.Connect(true);
		int nCount = 0;
		// only items from the last seven days
		final long timeline = System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 7;
		String strCmd = "SELECT id,title,inputtime,thumb,views,shared,type FROM cmsitem "
				+ "WHERE type=? AND id!=? AND inputtime > ?";
		strCmd +=  GetTopClause();
		strCmd += " LIMIT ";
		strCmd += String.valueOf(4);
		Cursor cursor = db.rawQuery(strCmd
				, new String[] {
				String.valueOf(docType),
				String.valueOf(nCurID),
				String.valueOf(timeline)
		});
		while (cursor.moveToNext()) {
			CMSItem item = CMSItem.ItemFromCursor(cursor);
			items.add(item);
			nCount++;
		}	
		cursor.close();
		return nCount;
	}
}
