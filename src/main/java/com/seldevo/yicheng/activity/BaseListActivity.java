/*
 * Base for list screens built on a pull-to-refresh ListView: initView wires the view, the shared
 * adapter and the listeners, and subclasses fill modules and override the hook methods. The
 * adapter forwards count, row view and view-type questions to the activity, so those hooks decide
 * what is drawn. Load-more is opt-in: when isShouldLoadMore returns true a footer view is added,
 * and reaching the last item calls loadMoreData only if the footer says more can be loaded.
 */
package com.seldevo.yicheng.activity;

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

public abstract class BaseListActivity  extends BaseActivity 
implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,IBaseList,PullToRefreshBase.OnLastItemVisibleListener,ILoadMoreData{
	protected ListAdapter mAdapter;
	protected ArrayList<Object> modules = new ArrayList<Object>();
	protected ListView refreshableView;
	private FooterView footerView;
	protected PullToRefreshListView mPullToRefresh;
	
	@Override
	protected void initView() {
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.generalPullToRefreshLsv);
		refreshableView = mPullToRefresh.getRefreshableView();
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//在第一个位置刷新
		mPullToRefresh.setPullToRefreshOverScrollEnabled(false);
		
		mAdapter = new ListAdapter();
		
		mPullToRefresh.setOnRefreshListener(this);	
		refreshableView.setOnItemClickListener(this);
		mPullToRefresh.setOnLastItemVisibleListener(this);
		refreshableView.setAdapter(mAdapter);
		addRefreshHeaderView(refreshableView);
		addRefreshFooterView(refreshableView);
		// Created in every case because notifyLoadMoreDataChanged and onLastItemVisible read it;
		// it is added to the list, hidden, only when load-more is enabled.
		footerView = new FooterView(BaseListActivity.this);
		if(isShouldLoadMore()){
			footerView.setVisibility(View.GONE);
			refreshableView.addFooterView(footerView);//添加加载更多的尾视图
		}
	}
	
	public class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int adapterCount = getAdapterCount();
			// A zero from getAdapterCount means "use the list size": with the default 0, five
			// modules give five rows, while an override returning 3 gives three rows whatever the
			// list holds.
			if(adapterCount == 0){
				adapterCount = modules.size();
			}
			return adapterCount;
		}

		@Override
		public Object getItem(int position) {
			// Every position below getCount must exist in modules, even when getAdapterCount is
			// overridden.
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
	 * 获取adapter中元素的个数
	 */
	public int getAdapterCount() {
		return 0;
	}
	
	/**
	 * 获取adapter中itemview类型的数量
	 */
	public int getAdapterViewTypeCount() {
		return 1;
	}
	
	
	/**
	 * 根据不同子元素来获取itemview类型
	 */
	public int getAdapterViewType(int position) {
		return 0;
	}
	
	/**
	 * 刷新时，所添加的头视图
	 */
	public void addRefreshHeaderView(ListView refreshListView) {
		
	}
	
	/**
	 * 刷新时，所显示的尾视图
	 */
	public void addRefreshFooterView(ListView refreshListView) {

	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
/*************************************上拉刷新、加载更多******************************************/
	public boolean isShouldLoadMore() {
		return false;
	}
	
	/**
	 * Updates the footer's state and redraws it; that state is what onLastItemVisible checks
	 * before loading more.
	 */
	public void notifyLoadMoreDataChanged(FooterLoadStatus loadStatus) {
		footerView.changedFootLoadStatus(loadStatus);
		footerView.notifyDataChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	@Override
	public void onLastItemVisible() {
		if(footerView.isCanBeLoadMore()){
			loadMoreData();
		}
		
	}
}
