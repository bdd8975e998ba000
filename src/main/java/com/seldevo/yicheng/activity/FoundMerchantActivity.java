/*
 * Shows the merchant-discovery screen by placing the FoundPageFragment instance into the
 * ll_found_merchant_parent container when the view is built; initData does nothing.
 */
package com.seldevo.yicheng.activity;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.fragment.FoundPageFragment;
import com.seldevo.yicheng.utils.FragmentUtil;

/**
 *  发现商家页面
 */
public class FoundMerchantActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_found_merchant);
	}

	@Override
	protected void initView() {
		FragmentUtil.addFragment(this, FoundPageFragment.getInstance(), R.id.ll_found_merchant_parent).commit();
	}

	@Override
	protected void initData() {
	}
}
