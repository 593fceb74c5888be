/*
 * Runs one HTTP request on a background thread through AutoTimeoutThread and hands the result to
 * an IOnWebComplete on the main thread. PostDataAsync builds and starts a WebThread, and run calls
 * PostDataSync, which posts form data when strData is not empty and otherwise fetches through
 * ReadFromWebSync. A null body, from a status other than 200, an I/O error or running out of
 * memory, is reported through OnTimeout, the same callback the timeout path uses. WebTask also
 * calls the static synchronous methods directly.
 */
package com.valrevio.fesd77;

import com.tencent.open.utils.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebThread extends AutoTimeoutThread
{
	protected String t_strUrl;
	protected String t_strData;
	
	protected IOnWebComplete onComplete;
	
	protected WebThread(String strUrl, String strData, IOnWebComplete onComplete)
	{
		t_strUrl = strUrl;
		t_strData = strData;
		this.onComplete = onComplete; 
	}
	
	/**
	 * Matches on URL and data; unlike WebTask.equals, two null data values count as equal.
	 */
	public boolean equals(Object item)
	{
		WebThread compare = (WebThread) item;
		boolean result = false;
		
		if(t_strUrl.equals(compare.t_strUrl))
		{
			if(t_strData != null)
				result = compare.t_strData != null ? t_strData.equals(compare.t_strData) : false;
			else
				result = compare.t_strData == null;
		}
		
		return result;
	}
	
	@Override
	public void run() 
	{
		// Blocks until the request ends; Cleanup is called before either callback is posted.
		final byte[] byResult = PostDataSync(t_strUrl, t_strData);
		
		Cleanup();
		
		// A null result goes to OnTimeout, so the callback cannot tell a failed response from a
		// timeout.
		if(byResult == null)
		{
			OnTimeout();
		}
		else if(onComplete != null)
		{
			ThreadManager.getMainHandler().post(new Runnable() {
				
				@Override
				public void run() {
					onComplete.OnComplete(t_strUrl, t_strData, byResult);
				}
			});
		}
	}
	@Override
	protected void OnTimeout() 
	{
		if(onComplete != null)
		{
			ThreadManager.getMainHandler().post(new Runnable() {
				
				@Override
				public void run() {
					onComplete.OnTimeout(t_strUrl, t_strData);
				}
			});
		}
	}
	
	public static void PostDataAsync(String url, String strData, IOnWebComplete onComplete)
	{
		WebThread wb = new WebThread(url, strData, onComplete);
		wb.DoWork();
	}

	
	/**
	 * Plain GET with the connection's default timeouts; returns the whole body, or null on a
	 * status other than 200 or on a malformed URL or I/O error.
	 */
	public static byte[] ReadFromWebSync(String strUrl)
	{
		byte[] byRet = null;
		
		InputStream inputStream = null;
		HttpURLConnection httpURLConnection = null;
		try {
			URL url = new URL(strUrl);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			// Reading the status code is what sends the request.
			if (httpURLConnection.getResponseCode() != 200)
			{
				return byRet;
			}
			inputStream = httpURLConnection.getInputStream();
			byRet = dealResponseResult(inputStream);
			// Nulling the stream after closing it keeps the finally block from closing it a second
			// time.
			inputStream.close();
			inputStream = null;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if(inputStream != null)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}					
			}
			// Also releases the error stream of a response other than 200.
			if(httpURLConnection != null)
				httpURLConnection.disconnect();
		}

		return byRet;
	}
	
	// Posts strData as a form body; without data the URL is simply fetched
	public static byte[] PostDataSync(String strUrl, String strData)
	{
		byte[] result = null;

		InputStream inputStream = null;
		// These flags, not null checks, decide what the finally block releases; inputOpened is
		// cleared after a normal close.
		boolean inputOpened = false;
		HttpURLConnection httpURLConnection = null;
		boolean httpOpened = false;
		
		try {
			// Null, blank or the text "null" counts as no data and gives a plain fetch.
			if(gf.isEmptyString(strData))
			{
				result = ReadFromWebSync(strUrl);
			}
			else
			{
				// Encoding before the connection opens means an encoding failure, caught as an
				// IOException, leaves nothing to release.
				byte[] byData = strData.getBytes("UTF-8");
				
				URL url = new URL(strUrl);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpOpened = true;
				
				httpURLConnection.setDoInput(true);
				// Five-second limits apply only to this POST path; ReadFromWebSync sets none.
				httpURLConnection.setConnectTimeout(5000); 
				httpURLConnection.setReadTimeout(5000);
				
				if(byData != null)
				{
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setUseCaches(false);
					httpURLConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					// The length is the UTF-8 byte count, so multi-byte characters are counted
					// correctly.
					httpURLConnection.setRequestProperty("Content-Length",
							String.valueOf(byData.length));
					
					OutputStream outputStream = httpURLConnection.getOutputStream();
					outputStream.write(byData);
				}
				else
					httpURLConnection.setRequestMethod("GET");
				

				
				if (httpURLConnection.getResponseCode() != 200) {
					return result;
				}
				inputStream = httpURLConnection.getInputStream();
				inputOpened = true;
				result = dealResponseResult(inputStream);
				inputStream.close();
				inputStream = null;
				inputOpened = false;
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if(inputOpened)
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(httpOpened)
			{
				httpURLConnection.disconnect();
			}
		}

		return result;
	}
	
	/**
	 * Copies the stream into memory in 1024-byte chunks and returns null if reading fails or
	 * memory runs out; the caller closes the stream.
	 */
	protected static byte[] dealResponseResult(InputStream inputStream) {
		byte[] bs = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
			bs = byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oe) {
			oe.printStackTrace();
		} finally {
			try {
				byteArrayOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bs;
	}

	
    

    
    
}
