/*
 * Wraps the Umeng social service for the share panel and for QQ, Weibo and WeChat login. Sharing
 * content and WeChat login go through WeiXinShare. QQ and Weibo log in through authorization
 * followed by a profile fetch.
 */
package com.seldevo.yicheng.utils;

import android.app.Activity;
import android.os.Bundle;

import com.seldevo.umeng.login.LoginCallBackListener;
import com.seldevo.umeng.share.WeiXinShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * 友盟分享和第三方登录（QQ、微博、微信）
 */
public class UmengUtils {

	private Activity activity;
	/**
	 * Every instance asks the factory for the service under the same descriptor string.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private WeiXinShare weiXinShare;

	public UmengUtils(Activity activity) {
		this.activity = activity;
		// WeiXinShare gets the same controller, so the content it sets is what the share panel
		// shows.
		weiXinShare = new WeiXinShare(mController, activity);
	}

	public void setShareContent(String title, String thumbUrl, String content, String targetUrl) {
		weiXinShare.setShareContent(title, thumbUrl, content, targetUrl);
	}

	public void setShareContent(String title, int resourceId, String content, String targetUrl) {
		weiXinShare.setShareContent(title, resourceId, content, targetUrl);
	}

	// 打开分享面板
	public void doShare() {
		mController.openShare(activity, false);
	}

	// 打开不含新浪微博的分享面板
	public void doShareNotWeiBo() {
		// The platform is removed from the shared controller before the panel opens.
		mController.removePlatform(SHARE_MEDIA.SINA);
		mController.openShare(activity, false);
	}

	public void loginForWeiXin(LoginCallBackListener<?> listener) {
		weiXinShare.login(activity, listener);
	}

	public void loginForQQ(LoginCallBackListener<?> listener) {
		login(SHARE_MEDIA.QQ, listener);
	}

	public void loginForWeiBo(LoginCallBackListener<?> listener) {
		login(SHARE_MEDIA.SINA, listener);
	}

	/**
	 * 先授权，授权完成后获取用户资料；listener先收到授权的Bundle，再收到资料的Map
	 */
	private void login(final SHARE_MEDIA platform, final LoginCallBackListener<?> listener) {
		// The listener gets nothing on start, error or cancel, so callers must not wait on it for
		// those outcomes.
		mController.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA media) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA media) {
				// Errors are only printed.
				e.printStackTrace();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA media) {
				// First callback: the raw authorization Bundle, delivered before the profile
				// request starts.
				listener.onComplete(value);
				mController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Second callback only on status 200 with data; any other result is
						// silent.
						if (status == 200 && info != null) {
							listener.onComplete(info);
						}
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA media) {
			}
		});
	}
}
