/*
 * Shows a fixed remote cooperation page in a WebView with JavaScript enabled; the title bar's edit
 * button is hidden and nothing else on the screen takes input.
 */
package com.seldevo.yicheng.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seldevo.yicheng.R;

/**
 * Description:商家合作
 */
public class MerchantCooperationActivity extends BaseActivity {
	private WebView wv_merchant_cooperation;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_merchant_cooperation);
	}

	@Override
	protected void initView() {
		mGeneralTitle.setTitleText("商家合作");//商家合作
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		wv_merchant_cooperation = (WebView) findViewById(R.id.wv_merchant_cooperation);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		WebSettings webSettings = wv_merchant_cooperation.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Serves a cached copy whenever one exists, even a stale one, and goes to the network only
		// when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv_merchant_cooperation.loadUrl("http://www.city-portal.example/yicity_interface/other/cooperation.jsp");
	}
}
