/*
 * Generic over the user type that getUser returns.
 */
package com.seldevo.umeng.login;

import android.os.Bundle;

import java.util.Map;

/**
 * 第三方登录回调：授权完成时收到Bundle，获取到用户资料时收到Map
 */
public interface LoginCallBackListener<T> {

	void onComplete(Bundle value);

	void onComplete(Map<String, Object> info);

	T getUser();
}
