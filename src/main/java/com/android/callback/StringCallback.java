/*
 * Returns the response body text as the result after logging it, with no retries.
 */
package com.android.callback;

import com.android.net.Trace;

public abstract class StringCallback extends AbstractCallback<String> {

	@Override
	public int retryCount() {
		return 0;
	}

	@Override
	public String bindData(String content) throws AppException {
		Trace.d("resonpse content:" + content);
		return content;
	}
}
