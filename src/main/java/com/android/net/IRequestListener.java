/*
 * Request passes the callback to handle as this listener when the callback also implements it.
 */
package com.android.net;

/**
 * 下载进度监听（单位KB）
 */
public interface IRequestListener {
	void onProgressUpdate(int curPos, int contentLength);
}
