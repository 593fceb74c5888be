/*
 * Integer codes for the kinds of document lists and pages, with Type2String giving names for
 * logging or display. The two top lists use negative values, and 5 and 6 are not defined.
 */
package com.solrodex.huapan.DocList.Data;

public class DocType {
	public static final int TOP_SHARE = -2;
	public static final int TOP_VIEW = -1;
	
	public static final int FAVORITES = 0;
	public static final int ALL = 1;
	
	public static final int HEADLINE = 2;
	public static final int VIDEO = 3;
	public static final int IMAGE_LIST = 4;
	
	public static final int SETTINGS = 7;
	
	public static String Type2String( int nType ) {
		// Any code without a case, such as 5, returns "UNKNOWN".
		String str = "UNKNOWN";
		
		switch ( nType ) {
		case TOP_SHARE:
			str = "TOP_SHARE";
			break;
		case TOP_VIEW:
			str = "TOP_VIEW";
			break;
		case FAVORITES:
			str = "FAVORITES";
			break;			
		case ALL:
			str = "ALL";
			break;
		case HEADLINE:
			str = "HEADLINE";
			break;
		case VIDEO:
			str = "VIDEO";
			break;
		case IMAGE_LIST:
			str = "IMAGE_LIST";
			break;
		case SETTINGS:
			str = "SETTINGS";
			break;
		}

		return str;
	}
}
