package com.solrodex.huapan.SQLite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns huapan.db; the schema exists only in onCreate, so a new column needs a version bump with
 * real upgrade SQL.
 */
public class db_helper extends SQLiteOpenHelper {

	// name of database
	public static final String DATABASE_NAME = "huapan.db";
	   
	public db_helper(Context context, int Version) {                // context means Activity of UI
		// cursorFactory "null" means default cursor
		super(context, DATABASE_NAME, null, Version);
	}
	
	public db_helper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	/** 
     * @param bReadOnly true : create a connection in read only mode 
     *                  false: create a connection to operation database 
     * @return SQLiteDatabase: instance of SQLiteDatabase, main data storage 
     */   
	public SQLiteDatabase Connect(boolean bReadOnly) {
		// getReadableDatabase normally returns the same writable handle, so both modes share one
		// connection.
		return bReadOnly? this.getReadableDatabase() : this.getWritableDatabase();
	}

	// initialize database on application first startup
	@Override  
    public void onCreate(SQLiteDatabase db) {
		CreateTable_CMSItem(db);
	}	

	// called when detect database version is different from application specified version
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	 	//To prevent loss of data,no SQL is executed  
			return;
	}
	
	private void CreateTable_CMSItem(SQLiteDatabase db) {
		String strCmd = "CREATE TABLE cmsitem ("
				+ "id INTEGER NOT NULL PRIMARY KEY, "
				+ "title TEXT NOT NULL,"
				+ "inputtime INTEGER NOT NULL,"
				+ "thumb TEXT NOT NULL,"
				+ "views INTEGER NOT NULL,"
				+ "shared INTEGER NOT NULL,"
				+ "type INTEGER NOT NULL," 
				+ "content TEXT," 
				+ "favorite INTEGER DEFAULT 0,"
				+ "description TEXT,"
				+ "url TEXT)"; 
		db.execSQL(strCmd);
	}

	/**
	 * Not passed to any constructor here, so it is never used.
	 */
	class DBErrorHandler implements DatabaseErrorHandler {
		@Override
		public void onCorruption(SQLiteDatabase dbObj) {        
		}
	}
}
