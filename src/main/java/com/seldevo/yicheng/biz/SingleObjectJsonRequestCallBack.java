package com.seldevo.yicheng.biz;

import android.content.Context;
import android.util.Log;

import com.seldevo.yicheng.biz.entity.SingleObjectJsonVo;
import com.seldevo.yicheng.utils.NetWorkConnectionUtil;
import com.android.callback.AbstractCallback;
import com.android.callback.AppException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 解析返回的JSon
 * 
 * @param <K>
 *            单个对象类型
 */
public abstract class SingleObjectJsonRequestCallBack<K> extends
		AbstractCallback<SingleObjectJsonVo<K>> {

	private Context context;
	private Gson gson;

	public SingleObjectJsonRequestCallBack(Context context) {
		super();
		this.context = context;
		gson = new Gson();
	}

	public int retryCount() {
		// 重试次数
		return 0;
	}

	@Override
	public SingleObjectJsonVo<K> bindData(String json) throws AppException {
		Log.d("json", json);
		SingleObjectJsonVo<K> fromJson = null;
		try {
			// Malformed JSON is logged and null is returned instead of an exception being thrown.
			// onSuccess then reports it through onAppException.
			fromJson = gson.fromJson(json, SingleObjectJsonVo.class);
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
	public void onSuccess(SingleObjectJsonVo<K> jsonVo) {
		// A null result, for example after a parse failure, goes to onAppException.
		if (jsonVo != null) {
			final int statusCode = jsonVo.getStatusCode();
			switch (statusCode) {
			case StatusCode.SUCCESS_CODE:// 200 -- 成功
				K object = jsonVo.getObject();
				// The object is passed on as it is and may be null if the response carried none.
				onResponseSuccess(object);
				break;
			default:
				onServerException(statusCode, jsonVo.getMessage());
				break;
			}
		} else {
			onAppException(new AppException(AppException.ExceptionStatu.ParseJsonException,
					"no JSON result"));
		}
	}

	@Override
	public void onFailure(AppException t) {
		t.printStackTrace();
		// Treated as a network error only when offline with error code 0. Otherwise it is routed
		// by its status to onServerException or onAppException.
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
	public abstract void onResponseSuccess(K data);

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
