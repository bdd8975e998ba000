/*
 * Base for list screens built on a DropdownListView: initView binds the view, attaches an adapter
 * over modules and registers the activity for header refresh. Subclasses fill modules, supply each
 * row view through getAdapterViewAtPosition, and may override the view-type hooks and onRefresh,
 * which does nothing here.
 */
package com.seldevo.yicheng.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.view.DropdownListView;

import java.util.ArrayList;

public abstract class BasePullToLoadMoreListViewActivity extends BaseActivity implements DropdownListView.OnRefreshListenerHeader{
	protected DropdownListView mDropdownLsv;
	protected ListAdapter mAdapter;
	protected ArrayList<Object> modules = new ArrayList<Object>();
	
	@Override
	public void initView() {
		mDropdownLsv = (DropdownListView) findViewById(R.id.generalDropdownLsv);
		mAdapter = new ListAdapter();
		mDropdownLsv.setAdapter(mAdapter);
		mDropdownLsv.setOnRefreshListenerHead(this);
	}
	
	public abstract View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);
	
	public class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count is always the size of modules, so after changing modules the adapter
			// must be notified for the list to redraw.
			return modules.size();
		}

		@Override
		public Object getItem(int position) {
			return modules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getAdapterViewAtPosition(position, convertView, parent);
		}

		@Override
		public int getViewTypeCount() {
			return getAdapterViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return getAdapterViewType(position);
		}
	}
	
	/**
	 * 获取adapter中的viewtype的数量
	 */
	public int getAdapterViewTypeCount() {
		// An override must keep every value from getAdapterViewType between 0 and this count minus
		// one, as BaseAdapter requires.
		return 1;
	}
	
	/**
	 * 获取adapter中的每个元素的viewtype
	 */
	public int getAdapterViewType(int position) {
		return 0;
	}

	@Override
	public void onRefresh() {
		
	}

}
