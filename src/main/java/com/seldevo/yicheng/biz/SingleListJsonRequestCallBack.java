/*
 * Parses a JSON response that holds a status code, a message and a list, then sends the result to
 * one of four abstract handlers. Gson turns the text into a SingleListJsonVo, and onSuccess passes
 * the list on only when the status is SUCCESS_CODE. onFailure splits transport errors into
 * network, server and app failures.
 */
package com.seldevo.yicheng.biz;

import android.content.Context;
import android.util.Log;

import com.seldevo.yicheng.biz.entity.SingleListJsonVo;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.NetWorkConnectionUtil;
import com.android.callback.AbstractCallback;
import com.android.callback.AppException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析返回的Json的结果
 * 
 * @param <E>
 *            对象数据
 */
public abstract class SingleListJsonRequestCallBack<E> extends
		AbstractCallback<SingleListJsonVo<E>> {

	private Context context;
	private Gson gson;

	public SingleListJsonRequestCallBack(Context context) {
		super();
		this.context = context;
		gson = new Gson();
	}

	public int retryCount() {
		// 重试次数
		return 0;
	}

	@Override
	public SingleListJsonVo<E> bindData(String json) throws AppException {

		Log.d("json", json);
		SingleListJsonVo<E> fromJson = null;
		try {
			// Malformed JSON is printed and null is returned instead of throwing.
			fromJson = gson.fromJson(json, SingleListJsonVo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return fromJson;
	}

	/**
	 * 处理返回的结果
	 * 
	 * @param jsonVo
	 */
	@Override
	public void onSuccess(SingleListJsonVo<E> jsonVo) {

		try {
			final int statusCode = jsonVo.getStatusCode();
			switch (statusCode) {
			case StatusCode.SUCCESS_CODE:// 200 -- 成功
				// jsonVo.getObjects的值有可能为null
				List<E> objects = jsonVo.getObjects();
				// A missing list is replaced with an empty one, so onResponseSuccess never
				// receives null.
				if (objects != null) {
					onResponseSuccess(objects);
				} else {
					onResponseSuccess(new ArrayList<E>());
				}
				break;
			default:
				onServerException(statusCode, jsonVo.getMessage());
				break;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			onAppException(new AppException(e.getMessage(), Constans.APPEXCEPTION_CODE, e
					.getLocalizedMessage()));
		}
	}

	@Override
	public void onFailure(AppException t) {
		t.printStackTrace();
		// An error is treated as a network failure only when there is no connection and errorCode
		// is 0. A nonzero code goes to the server or app branch even while offline.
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
	 * @param data
	 */
	public abstract void onResponseSuccess(List<E> data);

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
