/*
 * Runs one HTTP call off the UI thread: the caller fills params with put, sets a callback and
 * calls execute, which hands the work to a shared thread pool. There, request builds a GET URL or
 * POST body from params, sends it with HttpClient or HttpURLConnection depending on the chosen
 * tool, and has the callback's handle parse the response before the connection is released.
 * execute wraps this in a retry loop, converts library exceptions to AppException statuses, and
 * posts the outcome to the main thread.
 */
package com.android.net;

import android.os.Handler;
import android.os.Looper;

import com.android.callback.AppException;
import com.android.callback.AppException.ExceptionStatu;
import com.android.callback.FileUploadCallback;
import com.android.callback.ICallback;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 网络请求：在后台线程发出请求，由回调解析结果，结果总是交给主线程
 */
public class Request {

	public enum RequestMethod {
		GET, POST
	}

	public enum RequestTool {
		HTTPCLIENT, HTTPURLCONNECTION
	}

	private static final int TIMEOUT = 20000;

	/**
	 * Shared by all Request instances; a cached pool starts a new thread when none is idle, so
	 * concurrent requests do not queue behind each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private String url;
	private RequestMethod method;
	private RequestTool tool;
	/**
	 * Serves both as the GET query string and as the POST form body; insertion order is kept and
	 * duplicate keys are all sent.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Must be set before execute; setCallback's unchecked cast erases the result type, so results
	 * pass through as Object.
	 */
	private ICallback<Object> callback;

	public Request(String url) {
		this(url, RequestMethod.GET);
	}

	public Request(String url, RequestMethod method) {
		this(url, method, RequestTool.HTTPCLIENT);
	}

	public Request(String url, RequestMethod method, RequestTool tool) {
		this.url = url;
		this.method = method;
		this.tool = tool;
	}

	/**
	 * 值为null的参数不发送
	 */
	public void put(String key, String value) {
		if (value != null) {
			params.add(new BasicNameValuePair(key, value));
		}
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	@SuppressWarnings("unchecked")
	public void setCallback(ICallback<?> callback) {
		this.callback = (ICallback<Object>) callback;
	}

	public void execute() {
		// Bound to the main looper, so every post below lands on the UI thread whichever thread
		// called execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// A non-null preRequest value is posted to onSuccess, but the network request
				// still runs afterwards, so onSuccess can be called twice.
				final Object pre = callback.preRequest();
				if (pre != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(pre);
						}
					});
				}
				AppException error = null;
				// With retryCount() == 2 the loop runs i = 0, 1, 2, so there are up to three
				// attempts; a successful attempt returns from run and skips onFailure.
				for (int i = 0; i <= callback.retryCount(); i++) {
					try {
						final Object result = callback.postRequest(request(handler));
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(result);
							}
						});
						return;
					} catch (AppException e) {
						error = e;
						// Server and cancel errors end retrying at once; an AppException with any
						// other status is retried like an I/O failure.
						if (e.getStatu() == ExceptionStatu.ServerException
								|| e.getStatu() == ExceptionStatu.CancelException) {
							break;
						}
					} catch (MalformedURLException e) {
						// Library exceptions map to AppException statuses; the timeout and URL
						// exceptions are IOException subclasses, so their clauses must come before
						// the IOException clause or the code would not compile.
						error = new AppException(ExceptionStatu.UrlException, e.getMessage());
					} catch (JsonSyntaxException e) {
						error = new AppException(ExceptionStatu.ParseJsonException, e.getMessage());
					} catch (ConnectTimeoutException e) {
						error = new AppException(ExceptionStatu.ConnectTimeoutException, e.getMessage());
					} catch (SocketTimeoutException e) {
						error = new AppException(ExceptionStatu.SocketTimeoutException, e.getMessage());
					} catch (IOException e) {
						error = new AppException(ExceptionStatu.IOException, e.getMessage());
					} catch (IllegalArgumentException e) {
						error = new AppException(ExceptionStatu.IllegalArgumentException, e.getMessage());
					} catch (NullPointerException e) {
						error = new AppException(ExceptionStatu.NullPointerException, e.getMessage());
					} catch (RuntimeException e) {
						// Any other unchecked exception is reported with the IllegalStateException
						// status.
						error = new AppException(ExceptionStatu.IllegalStateException, e.getMessage());
					}
				}
				// Holds the last attempt's error and is copied to a final local so the anonymous
				// Runnable can capture it.
				final AppException failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(failure);
					}
				});
			}
		});
	}

	private Object request(Handler handler) throws AppException, IOException {
		// Built even for POST because the HttpURLConnection branch writes it as the form body;
		// params a=1 and b=2 give a=1&b=2.
		String query = URLEncodedUtils.format(params, HTTP.UTF_8);
		String getUrl = params.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
		// On the HttpURLConnection path, GET carries the query in the URL and POST sends it in the
		// body to the bare url.
		if (tool == RequestTool.HTTPURLCONNECTION) {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					method == RequestMethod.GET ? getUrl : url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			try {
				if (method == RequestMethod.POST) {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					OutputStream out;
					// Upload callbacks write their own multipart body through onCustomOutput, and
					// the body has to use the boundary fixed in this header; the boolean it
					// returns is not checked here.
					if ((Object) callback instanceof FileUploadCallback) {
						connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=7d4a6d158c9");
						out = connection.getOutputStream();
						callback.onCustomOutput(out);
					} else {
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						out = connection.getOutputStream();
						out.write(query.getBytes(HTTP.UTF_8));
					}
					// Closing the output ends the request body before handle reads the response.
					out.close();
				}
				// A callback that also implements IRequestListener is passed in as its own
				// progress listener.
				if (callback instanceof IRequestListener) {
					return callback.handle(connection, handler, (IRequestListener) callback);
				}
				return callback.handle(connection, handler);
			} finally {
				// disconnect runs only after handle returns, so handle has to finish reading the
				// body before it returns.
				connection.disconnect();
			}
		}
		// HttpClient path, the default tool: a fresh client for each call, with connect and socket
		// timeouts both at TIMEOUT (20 s).
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			HttpUriRequest httpRequest;
			if (method == RequestMethod.POST) {
				HttpPost post = new HttpPost(url);
				// POST sends params to the bare url as a UTF-8 form entity; GET uses getUrl
				// instead.
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				httpRequest = post;
			} else {
				httpRequest = new HttpGet(getUrl);
			}
			HttpResponse response = client.execute(httpRequest);
			if (callback instanceof IRequestListener) {
				return callback.handle(response, handler, (IRequestListener) callback);
			}
			return callback.handle(response, handler);
		} finally {
			// Shutting down the connection manager releases the connection, so the response entity
			// can no longer be read once handle has returned.
			client.getConnectionManager().shutdown();
		}
	}
}
