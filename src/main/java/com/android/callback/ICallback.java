/*
 * Contract that Request drives from its worker thread. Which handle overload runs depends on the
 * RequestTool and on whether the callback also implements IRequestListener.
 */
package com.android.callback;

import android.os.Handler;

import com.android.net.IRequestListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

/**
 * 网络请求回调接口：Request在后台线程调用handle、bindData、postRequest，
 * 结果通过主线程的Handler交给onSuccess或onFailure
 * 
 * @param <T>
 *            解析后的结果类型
 */
public interface ICallback<T> {

	T handle(HttpResponse response, Handler mHandler) throws AppException;

	T handle(HttpResponse response, Handler mHandler, IRequestListener listener) throws AppException;

	T handle(HttpURLConnection connection, Handler mHandler) throws AppException;

	T handle(HttpURLConnection connection, Handler mHandler, IRequestListener listener) throws AppException;

	T bindData(String content) throws AppException;

	T preRequest();

	T postRequest(T obj);

	void onSuccess(T result);

	void onFailure(AppException e);

	/**
	 * Request makes at most retryCount()+1 attempts, so 2 gives three; a ServerException or
	 * CancelException stops retrying at once.
	 */
	int retryCount();

	boolean onCustomOutput(OutputStream out) throws AppException;

	void cancel(boolean force);

	boolean isForceCancelled();
}
