/*
 * Read-only envelope: there are only getters, T types objects and K types object, and unset fields
 * stay 0 or null.
 */
package com.seldevo.yicheng.biz.entity;

/**
 * 接口返回的多个对象和单个对象：statusCode、message、objects、object
 */
public class MultipleJsonVo<T, K> {
	private int statusCode;
	private String message;
	private T objects;
	private K object;

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public T getObjects() {
		return objects;
	}

	public K getObject() {
		return object;
	}
}
