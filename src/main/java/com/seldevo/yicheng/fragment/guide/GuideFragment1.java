/*
 * First guide page: inflates fragment_guide1 and has no views to bind or data to load.
 */
package com.seldevo.yicheng.fragment.guide;

import android.view.View;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.fragment.BaseFragment;

public class GuideFragment1 extends BaseFragment{

	@Override
	protected int getFragmentLayoutID() {
		return R.layout.fragment_guide1;
	}

	@Override
	protected void initView(View inflateView) {
	}

	@Override
	protected void initData() {
	}

}
