package com.seldevo.umeng.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.seldevo.umeng.login.LoginCallBackListener;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * Base for one sharing platform. Each public setShareContent overload builds the thumbnail from a
 * different source, then registers whatever share contents the subclass returns with the
 * controller.
 */
public abstract class UmengShare {
	private UMImage umImage;
	protected UMSocialService mController;
	protected Activity activity;
	
	public UmengShare(UMSocialService mController, Activity activity) {
		this.mController = mController;
		this.activity = activity;
	}
	
	public abstract void login(Activity activity, final LoginCallBackListener<?> listener);
	
	public void setShareContent(String qZoneTitle, String qZoneThumbUrl, String qZoneContent, String targetUrl) {
		umImage = new UMImage(activity, qZoneThumbUrl);
		setShareContent(qZoneTitle, qZoneContent, targetUrl);
	}

	public void setShareContent(String qZoneTitle, int resourceId, String qZoneContent, String targetUrl) {
		umImage = new UMImage(activity, resourceId);
		setShareContent(qZoneTitle, qZoneContent, targetUrl);
	}

	public void setShareContent(String qZoneTitle, File qZoneThumbFile, String qZoneContent, String targetUrl) {
		umImage = new UMImage(activity, qZoneThumbFile);
		setShareContent(qZoneTitle, qZoneContent, targetUrl);
	}

	public void setShareContent(String qZoneTitle, Bitmap qZoneThumbBmp, String qZoneContent, String targetUrl) {
		umImage = new UMImage(activity, qZoneThumbBmp);
		setShareContent(qZoneTitle, qZoneContent, targetUrl);
	}

	public void setShareContent(String qZoneTitle, byte[] qZoneThumbByte, String qZoneContent, String targetUrl) {
		umImage = new UMImage(activity, qZoneThumbByte);
		setShareContent(qZoneTitle, qZoneContent, targetUrl);
	}

	/**
	 * Reads the umImage field, so a public overload must set it first. The field keeps the last
	 * image built until the next overload call replaces it.
	 */
	private void setShareContent(String qZoneTitle, String qZoneContent, String targetUrl) {
		BaseShareContent[] shareMedias = getShareContents(qZoneTitle, umImage, qZoneContent, targetUrl);
		// A null or empty result registers nothing.
		if(shareMedias != null && shareMedias.length > 0){
			for(int i = 0; i < shareMedias.length; i++){
				mController.setShareMedia(shareMedias[i]);
			}
		}
	}
	
	protected BaseShareContent[] getShareContents(String qZoneTitle, UMImage umImage,String qZoneContent, String targetUrl) {
		// Returning null means the base class registers no share content unless a subclass
		// overrides this.
		return null;
	}

}
