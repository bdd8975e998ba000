/*
 * Stand-in for the Umeng social SDK's controller (no platform is reachable here). Sign-in answers
 * onCancel unless a test gave the platform an identity with setIdentity; then doOauthVerify
 * answers onStart, onComplete(its Bundle) and getPlatformInfo onComplete(200, its map). The share
 * board shows nothing: openShare records the contents and platforms, read back through
 * getLastShareContents and getLastSharePlatforms. Callbacks come on the main thread.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

	private static final Map<SHARE_MEDIA, Bundle> authValues = new EnumMap<SHARE_MEDIA, Bundle>(SHARE_MEDIA.class);
	private static final Map<SHARE_MEDIA, Map<String, Object>> infos = new EnumMap<SHARE_MEDIA, Map<String, Object>>(
			SHARE_MEDIA.class);
	private static List<BaseShareContent> lastShareContents;
	private static List<SHARE_MEDIA> lastSharePlatforms;

	private final List<BaseShareContent> shareMedias = new ArrayList<BaseShareContent>();
	private final EnumSet<SHARE_MEDIA> removedPlatforms = EnumSet.noneOf(SHARE_MEDIA.class);

	UMSocialService() {
	}

	// The stand-in's own call: gives a platform the identity sign-in answers with (null
	// authValues takes it away again).
	public static synchronized void setIdentity(SHARE_MEDIA platform, Bundle authValues, Map<String, Object> info) {
		if (authValues == null) {
			UMSocialService.authValues.remove(platform);
			infos.remove(platform);
		} else {
			UMSocialService.authValues.put(platform, authValues);
			infos.put(platform, info);
		}
	}

	// The contents the share board last showed, null before the first openShare.
	public static synchronized List<BaseShareContent> getLastShareContents() {
		return lastShareContents;
	}

	// The platforms the share board last offered, null before the first openShare.
	public static synchronized List<SHARE_MEDIA> getLastSharePlatforms() {
		return lastSharePlatforms;
	}

	// A content replaces the one of the same kind set before.
	public void setShareMedia(BaseShareContent content) {
		for (int i = 0; i < shareMedias.size(); i++) {
			if (shareMedias.get(i).getClass() == content.getClass()) {
				shareMedias.set(i, content);
				return;
			}
		}
		shareMedias.add(content);
	}

	// Leaves the platforms off this controller's share board.
	public void removePlatform(SHARE_MEDIA... platforms) {
		removedPlatforms.addAll(Arrays.asList(platforms));
	}

	/**
	 * activity and forceLogin are ignored here, whereas the SDK shows its share board over that
	 * activity.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		synchronized (UMSocialService.class) {
			lastShareContents = new ArrayList<BaseShareContent>(shareMedias);
			lastSharePlatforms = new ArrayList<SHARE_MEDIA>(EnumSet.complementOf(removedPlatforms));
		}
	}

	/**
	 * There is no error path: without an identity the stub answers onCancel and never onError, and
	 * it never opens the platform's own sign-in as the SDK does.
	 */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final Bundle values;
		synchronized (UMSocialService.class) {
			values = authValues.containsKey(platform) ? new Bundle(authValues.get(platform)) : null;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (values == null) {
					listener.onCancel(platform);
				} else {
					listener.onStart(platform);
					listener.onComplete(values, platform);
				}
			}
		});
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> info;
		synchronized (UMSocialService.class) {
			info = infos.get(platform) == null ? null : new HashMap<String, Object>(infos.get(platform));
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				if (info == null) {
					listener.onComplete(404, null);
				} else {
					listener.onComplete(200, info);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
