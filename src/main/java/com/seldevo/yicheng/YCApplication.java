package com.seldevo.yicheng;

import android.app.Application;

import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;

/**
 * 应用入口：保存全局状态
 */
public class YCApplication extends Application {

	private static YCApplication mInstance;

	/**
	 * 当前登录的用户，null表示未登录
	 */
	public static MobileUserVo user;

	/**
	 * 设备ID，initAppDD接口返回
	 */
	public static String Uuid;

	public static YCApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}
}
