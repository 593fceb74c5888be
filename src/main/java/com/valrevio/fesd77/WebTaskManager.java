package com.valrevio.fesd77;

import com.tencent.open.utils.ThreadManager;

import java.util.ArrayList;

public class WebTaskManager {
	
	/**
	 * One serial queue; the head task is the one running, and it is removed when it finishes or
	 * times out.
	 */
	class WebTaskPool extends ArrayList<WebTask> implements OnWebTaskFinishes
	{
		// Runs on the finished task's thread, so it takes the lock AddWebTask holds on the UI thread.
		@Override
		public void OnFinishes() 
		{
			synchronized(WebTaskManager.this)
			{
				try
				{
					if(this.size() >= 1)
					{
						this.remove(0);
						RunNextTask();
					}
				}
				catch(NullPointerException e)
				{
					e.printStackTrace();
				}
			}
		}

		private void RunNextTask()
		{
			// While paused, queued tasks wait; Resume starts the head of each pool again.
			if(bPause) return;
			
			if(this.size() >= 1)
			{
				WebTask task = this.get(0);
				task.DoWork();
			}
		}
			
		private void AddTask(String url, String data, IOnWebComplete onComplete)
		{
			WebTask task = new WebTask(url, data, this, onComplete);
			this.add(task);
			RunNextTask();
		}
		
		private boolean IsTaskIncluded(String url, String data)
		{
			WebTask task2Find = new WebTask(url, data, null, null);
			return this.indexOf(task2Find) == -1 ? false : true;
		}		
	}
	
	class WebTask extends AutoTimeoutThread
	{
		protected OnWebTaskFinishes onComplete;
		protected IOnWebComplete fun_Handler;
		protected String url;
		protected String data;
		
		protected boolean IsRunning = false;
		
		public WebTask(String url, String data, OnWebTaskFinishes onComplete, IOnWebComplete onOutsideComplete)
		{
			this.url = url;
			this.data = data;
			
			// The lookup probes in IsTaskIncluded pass nulls and are never started.
			this.onComplete = onComplete;
			this.fun_Handler = onOutsideComplete;
		}
		
		public synchronized void DoWork()
		{
			// The head task may be started again by AddTask or Resume; this flag makes sure it
			// only runs once.
			if(IsRunning) return;
			
			IsRunning = true;
			super.DoWork();
		}
		
		public boolean equals(Object item)
		{
			WebTask compare = (WebTask) item;
			boolean result = false;
			
			if(url.equals(compare.url))
			{
				// Tasks without data never match, so each image view that asks for a URL gets
				// its own callback.
				if(data != null)
					result = compare.data != null ? data.equals(compare.data) : false;
				else
					result = false;
			}
			
			return result;
		}

		@Override
		public void run() 
		{
			
			// Data, when there is any, is posted; without it the URL is fetched.
			final byte[] byResult = WebThread.PostDataSync(url, data);

			// The task is taken off the pool before the result is posted, so the next
			// queued task can start at once; a task without a callback finishes too.
			onComplete.OnFinishes();
			if(fun_Handler != null)
			{
				ThreadManager.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						fun_Handler.OnComplete(url, data, byResult);
					}
				});
			}	
			
			Cleanup();
		}

		@Override
		protected void OnTimeout() 
		{
			onComplete.OnFinishes();
			if(fun_Handler != null)
			{
				ThreadManager.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						fun_Handler.OnTimeout(url, data);
					}
				});
			}
		}
		
	}
	

	
	interface OnWebTaskFinishes
	{
		void OnFinishes();
	}
	
	protected WebTaskPool[] mTasks;

	private int nPoolCount = 5;
	protected boolean bPause = false;
	
	public WebTaskManager(int nPoolCount)
	{
		Init(nPoolCount);
	}
	
	public WebTaskManager()
	{
		Init(nPoolCount);
	}
	
	protected void Init(int nPoolCount)
	{
		this.nPoolCount = nPoolCount;
		mTasks = new WebTaskPool[nPoolCount];
		for(int i = 0; i<nPoolCount; i++)
		{
			mTasks[i] = new WebTaskPool();
		}
	}
	
	public synchronized int getTaskCount()
	{
		int nCount = 0;
		for(int i=0; i<nPoolCount; i++)
		{
			nCount += mTasks[i].size();
		}
		
		return nCount;
	}
	
	// Picks the pool with the fewest queued tasks (the last one on ties)
	private WebTaskPool getFreePool()
	{
		int nRet = 0;
		int nMin = mTasks[0].size();
		
		// Using <= makes the last of the equally small pools win.
		for(int i=1; i<nPoolCount; i++)
		{
			if(mTasks[i].size() <= nMin)
			{
				nMin = mTasks[i].size();
				nRet = i;
			}
		}
		
		if(nRet >= nPoolCount) nRet = nPoolCount - 1;
		
		return mTasks[nRet];
	}
	
	public synchronized void AddWebTask(String url, String data, IOnWebComplete onComplete)
	{
		// A URL and data pair that is already queued in any pool is not added again; the new
		// caller gets no callback for it.
		if(!IsAdded(url, data))
		{
			WebTaskPool pool = getFreePool();
			pool.AddTask(url, data, onComplete);
		}
	}
	
	/**
	 * Clears the queues without stopping a task that is already running; it takes the lock that
	 * finishing tasks take, as AddWebTask does.
	 */
	public synchronized void CancellAll()
	{
		for(int i = 0; i<nPoolCount; i++)
		{
			mTasks[i].clear();
		}
	}
	
	public void Pause()
	{
		bPause = true;
	}
	
	public synchronized void Resume()
	{
		bPause = false;

		for(int i = 0; i<nPoolCount; i++)
		{
			mTasks[i].RunNextTask();
		}
	}

	
	private boolean IsAdded(String strUrl, String data)
	{
		for(int i = 0; i<nPoolCount; i++)
		{
			if(mTasks[i].IsTaskIncluded(strUrl, data))
				return true;
		}
		return false;
	}
	
	
}
