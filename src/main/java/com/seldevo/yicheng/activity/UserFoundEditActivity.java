/*
 * Hosts the merchant submission form by placing a FoundPageFragment into the layout's container;
 * the activity itself loads no data.
 */
package com.seldevo.yicheng.activity;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.fragment.FoundPageFragment;
import com.seldevo.yicheng.utils.FragmentUtil;

/**
 * 描述：提交商家编辑页面
 */
public class UserFoundEditActivity extends BaseActivity {
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_found_edit);
    }

    @Override
    protected void initView() {
        FragmentUtil.replaceFragment(this,new FoundPageFragment(),R.id.rl_user_found_edit_parent).commit();

    }

    @Override
    protected void initData() {

    }
}
