/*
 * Generic adapter that keeps its rows in an ArrayList and inflates the given layout when no
 * recycled view is offered. Subclasses fill t_myData, bind each row in SetListViewItemData and
 * implement SortAndNotifyChange.
 */
package com.valrevio.fesd77;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class MyListViewAdapter<T> extends BaseAdapter
{
	protected ArrayList<T> t_myData = null;
	protected Activity t_context;
	protected int t_layout;
	
	public MyListViewAdapter(Activity context, int id_layout)
	{
		t_context = context;
		t_myData = new ArrayList<T>();
		t_layout = id_layout;
	}

	@Override
	public int getCount()
	{
		return t_myData.size();
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public T getItem(int position)
	{
		return t_myData.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		T item = t_myData.get(position);
		View view = convertView;
		// A recycled view keeps its old contents, so SetListViewItemData has to set every field of
		// the row.
		if( view == null )
		{
			LayoutInflater inflater = t_context.getLayoutInflater(); 
			view = inflater.inflate(t_layout, null);
		}		
		SetListViewItemData(view, item);
		return view;
	}

	protected abstract void SetListViewItemData(View view, Object item);
	protected abstract void SortAndNotifyChange();
}
