/*
 * Message screen whose only content is a MerchantMessageFragment, placed into the
 * rl_user_msg_parent container when initData runs; initView does nothing.
 */
package com.seldevo.yicheng.activity;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.fragment.MerchantMessageFragment;
import com.seldevo.yicheng.utils.FragmentUtil;

/**
 * 消息页
 *
 */
public class UserMessageActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_user_message);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		FragmentUtil.replaceFragment(this, new MerchantMessageFragment(), R.id.rl_user_msg_parent).commit();
	}
}
