/*
 * Stand-in for the Umeng social SDK's WeChat platform handler: WeChat is not reachable here, so
 * registering it does nothing.
 */
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

public class UMWXHandler {

	public UMWXHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	/**
	 * Ignored here, whereas in the SDK true makes this handler share to WeChat Moments.
	 */
	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
