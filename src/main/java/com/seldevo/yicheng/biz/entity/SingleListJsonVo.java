/*
 * Read-only envelope; getObjects returns null, not an empty list, when objects was never set.
 */
package com.seldevo.yicheng.biz.entity;

import java.util.List;

/**
 * 接口返回的对象列表：statusCode、message、objects
 */
public class SingleListJsonVo<E> {
	private int statusCode;
	private String message;
	private List<E> objects;

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public List<E> getObjects() {
		return objects;
	}
}
