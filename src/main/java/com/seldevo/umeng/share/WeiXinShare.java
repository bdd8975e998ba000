/*
 * Adds the WEIXIN platform to the Umeng social SDK, runs its OAuth login, and supplies share
 * content for both the plain and the circle target. addWXPlatform registers two handlers with the
 * same app id and key, one flagged for the circle, and uses the activity given to the constructor.
 * On success, login reports to the listener twice: first with the raw auth bundle, then with the
 * user's platform info once that second request returns status 200.
 */
package com.seldevo.umeng.share;

import android.app.Activity;
import android.os.Bundle;

import com.seldevo.umeng.login.LoginCallBackListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Map;
import java.util.Set;

public class WeiXinShare extends UmengShare {

	public WeiXinShare(UMSocialService mController, Activity activity) {
		super(mController, activity);
	}

	/**
	 * @param wx_app_id 微信appId
	 * @param wx_app_key 微信appKey
	 */
	public void addWXPlatform(String wx_app_id, String wx_app_key, String shareTargetUrl) {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity, wx_app_id, wx_app_key);
		// Only the first handler gets the target link here; the circle handler's link comes from
		// the content built in getShareContents.
		wxHandler.setTargetUrl(shareTargetUrl);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, wx_app_id, wx_app_key);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	@Override
	public void login(final Activity activity, final LoginCallBackListener<?> listener) {
		mController.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA arg0) {
				Log.d("TestData", "onStart");
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA arg1) {
				// Errors, like start and cancel, are only logged, and the listener is not called.
				Log.d("TestData", "err");
				e.printStackTrace();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA arg1) {
				listener.onComplete(value);
				mController.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Any status other than 200, or a null map, only logs the status, so the
						// listener gets the bundle but no platform info.
						if(status == 200 && info != null){
							listener.onComplete(info);
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							// Builds one key=value line per non-null entry for the debug log; null
							// values are skipped.
							for(String key : keys) {
								Object object = info.get(key);
								if(object != null){
									sb.append(key + "=" + object.toString() + "\r\n");	
								}
							}
							Log.d("TestData",sb.toString());
						} else {
							Log.d("TestData", "发生错误：" + status);
						}
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				Log.d("TestData", "onCancel");
			}
		});
	}
	
	
	@Override
	protected BaseShareContent[] getShareContents(String title, UMImage umImage,String content, String targetUrl) {

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareMedia(umImage);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(umImage);
		circleMedia.setTargetUrl(targetUrl);
		
		// Both entries are registered with the controller by the private setShareContent, in this
		// order.
		return new BaseShareContent[]{weixinContent, circleMedia};
	}

}
