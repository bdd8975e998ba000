/*
 * Upload counterpart of IRequestListener, with the same two-int progress signature.
 */
package com.android.net;

/**
 * 上传进度监听（单位KB）
 */
public interface IUpLoadProgressChangedListener {
	void onProgressUpdate(int curPos, int contentLength);
}
