/*
 * An ImageView that shows a picture fetched from an http or https URL, with shared placeholder
 * bitmaps for the loading and no-image states. LoadWebImg first looks in the cache named
 * CACHE_NAME; on a miss it shows the loading bitmap and queues a fetch, either through a given
 * WebTaskManager or through WebThread.PostDataAsync, with this view as the callback. OnComplete
 * decodes the bytes, caches the bitmap, shows it only if its URL still matches strUrl, and
 * otherwise reposts the fetch a limited number of times. setImageBitmap can rescale to a fixed
 * width or height, and onMeasure sizes the view from the drawable's aspect ratio.
 */
package com.valrevio.fesd77;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class WebImageView extends ImageView implements IOnWebComplete 
{
	/**
	 * Cache store name shared with gf.LoadImage; entries are keyed by URL.
	 */
	public static final String CACHE_NAME = "img";
	/**
	 * When not -1, setImageBitmap scales each bitmap to this width; SCALE_BY_HEIGHT wins when both
	 * are set.
	 */
	public int SCALE_BY_WIDTH = -1;
	public int SCALE_BY_HEIGHT = -1;
	/**
	 * Shared by every instance and null until SetDefaultImg runs, so call it before LoadWebImg.
	 */
	private static Bitmap bmpLoading;
	private static Bitmap bmpNoImg;
	/**
	 * Picks the onMeasure branch; onMeasure resets it from the measure spec modes on each pass.
	 */
	private boolean scaleToWidth = true;
	
	/**
	 * OnComplete sets FAILED first and LOADED only after a decoded bitmap, and the retry check
	 * reads it.
	 */
	private LOAD_STATUS loadStatue = LOAD_STATUS.PENDING;

	/**
	 * URL most recently requested; results for other URLs are cached but not shown.
	 */
	protected String strUrl;
	/**
	 * Number of reposted fetches for strUrl, reset by each LoadWebImg.
	 */
	protected int Retry = 0;
	
	protected Context t_context;
		
	
	public static void SetDefaultImg(Context context, int id_loading, int id_noImg)
	{
		bmpLoading = BitmapFactory.decodeResource(context.getResources(), id_loading);
		bmpNoImg = BitmapFactory.decodeResource(context.getResources(), id_noImg);
	}
	
	public WebImageView(Context context) 
	{
		super(context);
		t_context = context;
	}

	
	public WebImageView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		t_context = context;
	}

	
	public WebImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		t_context = context;
	}
	
	// Scales the bitmap to a fixed height or width (keeping the aspect ratio) when one is configured
	@Override
	public void setImageBitmap(Bitmap bmp)
	{
		int Width, Height;
		if(SCALE_BY_HEIGHT != -1)
		{
			// Example: SCALE_BY_HEIGHT 200 on a 400 wide, 800 high bitmap gives fScale 4.0 and
			// width 100. The scale is truncated for the test, so a ratio from 1.0 to just under
			// 2.0 keeps the bitmap as it is, while 0.5 truncates to 0 and enlarges it.
			int orgHeight = bmp.getHeight();
			int orgWidth = bmp.getWidth();
			Height = SCALE_BY_HEIGHT;
			float fScale = (float)orgHeight / Height;			
			Width = (int)((float)orgWidth / fScale);
			super.setImageBitmap((int)fScale != 1 ? Bitmap.createScaledBitmap(bmp, Width, Height, true) : bmp);
			setScaleType(ScaleType.CENTER_INSIDE);
			scaleToWidth = false;
		}
		else if(SCALE_BY_WIDTH != -1)
		{
			int orgHeight = bmp.getHeight();
			int orgWidth = bmp.getWidth();
			Width = SCALE_BY_WIDTH;
			float fScale = (float)orgWidth / Width;			
			Height = (int)((float)orgHeight / fScale);
			super.setImageBitmap((int)fScale != 1 ? Bitmap.createScaledBitmap(bmp, Width, Height, true) : bmp);
			setScaleType(ScaleType.CENTER_INSIDE);
		}
		else
		{
			super.setImageBitmap(bmp);
			setScaleType(ScaleType.CENTER_INSIDE);
		}		
	}
	
	public void LoadWebImg(String _strUrl, WebTaskManager webTaskManager)
	{
		Retry = 0;
		strUrl = _strUrl;
		if(strUrl.indexOf("http://") != 0 && strUrl.indexOf("https://") != 0)
		{
			setImageBitmap(bmpNoImg);
		}
		else
		{
			Bitmap bm = null;
			// An OutOfMemoryError while reading the cache leaves bm null, so it is handled as a
			// miss and fetched again.
			try {
				ACache myCache = ACache.get(t_context, CACHE_NAME);
				bm = myCache.getAsBitmap(strUrl);
			}
			catch(OutOfMemoryError e)
			{
			}

			if(bm == null)
			{
				if(gf.isOnline(t_context))
				{
					setImageBitmap(bmpLoading);
					
					// With a manager the request goes through its pools; otherwise it runs on its
					// own WebThread.
					if(webTaskManager != null)
						webTaskManager.AddWebTask(strUrl, null, this);
					else
						WebThread.PostDataAsync(strUrl, null, this);
				}
				else
				{
					setImageBitmap(bmpNoImg);
				}
			}
			else
			{
				setImageBitmap(bm);
			}
		}
	}

	/**
	 * Called on the main thread; unlike OnComplete it does not retry.
	 */
	@Override
	public void OnTimeout(String strUrl, String strData) 
	{
		setImageBitmap(bmpNoImg);
	}


	@Override
	public void OnComplete(String strUrl, String strData, byte[] data) 
	{
		try {
			// Starting from FAILED means every path that does not reach a decoded bitmap,
			// including bytes that do not decode, counts toward a retry.
			loadStatue = LOAD_STATUS.FAILED;

			if(data == null)
				setImageBitmap(bmpNoImg);
			else {
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bmp != null) {

					ACache myCache = ACache.get(t_context, CACHE_NAME);
					myCache.put(strUrl, bmp);

					// The result may belong to an earlier request if LoadWebImg was called again
					// meanwhile; it is still cached.
					if (this.strUrl.equalsIgnoreCase(strUrl))
						setImageBitmap(bmp);

					loadStatue = LOAD_STATUS.LOADED;
				}
			}
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			setImageBitmap(bmpNoImg);
		}

		// Retry reposts at 0, 1 and 2, so at most three follow the first attempt; they always use
		// WebThread and the current strUrl.
		if(loadStatue != LOAD_STATUS.LOADED && Retry <= 2)
		{
			Retry++;
			WebThread.PostDataAsync(this.strUrl, null, this);
		}
	}
	
	public int width;
	public int height;

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		// Any bounded width fits the width; only an UNSPECIFIED width with a bounded height fits
		// the height, and both UNSPECIFIED throw.
		if(widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)
		{
			scaleToWidth = true;
		}
		else if(heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST)
		{
			scaleToWidth = false;
		}
		else
		{
			throw new IllegalStateException(
					"width or height needs to be set to match_parent or a specific dimension");
		}
		
		if(getDrawable() == null || getDrawable().getIntrinsicWidth() == 0)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			if (scaleToWidth)
			{
				final int iw = getDrawable().getIntrinsicWidth();
				final int ih = getDrawable().getIntrinsicHeight();
				// Example: width 300 with a 200 by 100 drawable gives heightC 150; with a bound
				// height of 120, heightC becomes 120 and width 240.
				int heightC = width * ih / iw;
				
				if(height > 0 && heightC > height)
				{
					heightC = height;
					width = heightC * iw /ih;
				}
				
				setScaleType(ScaleType.CENTER_CROP);
				setMeasuredDimension(width, heightC);
			}
			else
			{
				// The grandparent's vertical padding is taken from the height only after the width
				// has been computed from the full height; the cast expects a RelativeLayout there.
				int marg = 0;
				if(getParent() != null && getParent().getParent() != null)
				{
					marg += ((RelativeLayout)getParent().getParent()).getPaddingTop();
					marg += ((RelativeLayout)getParent().getParent()).getPaddingBottom();
				}
				final int iw = getDrawable().getIntrinsicWidth();
				final int ih = getDrawable().getIntrinsicHeight();
				width = height * iw / ih;
				height -= marg;
				setMeasuredDimension(width, height);
			}
		}
	}
					
	enum LOAD_STATUS
	{
		LOADED,
		PENDING,
		FAILED;
	}
}
