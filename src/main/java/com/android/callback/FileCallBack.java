/*
 * Download callback: the constructor sets path so AbstractCallback writes a successful body to
 * that file, and bindData logs and returns the path; no retries.
 */
package com.android.callback;

import com.android.net.IRequestListener;
import com.android.net.Trace;

public abstract class FileCallBack extends AbstractCallback<String> implements IRequestListener{
	public FileCallBack(String downloadPath){
		this.path = downloadPath;
	}
	
	@Override
	public int retryCount() {
		return 0;
	}

	@Override
	public String bindData(String content) throws AppException {
		Trace.d("download path:" + content);
		return content;
	}
}
