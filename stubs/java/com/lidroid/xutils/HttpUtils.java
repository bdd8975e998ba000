/*
 * Stand-in for xUtils 2.x HttpUtils (not served by a registry here): only download, which really
 * fetches the URL with a GET on a worker thread and reports to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * autoResume and autoRename are ignored: the file is always written again from its start at
	 * target, whereas xUtils resumes a partial file with a Range request and can rename it from
	 * the response headers.
	 */
	public HttpHandler<File> download(final String url, final String target, boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(timeout);
					connection.setReadTimeout(timeout);
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new HttpException(connection.getResponseCode() + " " + connection.getResponseMessage());
					}
					final long total = connection.getContentLength();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(target);
					byte[] buffer = new byte[8192];
					long current = 0;
					for (int len; (len = in.read(buffer)) != -1 && !handler.isCancelled();) {
						out.write(buffer, 0, len);
						current += len;
						final long loaded = current;
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, loaded, false);
							}
						});
					}
					out.close();
					in.close();
					if (handler.isCancelled()) {
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onCancelled();
							}
						});
						return;
					}
					final ResponseInfo<File> info = new ResponseInfo<File>(new File(target));
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
		return handler;
	}
}
