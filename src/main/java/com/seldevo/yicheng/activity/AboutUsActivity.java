/*
 * Shows the about-us page in a WebView, with the title bar's edit button hidden.
 */
package com.seldevo.yicheng.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seldevo.yicheng.R;

/**
 * 关于我们页面 
 */
public class AboutUsActivity extends BaseActivity {
	private WebView wv_about_us;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_about_us);
	}

	@Override
	protected void initView() {
		mGeneralTitle.setTitleText("关于我们");
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		wv_about_us = (WebView) findViewById(R.id.wv_about_us);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		WebSettings webSetting = wv_about_us.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(true);
		webSetting.setDisplayZoomControls(true);
		// A cached copy is used whenever one exists, even if stale, and the network only
		// otherwise; JavaScript and zoom controls are enabled for the page.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv_about_us.loadUrl("http://www.app-site.example/yicity_interface/other/aboutUs.jsp");
		
	}

}
