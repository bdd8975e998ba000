/*
 * Generic holder for a single API response: a status code, a message and one payload object of
 * type K, read only through getters since no setters exist.
 */
package com.seldevo.yicheng.biz.entity;

/**
 * 接口返回的单个对象：statusCode、message、object
 */
public class SingleObjectJsonVo<K> {
	private int statusCode;
	private String message;
	private K object;

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public K getObject() {
		return object;
	}
}
