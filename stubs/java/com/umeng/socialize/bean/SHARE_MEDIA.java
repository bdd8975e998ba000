/*
 * Stand-in for the Umeng social SDK's SHARE_MEDIA: the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only three of the SDK's many platforms.
	 */
	WEIXIN, QQ, SINA
}
