package com.seldevo.yicheng.biz;

import android.content.Context;

import com.seldevo.yicheng.biz.entity.MultipleJsonVo;
import com.seldevo.yicheng.utils.NetWorkConnectionUtil;
import com.android.callback.AbstractCallback;
import com.android.callback.AppException;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

/**
 * 解析多个对象和变量的json返回结果
 * 
 * @param <T>
 *            示多个对象数据类型
 * @param <K>
 *            示单个对象数据类型
 */
public abstract class MultipleJsonRequestCallBack<T, K> extends
		AbstractCallback<MultipleJsonVo<T, K>> {

	private Context context;
	private Gson gson;

	public MultipleJsonRequestCallBack(Context context) {
		super();
		this.context = context;
		gson = new Gson();
	}

	/**
	 * Reports zero retries.
	 */
	public int retryCount() {
		// 重试次数
		return 0;
	}

	@Override
	public MultipleJsonVo<T, K> bindData(String json) throws AppException {
		// A JsonSyntaxException from Gson is not caught here and leaves bindData. T and K are
		// resolved against the subclass, so the fields are parsed as the types it declares.
		return gson.fromJson(json, $Gson$Types.resolve(getClass(),
				getClass(), new TypeToken<MultipleJsonVo<T, K>>() {}.getType()));
	}

	/**
	 * 处理返回的结果
	 * 
	 * @param jsonVo
	 */
	@Override
	public void onSuccess(MultipleJsonVo<T, K> jsonVo) {
		final int statusCode = jsonVo.getStatusCode();
		// Only 200 counts as success. Any other status goes to onServerException together with the
		// server's message.
		switch (statusCode) {
		case StatusCode.SUCCESS_CODE:// 200 -- 成功
			onResponseSuccess(jsonVo.getObjects(), jsonVo.getObject());
			break;
		default:
			onServerException(statusCode, jsonVo.getMessage());
			break;
		}
	}

	@Override
	public void onFailure(AppException t) {
		t.printStackTrace();
		// Treated as a network error only when the device is offline and the error code is 0.
		// Otherwise it is classed by its status as a server or client error.
		if (!NetWorkConnectionUtil.isNetworkConnected(context)
				&& t.getErrorCode() == 0) {
			// 当前没有网络连接
			onNetWorkException(t);
		} else {
			// 其他异常
			if (t.getStatu() == AppException.ExceptionStatu.ServerException) {
				// 服务器处理异常
				onServerException(t.getErrorCode(), t.getErrorInfo());
			} else {
				// 客户端程序异常
				onAppException(t);
			}
		}
	}

	/**
	 * 请求返回成功后的处理
	 * 
	 * @param objects
	 * @param object
	 */
	public abstract void onResponseSuccess(T objects, K object);

	/**
	 * 服务器端错误处理
	 * 
	 * @param errorCode
	 * @param errorInfo
	 */
	public abstract void onServerException(int errorCode, String errorInfo);

	/**
	 * 网络连接错误
	 * 
	 * @param t
	 */
	public abstract void onNetWorkException(AppException t);

	/**
	 * 客户端程序异常
	 * 
	 * @param t
	 */
	public abstract void onAppException(AppException t);

}
