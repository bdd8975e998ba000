/*
 * Runs a paged address search for businesses near the current location and lists the results.
 * doSearch fills the shared BusinessVo with the address and coordinates and asks for page 1;
 * loadMoreData asks for later pages with the same parameters until a short page marks the end.
 * mHttpWatcher listens only between onResume and onPause; it appends each page to slAdapter,
 * clearing it first on page 1, and advances the page counter. Tapping a row opens
 * ShopDetailActivity for that business.
 */
package com.seldevo.yicheng.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.ShopDetailActivity;
import com.seldevo.yicheng.adapter.ShopListAdapter;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.view.FooterLoadStatus;
import com.handmark.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * 按商家地址搜索的 fragment，与按名称搜索的列表相同
 */
public class MerchantSearchForAddressFragment extends BaseListFragment {

	private int currentPageNum = 1;// 请求的页数
	private boolean isMaxPage = false;
	private int numPerPage = 10; //每页的数量
	private ShopListAdapter slAdapter;
	/**
	 * Holds the last search's address and location; loadMoreData reuses it so that later pages
	 * match the first.
	 */
	private BusinessVo business = new BusinessVo();//这个用来装载参数

	@Override
	protected int getFragmentLayoutID() {
		return R.layout.fragment_merchant_search_for_name;
	}

	@Override
	protected void initData() {
		// Pull refresh is off, so results come only from doSearch and load-more, and slAdapter is
		// set directly on the list.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		slAdapter = new ShopListAdapter(getActivity());
		refreshableView.setAdapter(slAdapter);
		mPullToRefresh.setEmptyView(mInflater.inflate(R.layout.layout_search_list_emptyview, null));
	}

	@Override
	public View getAdapterViewAtPosition(int index, View convertView,
			ViewGroup parent) {
		// Rows are drawn by slAdapter, so this returns convertView unchanged.
		return convertView;
	}

	@Override
	public void loadMoreData() {
		// currentPageNum was already advanced by the last success, so this asks for the page after
		// it.
		if (isMaxPage) {
			notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
			return;
		}
		httpService.merchantSearchForAddress(business, currentPageNum, numPerPage);
	}

	/**
	 * 根据用户输入的地址进行网络搜索
	 */
	public void doSearch(String inputContent) {
		// Back to page 1, so the next reply clears the old results before adding new ones.
		currentPageNum = 1;
		business.setBusiness_addr(inputContent);
		business.setCurrent_lati(YCApplication.currentLocaltion.latitude);
		business.setCurrent_long(YCApplication.currentLocaltion.longitude);
		httpService.merchantSearchForAddress(business, currentPageNum, numPerPage);
	}

	private HttpWatcher mHttpWatcher = new HttpWatcher() {

		@Override
		public void onSuccess(RequestAction action, Object object) {
			switch (action) {
			case merchantSearchForAddress:
				if (currentPageNum == 1) {
					slAdapter.clearAllDatas();
				}
				List<BusinessVo> bvList = (List<BusinessVo>) object;
				int recordCount = bvList.size();
				//检查页面是否已经到底
				isMaxPage = recordCount < numPerPage;
				notifyLoadMoreDataChanged(isMaxPage ? FooterLoadStatus.noMoreData : FooterLoadStatus.canLoadding);
				for (int i = 0; i < recordCount; i++) {
					slAdapter.addOneData(gson.fromJson(gson.toJson(bvList.get(i)), BusinessVo.class));
				}
				slAdapter.notifyDataSetChanged();
				currentPageNum++;
				break;
			}
		}

		@Override
		public void onFailed(RequestAction action, String cause, int statusCode) {
			switch (action) {
			case merchantSearchForAddress:
				if (statusCode != Constans.APPEXCEPTION_CODE) {
					if (statusCode > 0) {
						showTextToastShort("服务器异常，请稍后再试。");
					} else {
						showTextToastShort("网络连接异常，请检查您的网络连接。");
					}
				}
				break;
			}
		}

		@Override
		public void onCompleted(RequestAction action) {
			// Runs after both success and failure, closing any progress dialog shown for the
			// search.
			ProgressDialogUtils.closeProgressDialog();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Added on resume and removed on pause, so replies that arrive while paused are not
		// applied.
		httpService.addObserver(mHttpWatcher);
	}

	@Override
	public void onPause() {
		super.onPause();
		httpService.deleteObserver(mHttpWatcher);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// List row numbers run one ahead of slAdapter's data, so position - 1 picks the business
		// that was tapped.
		bundle.putSerializable("business", slAdapter.getDatas().get(position - 1));
		startActivity(ShopDetailActivity.class, bundle);
	}

	@Override
	public boolean isShouldLoadMore() {
		return true;
	}
}
