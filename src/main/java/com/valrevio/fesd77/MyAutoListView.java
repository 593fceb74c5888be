/*
 * A ListView that adds pull-down-to-refresh at the top and a load-more callback at the bottom.
 * Initialize inflates a header from caller-supplied resource IDs, hides it with a negative top
 * padding equal to its measured height, and turns the behaviour on only when both handlers are
 * given. onTouchEvent runs a small state machine over Pull_State from the finger's vertical
 * travel, changeHeaderViewByState redraws the header for the new state, and a release past the
 * threshold calls the refresh handler. The caller then calls onRefreshComplete to hide the header
 * again, which relies on Initialize having run first.
 */
package com.valrevio.fesd77;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrodex.huapan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyAutoListView extends ListView  implements AbsListView.OnScrollListener
{
	/**
	 * Finger travel is divided by this before it becomes header padding, so a 300 px drag moves
	 * the header 100 px.
	 */
	private static int RATIO = 3;//实际的padding的距离与界面上偏移距离的比例
	
	/**
	 * PULL_To_REFRESH while the drag is below the threshold, RELEASE_To_REFRESH once past it,
	 * REFRESHING from release until onRefreshComplete, DONE when idle with the header hidden.
	 */
	public enum Pull_State
	{
		RELEASE_To_REFRESH,
		PULL_To_REFRESH,
		REFRESHING,
		DONE,
		LOADING
	};
	protected LinearLayout headView;
	private int startY;
	private Pull_State state;
	private LayoutInflater inflater;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	/**
	 * Measured header height, used both as the hidden offset and as the drag threshold (after
	 * dividing by RATIO).
	 */
	private int headContentHeight;
	private int headContentWidth;
	/**
	 * Updated only in onScroll while refresh is enabled; a drag is tracked only when this is 0,
	 * i.e. the list is at its top.
	 */
	private int firstItemIndex;
	protected boolean isRefreshable = false;	//当为false时，其他的函数什么逻辑都不做，运行与原ListView一样
	/**
	 * True once startY is captured for the current gesture; cleared on ACTION_UP so the next
	 * gesture records a new start.
	 */
	private boolean isRecored;
	/**
	 * Set when entering RELEASE_To_REFRESH so that falling back to PULL_To_REFRESH plays the
	 * reverse arrow animation once.
	 */
	private boolean isBack;
	Context t_context;
	private LV_Header_IDs t_headerIDs;
	
	public MyAutoListView(Context context)
	{
		super(context);	
		t_context = context;
		isRefreshable = false;
	}
	
	public MyAutoListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		t_context = context;
		isRefreshable = false;
	}
	
	/**
	 * If either handler is null the header is still added, but isRefreshable stays false (init
	 * clears it), so the list acts like a plain ListView.
	 */
	public void Initialize(LV_Header_IDs headerIDs, IMoreDataHandler _fun_more_data, IRefreshHander _fun_refresh)
	{		
		t_headerIDs = headerIDs;
		// init must run first because setlastfresh writes into the text view created there.
		init(t_context);
		setlastfresh();

		if(_fun_refresh != null && _fun_more_data != null)
		{
			fun_MoreDataHandler = _fun_more_data;
			fun_refreshHandler = _fun_refresh;			
			isRefreshable = true;				
		}
	}
	
	
	private void init(Context context)
	{
		inflater =  LayoutInflater.from(context);
		// Inflated with a null parent, so the root has no layout params and measureView falls back
		// to MATCH_PARENT width and WRAP_CONTENT height.
		headView = (LinearLayout)inflater.inflate(t_headerIDs.header_layout_id, null);		
		arrowImageView = (ImageView)headView.findViewById(t_headerIDs.header_arrow_img);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		// This view comes from a fixed resource id, not from t_headerIDs, so every header layout
		// must contain it.
		progressBar = (ProgressBar)headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView)headView.findViewById(t_headerIDs.head_tipsTextView);
		lastUpdatedTextView = (TextView)headView.findViewById(t_headerIDs.head_lastUpdatedTextView);
		
		// The header is measured before it is attached because its measured height is 0 until
		// then.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();
		
		headView.setPadding(0, -1 * headContentHeight, 0, 0);	
		headView.invalidate();
		
		// Added as a non-selectable header, so taps on it do not select a list item.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		
		//标志翻转的时候的动画
		animation = new RotateAnimation(0, -180,RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		//标志恢复的时候的动画
		reverseAnimation = new RotateAnimation(-180, 0,RotateAnimation.RELATIVE_TO_SELF,0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);	
		
		state = Pull_State.DONE;
		// Refresh stays off here; Initialize turns it on after the handlers are stored.
		isRefreshable = false;
	}

	/**
	 * 刷新完毕的时候操作
	 */
	public void onRefreshComplete()
	{
		state = Pull_State.DONE;
		setlastfresh();
		changeHeaderViewByState();
	}
	
	protected void setlastfresh() {
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");  
		String date = format.format(new Date());
		lastUpdatedTextView.setText("最近更新:" + date);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
		
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if( isRefreshable )
		{
			firstItemIndex = firstVisibleItem;		
			// True whenever the last item is visible: with 20 items, first visible 15 and 5
			// visible, 20 <= 20 calls OnGetMore. Every scroll callback at the end calls it again,
			// so the handler may run many times per visit.
			if( totalItemCount <= firstVisibleItem + visibleItemCount )
			{
				if( fun_MoreDataHandler != null )
					fun_MoreDataHandler.OnGetMore();
			}
		}
	}
	
	/**
	 * Without a refresh handler the state goes straight back to DONE, so the redraw below hides
	 * the header again.
	 */
	private void Refresh()
	{
		state = Pull_State.REFRESHING;
		if(fun_refreshHandler != null)
			fun_refreshHandler.OnRefresh();
		else
			onRefreshComplete();

		changeHeaderViewByState();
	}
	
	/**
	 * 计算headView的width及height值
	 * @param child
	 */
	private void measureView(View child)
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if( p == null )
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Width is resolved against a zero-sized parent; height is exact only for a positive
		// layout height, otherwise UNSPECIFIED so the header reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		
		if( lpHeight > 0 )
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		else
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent _event)
	{
		if( isRefreshable )
		{
			switch (_event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// The start point is recorded only when the list is already at its top.
					if( firstItemIndex == 0 && !isRecored)
					{
						isRecored = true;
						startY = (int)_event.getRawY();
					}
					break;
				case MotionEvent.ACTION_UP:
					// On release, PULL_To_REFRESH hides the header and RELEASE_To_REFRESH starts a
					// refresh; a refresh in progress ignores the release.
					if( state != Pull_State.REFRESHING && state != Pull_State.LOADING )
					{
						if( state == Pull_State.DONE )
						{
							//什么都不做
						}
						if( state == Pull_State.PULL_To_REFRESH )
						{
							state = Pull_State.DONE;
							changeHeaderViewByState();
						}
						if( state == Pull_State.RELEASE_To_REFRESH )
						{
							state = Pull_State.REFRESHING;
							changeHeaderViewByState();
							Refresh();
						}							
					}
					isRecored = false;
					isBack = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int tempY = (int)_event.getRawY();
					// Also captures the start mid-gesture, once scrolling has brought the list to
					// its top.
					if( !isRecored && firstItemIndex == 0 )
					{
						isRecored = true;
						startY = tempY;
					}
					if( state != Pull_State.REFRESHING && isRecored && state != Pull_State.LOADING )
					{
						if( state == Pull_State.RELEASE_To_REFRESH )
						{
							setSelection(0);
							// With a 60 px header, a 150 px drag gives 150/3 = 50 < 60 and drops
							// back to PULL_To_REFRESH; a 180 px drag gives 60 and stays in
							// RELEASE_To_REFRESH.
							if( (tempY - startY)/RATIO < headContentHeight && tempY - startY > 0 )
							{
								state = Pull_State.PULL_To_REFRESH;
								changeHeaderViewByState();							
							}
							else if( tempY - startY <= 0 )
							{
								state = Pull_State.DONE;
								changeHeaderViewByState();
							}
							else
							{
								//继续不执行动画，同时要更新push内容
							}
						}
						if( state == Pull_State.PULL_To_REFRESH )
						{
							setSelection(0);
							// The switch needs a drag of at least RATIO times the header height,
							// e.g. 180 px for a 60 px header.
							if( (tempY - startY)/RATIO >= headContentHeight )
							{
								state = Pull_State.RELEASE_To_REFRESH;
								isBack = true;
								changeHeaderViewByState();
							}
							else if( tempY - startY <= 0 )
							{
								state = Pull_State.DONE;
								changeHeaderViewByState();
							}
						}
						// Any downward travel from idle begins a pull.
						if( state == Pull_State.DONE && tempY - startY > 0) 				//DONE->PULL_TO_REFRESH
						{
							state = Pull_State.PULL_To_REFRESH;
							changeHeaderViewByState();
						}
						if( state == Pull_State.PULL_To_REFRESH )
						{
							//由于PULL_To_REFRESH要松开不一定返回，也可能下拉很过，故效果需要和移动手指同步
							//所以在这里更新padding top的值
							headView.setPadding(0, -1 * headContentHeight + (tempY - startY) / RATIO, 0, 0);
						}
						if( state == Pull_State.RELEASE_To_REFRESH )
						{
							//padding top随手指下拉的距离更新
							headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
						}
					}
					break;
				default:
					break;
			}
		}
		
		// The list still gets every event so normal scrolling works; an IllegalStateException from
		// it is caught and the event reported unhandled.
		boolean bRet = false;
		
		try
		{
			bRet = super.onTouchEvent(_event);		
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}		
		
		return bRet;
	}
	
	/**
	 * 根据当前的状态改变界面显示
	 */
	private void changeHeaderViewByState()
	{
		switch (state)
		{
			case RELEASE_To_REFRESH:
				arrowImageView.setVisibility(View.VISIBLE);
				tipsTextview.setVisibility(View.VISIBLE);
				lastUpdatedTextView.setVisibility(View.VISIBLE);
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(animation);
				tipsTextview.setText("松开刷新");
				break;
			case PULL_To_REFRESH:
				tipsTextview.setVisibility(View.VISIBLE);
				lastUpdatedTextView.setVisibility(View.VISIBLE);
				arrowImageView.clearAnimation();
				arrowImageView.setVisibility(View.VISIBLE);
				if (isBack)
				{
					isBack = false;
					arrowImageView.clearAnimation();
					arrowImageView.startAnimation(reverseAnimation);
					tipsTextview.setText("下拉刷新");
				}
				else
				{
					tipsTextview.setText("下拉刷新");
				}
				break;
			case REFRESHING:
				// Zero padding shows the whole header for the length of the refresh.
				headView.setPadding(0, 0, 0, 0);
				progressBar.setVisibility(View.VISIBLE);
				arrowImageView.clearAnimation();
				arrowImageView.setVisibility(View.GONE);
				tipsTextview.setText("正在刷新...");
				lastUpdatedTextView.setVisibility(View.VISIBLE);
				break;
			case DONE:
				// Restores the hidden offset and the arrow icon, undoing the drag and REFRESHING
				// layouts.
				headView.setPadding(0, -1 * headContentHeight, 0, 0);
				progressBar.setVisibility(View.GONE);
				arrowImageView.clearAnimation();
				arrowImageView.setImageResource(t_headerIDs.drawable_icon);
				tipsTextview.setText("下拉刷新");		
				lastUpdatedTextView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	public interface IRefreshHander
	{
		void OnRefresh();
	}

	public interface IMoreDataHandler
	{
		void OnGetMore();
	}
	private IRefreshHander fun_refreshHandler;
	private IMoreDataHandler fun_MoreDataHandler;
}
