/*
 * Background worker with a 30-second limit that fetches one document's detail and caches the
 * images it links to. PreLoad builds the worker and starts it with DoWork. run stops early when
 * WiFi is off or when the broker already holds content. Otherwise it posts the document command,
 * parses the JSON reply, and stores the detail only while still online. Then it downloads each img
 * src that is missing from ACache. The caller's Handler(idDoc) is called from the finally block of
 * run and also from OnTimeout.
 */
package com.solrodex.huapan.DocList.Data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valrevio.fesd77.ACache;
import com.valrevio.fesd77.AutoTimeoutThread;
import com.valrevio.fesd77.WebThread;
import com.valrevio.fesd77.gf;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.serverData.CMSItemDetail;
import com.solrodex.huapan.serverData.cmd_get_doc;

import java.io.UnsupportedEncodingException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DocPreLoader extends AutoTimeoutThread {
	public static void PreLoad(Context context, int idDoc, IOnPreLoadComplete fun_onTaskFinishes) {
		DocPreLoader loader = new DocPreLoader(context, idDoc, fun_onTaskFinishes);
		loader.DoWork();
	}
	
	private DocPreLoader(Context context, int idDoc, IOnPreLoadComplete fun_onTaskFinishes) {
		// 30 * 1000 is 30000, passed to AutoTimeoutThread as the limit that triggers OnTimeout.
		super(30 * 1000);
		this.idDoc = idDoc;
		this.context = context;
		this.fun_onTaskFinishes = fun_onTaskFinishes;
	}
	
	@Override
	protected void OnTimeout() {
		if ( null != fun_onTaskFinishes ) {
			fun_onTaskFinishes.Handler(idDoc);
		}
	}
	
	@Override
	public void run() {
		try {
			// Preloading only happens over WiFi and only for documents without cached content
			if ( false == gf.isWIFIConnected(context) ) return;
			CMSItemDetail itemDetail = new CMSItemDetail(idDoc);
			{
				// GetDetail fills itemDetail from the broker, so non-empty content means the
				// document is already stored and needs no fetch.
				MainActivity.g_broker.GetDetail(itemDetail);
				if ( false == gf.isEmptyString(itemDetail.content) ) {
					return;
				}
			}
			{
				String strCmd = cmd_get_doc.GetCmd(context, idDoc);
				byte[] data = WebThread.PostDataSync("https://www.videoportal.example/esc_api/index.php", strCmd);
				// The reply bytes are decoded as UTF-8; a decoding failure is caught by the
				// UnsupportedEncodingException branch.
				String strJson = new String( data, "UTF-8" );
				if ( false == itemDetail.ReadJsonString(strJson) ) {
					return;
				}
				if ( gf.isEmptyString(itemDetail.content) ) {
					return;
				}
				// The detail is stored only while online; when offline, run returns before any
				// image download.
				if ( gf.isOnline(context) ) {
					MainActivity.g_broker.SetDetail(itemDetail);
				} else {
					return;
				}

				LoadHtmlData(itemDetail.content);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			// Runs on every exit from run, including the early returns and caught exceptions, so
			// the caller hears back once run ends.
			if ( null != fun_onTaskFinishes ) {
				fun_onTaskFinishes.Handler(idDoc);
			}
			Cleanup();
		}
	}
	
	private void LoadHtmlData(String strContent) {
		try {
			Document doc = Jsoup.parse(strContent);
			Elements imgs = doc.select("img");
			ACache myCache = ACache.get(context);
			
			for ( int i = 0; i < imgs.size(); i++ ) {
				Element e = imgs.get(i);
				String strText = e.attr("src");
				// The raw src attribute is the cache key, so the same URL is fetched only once
				// across documents.
				Bitmap bmp = myCache.getAsBitmap(strText);
				if ( null == bmp ) {
					byte[] byImg = WebThread.ReadFromWebSync( strText );
					if ( null != byImg ) {
						bmp = BitmapFactory.decodeByteArray(byImg, 0, byImg.length);
						// An undecodable image is not cached, so a later preload tries it again.
						if ( null != bmp ) {
							myCache.put(strText, bmp);
						}
					}
				}
			}
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError ends the whole image loop; images cached before it stay cached.
			e.printStackTrace();
		}
	}

	private int idDoc;
	Context context;
	public interface IOnPreLoadComplete {
		void Handler(int idDoc);
	}
	IOnPreLoadComplete fun_onTaskFinishes;
}
