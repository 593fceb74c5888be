package com.valrevio.fesd77;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File cache of bitmaps, one folder per cache name under the app's cache dir; a key (an image
 * URL) is stored under its MD5 digest.
 */
public class ACache
{
	private File cacheDir;

	private ACache(File cacheDir)
	{
		this.cacheDir = cacheDir;
		// The folder is made up front so put can open its file without checking. The result is
		// ignored, since an existing folder also returns false.
		cacheDir.mkdirs();
	}

	/**
	 * The default folder is the one WebImageView reads, so preloaded images are found there.
	 */
	public static ACache get(Context context)
	{
		return get(context, WebImageView.CACHE_NAME);
	}

	public static ACache get(Context context, String cacheName)
	{
		// Each call builds a new instance; instances share nothing but the folder.
		return new ACache(new File(context.getCacheDir(), cacheName));
	}

	public static long getCacheSize(Context context, String cacheName)
	{
		long lSize = 0;
		// Only files directly in the folder are counted. A missing folder gives null here and a
		// size of 0.
		File[] files = new File(context.getCacheDir(), cacheName).listFiles();
		if(files != null)
		{
			for(File file : files)
				lSize += file.length();
		}
		return lSize;
	}

	public Bitmap getAsBitmap(String key)
	{
		File file = fileOf(key);
		// A missing file gives null, as does data BitmapFactory cannot decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void put(String key, Bitmap bmp)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(fileOf(key));
			// PNG is lossless, so the quality argument of 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public void clear()
	{
		File[] files = cacheDir.listFiles();
		if(files != null)
		{
			for(File file : files)
				file.delete();
		}
	}

	private File fileOf(String key)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			// BigInteger(1, ...) reads the digest as positive. %032x pads with zeros, so a digest
			// whose first byte is zero still gives a 32-character name.
			return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
		}
		catch(NoSuchAlgorithmException e)
		{
			// Every Java platform must provide MD5, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
