/*
 * Stand-in for xUtils 2.x HttpHandler: the handle of a running download.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	/**
	 * This only sets a flag that the download loop checks between reads, whereas xUtils also
	 * aborts the request.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
