/*
 * Turns an Observable notification carrying a ResponseEntity into callbacks. A successful result
 * goes to onSuccess and a failed one to onFailed, and onCompleted follows either one. Subclasses
 * must implement onCompleted and may override the other two.
 */
package com.seldevo.yicheng.biz;

import com.seldevo.yicheng.biz.entity.ResponseEntity;

import java.util.Observable;
import java.util.Observer;

/**
 * 网络请求回调接口类
 * 
 */
public abstract class HttpWatcher implements Observer {

	@Override
	public void update(Observable observable, Object data) {
		// A null notification is ignored, so none of the callbacks run. Any non-null data must be
		// a ResponseEntity, or the cast throws.
		if (data != null) {
			ResponseEntity responseEntity = (ResponseEntity) data;
			if (responseEntity.isResult()) {
				onSuccess(responseEntity.getRequestAction(),
						responseEntity.getResultContent());
			} else {
				System.out.println("observers:" + observable.countObservers());

				onFailed(responseEntity.getRequestAction(),
						responseEntity.getFailedCause(),
						responseEntity.getStatusCode());

			}
			// Runs after both branches, so code for finishing a request belongs here.
			onCompleted(responseEntity.getRequestAction());
		}
	}

	/**
	 * 获取响应信息
	 * 
	 */
	public void onSuccess(RequestAction requestAction, Object resultContent) {

	}

	/**
	 * 获取错误信息
	 * 
	 */
	public void onFailed(RequestAction requestAction, String failedCause,
			int statusCode) {

	}

	/**
	 * 获取完成事件
	 * 
	 */
	public abstract void onCompleted(RequestAction requestAction);

}
