/*
 * Builds share-outcome records from the WeChat, Weibo and QQ share callbacks. Each record is a
 * JSON object whose body carries only the server action, the document id and the share target. The
 * outcome code and the messages live in public fields outside the JSON, where ShareResultHandler
 * reads them to decide whether to upload. CreateCmd copies nDocID and nShareTarget at the moment
 * it runs, so every factory sets both fields before calling it.
 */
package com.solrodex.huapan.ShareHandler;

import com.valrevio.fesd77.Item4Share;
import com.solrodex.huapan.serverData.serverCmd;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResult extends JSONObject{
	/**
	 * Starts at -1 so that a result never given a real id is skipped by ShareResultHandler, which
	 * requires an id above zero.
	 */
	public int nDocID = -1;
	public int nShareTarget;
	public int nErrCode;
	public String strErrorMsg;
	public String strMoreInfo;

	public static final int SUCCEEDED = 0;
	public static final int ERROR = 1;
	public static final int CANCEL = 2;

	/**
	 * Success record for a target the caller picks; the Weibo response handler passes
	 * Item4Share.SinaWeibo.
	 */
	static public ShareResult Construct(int nDocID, int nTarget){
		ShareResult ret = new ShareResult();
		ret.nShareTarget = nTarget;
		ret.nDocID = nDocID;
		
		ret.nErrCode = ShareResult.SUCCEEDED;
		ret.CreateCmd();
		return ret;
	}

	/**
	 * A Weibo exception is always recorded as ERROR, with both forms of the exception message
	 * kept.
	 */
	static public ShareResult Construct(int nDocID, WeiboException e){
		ShareResult ret = new ShareResult();
		ret.nDocID = nDocID;
		ret.nShareTarget = Item4Share.SinaWeibo;

		ret.nErrCode = ShareResult.ERROR;
		ret.strMoreInfo = e.getLocalizedMessage();
		ret.strErrorMsg = e.getMessage();
		ret.CreateCmd();
		return ret;
	}

	/**
	 * bToMoment chooses between the Moments and friend targets, and a null response counts as
	 * success.
	 */
	static public ShareResult Construct(int nDocID, boolean bToMoment, BaseResp baseResp){
		ShareResult ret = new ShareResult();
		ret.nShareTarget = bToMoment? Item4Share.WeChatMoment: Item4Share.WeChatFriend;
		ret.nDocID = nDocID;
		
		if( baseResp == null ){
			ret.nErrCode = ShareResult.SUCCEEDED;
		}
		else{
			switch( baseResp.errCode ){
			// Denied and failed sends both become ERROR and keep the SDK's error string and
			// transaction id.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				ret.nErrCode = ShareResult.ERROR;
				ret.strErrorMsg = baseResp.errStr;
				ret.strMoreInfo = baseResp.transaction;
				break;
			case BaseResp.ErrCode.ERR_OK:
				ret.nErrCode = ShareResult.SUCCEEDED;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
		    default:
		    	break;
			}
		}
		
		ret.CreateCmd();
		return ret;
	}
	

	/**
	 * Every QQ UiError is recorded as ERROR with target QQ, whatever QQ share produced it.
	 */
	static public ShareResult Construct(int nDocID, UiError uiError){
		ShareResult ret = new ShareResult();
		ret.nDocID = nDocID;
		ret.nShareTarget = Item4Share.QQ;

		ret.nErrCode = ShareResult.ERROR;
		ret.strErrorMsg = uiError.errorMessage;
		ret.strMoreInfo = uiError.errorDetail;
		ret.CreateCmd();
		return ret;
	}

	/**
	 * A JSONException is only printed, so the record can be missing the keys after the one that
	 * failed.
	 */
	private void CreateCmd(){
		try {
	      put("action", serverCmd.cmd_share_result);
		  put("news",nDocID);
		  put("to",nShareTarget);
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
