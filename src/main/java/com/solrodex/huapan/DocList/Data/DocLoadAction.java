/*
 * Integer codes for how a document list is being loaded; DocList_Top compares against
 * refresh_from_web.
 */
package com.solrodex.huapan.DocList.Data;

public class DocLoadAction {
	public static final int none = 0;
	public static final int init_from_cache = 1;
	public static final int load_from_web = 2;
	public static final int refresh_from_web = 3;
	public static final int init_from_web = 4;
}
