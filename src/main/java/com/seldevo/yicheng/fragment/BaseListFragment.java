/*
 * An abstract list screen built on a PullToRefreshListView found under
 * R.id.generalPullToRefreshLsv, which refreshes only when pulled from the top. Its inner adapter
 * reads straight from the shared modules list and asks the subclass (through the IBaseList
 * methods) for item views and view types. When isShouldLoadMore returns true, a hidden FooterView
 * is added to the list. Reaching the last item then calls loadMoreData, but only if that footer
 * says more can be loaded. Refresh and item-click handlers are empty here and are left for
 * subclasses to override.
 */
package com.seldevo.yicheng.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.interfaces.IBaseList;
import com.seldevo.yicheng.interfaces.ILoadMoreData;
import com.seldevo.yicheng.view.FooterLoadStatus;
import com.seldevo.yicheng.view.FooterView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, IBaseList,
		PullToRefreshBase.OnLastItemVisibleListener ,ILoadMoreData {

	protected PullToRefreshListView mPullToRefresh;
	protected ListView refreshableView;
	protected ListAdapter mAdapter;
	/**
	 * The adapter is given this same list object. Items added here show up after
	 * notifyDataSetChanged is called on mAdapter.
	 */
	protected ArrayList<Object> modules = new ArrayList<Object>(); 	//数据源
	private FooterView footerView;

	@Override
	protected void initView(View view) {

		mPullToRefresh = (PullToRefreshListView) view.findViewById(R.id.generalPullToRefreshLsv);
		refreshableView = mPullToRefresh.getRefreshableView();
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  /*当下拉时更新*/
		mPullToRefresh.setPullToRefreshOverScrollEnabled(false);
		mAdapter = new ListAdapter(modules);
		mPullToRefresh.setOnRefreshListener(this);
		refreshableView.setOnItemClickListener(this);
		mPullToRefresh.setOnLastItemVisibleListener(this);
		refreshableView.setAdapter(mAdapter);
		addRefreshHeaderView(refreshableView);
		addRefreshFooterView(refreshableView);
		// The footer is always created, so notifyLoadMoreDataChanged and onLastItemVisible never
		// hit a null footerView. It is only put into the list when isShouldLoadMore returns true.
		footerView = new FooterView(getActivity());
		if (isShouldLoadMore()) {
			footerView.setVisibility(View.GONE);
			refreshableView.addFooterView(footerView);
		}
	}
	
	/**
	 * 是否需要加载更多
	 * @return true 需要  false 不需要
	 */
	public boolean isShouldLoadMore() {
		return false;
	}
	
	@Override
	public void addRefreshHeaderView(ListView refreshListView) {

	}

	@Override
	public void addRefreshFooterView(ListView refreshListView) {

	}

	/**
	 * Count and items come directly from the list, and each item's id is its position, so ids
	 * change whenever items are inserted or removed.
	 */
	public class ListAdapter extends BaseAdapter {

		public List<Object> modules;

		public ListAdapter(List<Object> modules) {
			this.modules = modules;
		}

		public int getCount() {
			return modules.size();
		}

		public Object getItem(int position) {
			return modules.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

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

		/**
		 * Neither add method notifies the list view, so the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void addOneItem(Object object) {
			modules.add(object);
		}

		public void addAllItem(List<Object> objcets) {
			modules.addAll(objcets);
		}
	}

	/**
	 * Android requires getAdapterViewType to return a value from 0 to this count minus 1, so the
	 * two methods must be overridden together.
	 */
	@Override
	public int getAdapterViewTypeCount() {
		return 1;
	}

	@Override
	public int getAdapterViewType(int position) {
		return 0;
	}

	/**
	 * Left empty. Subclasses override it to reload data and then stop the refresh indicator.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void notifyLoadMoreDataChanged(FooterLoadStatus footerLoadStatus) {
		// Updates the footer's state first and then redraws it.
		footerView.changedFootLoadStatus(footerLoadStatus);
		footerView.notifyDataChanged();
	}

	public void onLastItemVisible() {
		// The footer's state decides whether reaching the end triggers another load. While it
		// reports that it can't load more, the callback does nothing.
		if(footerView.isCanBeLoadMore()){
			loadMoreData();
		}
	}
}
