/*
 * Hosts a new FoundPageFragment inside rl_user_correction_parent, placed once in initView.
 * initData does nothing, so all editing behaviour comes from that fragment.
 */
package com.seldevo.yicheng.activity;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.fragment.FoundPageFragment;
import com.seldevo.yicheng.utils.FragmentUtil;

/**
 * 纠错编辑界面，内容由发现页Fragment承载
 */
public class UserCorrectionEditActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_correction_edit);
    }

    @Override
    protected void initView() {
        FragmentUtil.replaceFragment(this, new FoundPageFragment(), R.id.rl_user_correction_parent).commit();
    }

    @Override
    protected void initData() {

    }

}
