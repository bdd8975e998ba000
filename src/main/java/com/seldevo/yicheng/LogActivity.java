/*
 * Shows an error report passed in the launching intent's "logInfo" extra and asks the user, in a
 * long toast, to send a screenshot of it with the steps taken.
 */
package com.seldevo.yicheng;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldevo.yicheng.activity.BaseActivity;

public class LogActivity extends BaseActivity {
	private TextView tv_log_errorinfo;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_log);

	}

	@Override
	protected void initView() {
		mGeneralTitle.setTitleText("异常信息");
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		tv_log_errorinfo = (TextView) findViewById(R.id.tv_log_errorinfo);
		showTextToastLong("这是一个异常捕获页面，请把上面的异常信息截图以及对应的操作发到微信群。");
	}

	@Override
	protected void initData() {
		Bundle b = getIntent().getExtras();
		// With no extras the text stays empty; a missing key gives an empty string.
		if(b != null){
			tv_log_errorinfo.setText(b.getString("logInfo", ""));	
		}
	}

	
}
