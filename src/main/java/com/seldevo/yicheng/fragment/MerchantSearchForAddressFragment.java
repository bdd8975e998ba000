package com.seldevo.yicheng.fragment;

import android.view.View;
import android.view.ViewGroup;

/**
 * Every override here is empty or returns 0 or null, so nothing loads.
 */
public class MerchantSearchForAddressFragment extends BaseListFragment {

	@Override
	protected int getFragmentLayoutID() {
		return 0;
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public View getAdapterViewAtPosition(int index, View convertView,
			ViewGroup parent) {
		return null;
	}

	@Override
	public void loadMoreData() {
		
	}

}
