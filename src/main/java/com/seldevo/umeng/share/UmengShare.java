/*
 * Holds a social-SDK controller and the activity it works in, and turns a title, text, target link
 * and one of five kinds of thumbnail into share content. Each public setShareContent overload
 * builds the shared image from its thumbnail source, then the private overload asks a subclass,
 * through getShareContents, for one content object per platform and registers each with the
 * controller. Subclasses also supply login.
 */
package com.seldevo.umeng.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.seldevo.umeng.login.LoginCallBackListener;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public abstract class UmengShare {
	/**
	 * Set by whichever public overload ran last and read straight after by the private one, so
	 * those two steps must run in that order.
	 */
	private UMImage umImage;
	protected UMSocialService mController;
	protected Activity activity;
	
	public UmengShare(UMSocialService mController, Activity activity) {
		this.mController = mController;
		this.activity = activity;
	}
	
	public abstract void login(Activity activity, final LoginCallBackListener<?> listener);
	
	public void setShareContent(String title, String thumbUrl, String content, String targetUrl) {
		umImage = new UMImage(activity, thumbUrl);
		setShareContent(title, content, targetUrl);
	}

	public void setShareContent(String title, int resourceId, String content, String targetUrl) {
		umImage = new UMImage(activity, resourceId);
		setShareContent(title, content, targetUrl);
	}

	public void setShareContent(String title, File thumbFile, String content, String targetUrl) {
		umImage = new UMImage(activity, thumbFile);
		setShareContent(title, content, targetUrl);
	}

	public void setShareContent(String title, Bitmap thumbBmp, String content, String targetUrl) {
		umImage = new UMImage(activity, thumbBmp);
		setShareContent(title, content, targetUrl);
	}

	public void setShareContent(String title, byte[] thumbByte, String content, String targetUrl) {
		umImage = new UMImage(activity, thumbByte);
		setShareContent(title, content, targetUrl);
	}

	private void setShareContent(String title, String content, String targetUrl) {
		BaseShareContent[] shareMedias = getShareContents(title, umImage, content, targetUrl);
		// The base getShareContents returns null, so without an override nothing is registered.
		if(shareMedias != null && shareMedias.length > 0){
			for(int i = 0; i < shareMedias.length; i++){
				mController.setShareMedia(shareMedias[i]);
			}
		}
	}
	
	protected BaseShareContent[] getShareContents(String title, UMImage umImage,String content, String targetUrl) {
		return null;
	}

}
