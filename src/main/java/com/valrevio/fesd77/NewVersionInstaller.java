/*
 * Downloads a file from a URL on a pool thread and then opens it with the package installer.
 * Execute records the version, then starts the task; onPreExecute shows a horizontal progress
 * dialog or a toast, doInBackground streams the response into strFilePathName while publishing a
 * percentage, and onProgressUpdate shows megabytes. onPostExecute dismisses the dialog and starts
 * the install. A null result, when offline, on a non-200 response or on an I/O error, starts no
 * install.
 */
package com.valrevio.fesd77;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solrodex.huapan.Analyze.NewVersionDataLoader;
import com.solrodex.huapan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class NewVersionInstaller extends AsyncTask<Void, Integer, File>
{
	Activity UIActivity;
    String strUrl;
    String strFilePathName;
    int nTotalSize;
    int nRead;
    
    boolean bShowDlg;
	ProgressDialog progress;
	
	static public void Execute(Activity UIActivity, String newVersion, String strUrl, String strFilePathName, boolean bShowDlg)
	{
		NewVersionDataLoader.RegisterInstallNewVersion(UIActivity, newVersion);
		NewVersionInstaller installer = new NewVersionInstaller(UIActivity, strUrl, strFilePathName, bShowDlg);
		// THREAD_POOL_EXECUTOR lets this run alongside other tasks instead of waiting on the
		// serial default executor.
		installer.executeOnExecutor(THREAD_POOL_EXECUTOR);  //启动更新线程
	}
	
	public NewVersionInstaller(Activity UIActivity, String strUrl, String strFilePathName, boolean bShowDlg)
	{
		this.UIActivity = UIActivity;
		this.strUrl = strUrl;
		this.strFilePathName = strFilePathName;
		this.nTotalSize = 0;
		this.nRead = 0;
		
		this.bShowDlg = bShowDlg;
	}
	
	@Override
	protected File doInBackground(Void... params)
	{
		try
		{
			//检查网络状况
			if( !gf.isOnline(UIActivity) )
				return null;
			
			URL url = new URL(strUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
				
			httpURLConnection.setConnectTimeout(3000);  	
			httpURLConnection.setDoInput(true);  
			httpURLConnection.setDoOutput(false);  
			httpURLConnection.setRequestMethod("GET");  
			// Becomes -1 when the server sends no length, which disables percentage updates below.
			nTotalSize = httpURLConnection.getContentLength();//获取文件大小
			
			int responseCode=httpURLConnection.getResponseCode();  
			// Only a 200 response writes the file; any other code disconnects and returns null.
			if( responseCode == 200 )//从返回的输入流读取更新内容
			{
				InputStream inptStream = httpURLConnection.getInputStream();// 取得输入流
				
				File file = new File(strFilePathName);
				
				byte[] buffer = new byte[1024];
				int len;
				OutputStream outputStream = new FileOutputStream(file);
				while ((len = inptStream.read(buffer)) != -1) 
				{  
					outputStream.write(buffer, 0, len);
					nRead += len;
					
					// Without a content length (-1) no percentage can be told.
					if(bShowDlg && nTotalSize > 0)
						this.publishProgress((int)(nRead * 100L / nTotalSize));
					outputStream.flush();  
				}
				
				outputStream.flush();
				inptStream.close();
				outputStream.close();
				
				httpURLConnection.disconnect();
				
				return file;
			}
			else
			{
				httpURLConnection.disconnect();
			}
		} 
		catch (ProtocolException e)
		{
			e.printStackTrace();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}  
		
		return null;
	}

	@Override 
    protected void onPreExecute() 
	{
		super.onPreExecute();
		
		if(bShowDlg)
		{
			progress = new ProgressDialog(UIActivity);
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setIndeterminate(false);
			progress.setTitle("正在下载...");
			progress.setMessage("");
			progress.setMax(100);
			progress.show();
		}
		else
			Toast.makeText(UIActivity, R.string.downloading_new_versiion, Toast.LENGTH_LONG).show();
    }

	@Override 
	protected void onPostExecute(File resultFile) 
	{
		// The dialog exists only in dialog mode, so it is dismissed only then.
		if(bShowDlg)
			progress.dismiss();
		
		RunInstallation(resultFile);			//安装下载的Apk文件
		
		super.onPostExecute(resultFile);
    }

	@Override
    protected void onProgressUpdate(Integer... values) 
	{
		super.onProgressUpdate(values);
		if(bShowDlg)
		{
			progress.setProgress(values[0]);
			
			// Bytes become megabytes rounded to two places, e.g. 1572864 bytes shows as 1.5M.
			float fRead = nRead / (1024.0f * 1024.0f);
			fRead = Math.round(fRead * 100.0f)/100.0f;
			float fTotal = nTotalSize / (1024.0f * 1024.0f);
			fTotal = Math.round( fTotal * 100.0f)/100.0f;
			progress.setMessage(String.valueOf(fRead) + "M/" + String.valueOf(fTotal) + "M");
		}
    }
	
	/**
	 * A null file, from any failed download, starts nothing; the new-task flag lets the installer
	 * open as a separate task.
	 */
	protected void RunInstallation(File file)
	{
	    if(file != null)
		{  
	    	Intent intent = new Intent();  
	          
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(Intent.ACTION_VIEW);    
	        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");//必须加上此行用于开展应用安装  
	        UIActivity.startActivity(intent);   
		}  
	}
}
