/*
 * Shows a notice page with a tappable service hotline, then clears the signed-in user and sends a
 * broadcast so that any receivers registered for that action can react to the sign-out.
 */
package com.seldevo.yicheng.activity;

import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;

/**
 *
 * 描述：提示页面
 *
 */
public class UserHintActivity extends BaseActivity {

    private TextView tv_service_hotTel;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_hint);
    }

    @Override
    protected void initView() {
        mGeneralTitle.setTitleText("提示");
        mGeneralTitle.setEditButtonVisibility(View.GONE);
        tv_service_hotTel = (TextView) findViewById(R.id.tv_service_hotTel);
        // The number is wrapped in a tel: link, and the link movement method makes it tappable.
        tv_service_hotTel.setText(Html.fromHtml("服务热线:<a href='tel:"
                + YCApplication.serviceTel + "'>" + YCApplication.serviceTel + "</a>"));
        tv_service_hotTel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // The user is cleared before the broadcast, so receivers that handle it already see no
        // signed-in user.
        YCApplication.user = null;
        Intent intent = new Intent();
        intent.setAction("com.seldevo.yicheng.UserPageReceiver");
        lbm.sendBroadcast(intent);
    }
}
