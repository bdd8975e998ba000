/*
 * Turns an HTTP response into a typed result through the subclass's bindData. The response can
 * come from either an HttpURLConnection or an Apache HttpResponse. On status 200 or 201 the body
 * is either streamed into the file at path, with bindData given that path, or read whole as UTF-8
 * text and passed to bindData; any other status becomes a server AppException with the code,
 * reason phrase and error body. The two-argument handle overloads delegate with no progress
 * listener. cancel sets a flag that the read loops check before each chunk is written, so a
 * cancelled transfer ends with a CancelException.
 */
package com.android.callback;

import android.os.Handler;

import com.android.callback.AppException.ExceptionStatu;
import com.android.net.IOUtilities;
import com.android.net.IRequestListener;
import com.android.net.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class AbstractCallback<T> implements ICallback<T> {
	/**
	 * When TextUtil.isValidate accepts it, a successful body is written to this file and bindData
	 * receives the path instead of the body.
	 */
	protected String path;
	/**
	 * Set only by cancel and never reset in this class, so once cancelled every later transfer
	 * through this callback fails at its next check.
	 */
	private boolean isCancelled;
	protected Handler mHandler;

	/**
	 * The thrown AppException is not an IOException, so it passes out of handle's catch blocks
	 * unchanged.
	 */
	public void checkIfIsCancelled() throws AppException{
		if(isCancelled){
			throw new AppException(ExceptionStatu.CancelException,"the request has been cancelled");
		}
	}
	
	@Override
	public T preRequest() {
		return null;
	}
	
	@Override
	public T postRequest(T obj) {
		return obj;
	}
	
	@Override
	public T handle(HttpResponse response,Handler mHandler)throws AppException {
		return handle(response, mHandler, null);
	}
	
	@Override
	public T handle(HttpURLConnection connection, Handler mHandler)throws AppException  {
		return handle(connection, mHandler, null);
	}
	
	@Override
	public T handle(HttpURLConnection connection,Handler mHandler, IRequestListener listener)throws AppException  {
		// Stored in the shared protected field, replacing whatever handler an earlier call left
		// there.
		this.mHandler = mHandler;
		try {
			int statusCode = connection.getResponseCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:// 200
			case HttpStatus.SC_CREATED://201
				if (TextUtil.isValidate(path)) {
					FileOutputStream fos = new FileOutputStream(path);
					InputStream is = connection.getInputStream();
					byte[] buffer = new byte[2048];
					// getContentLength is -1 when the server sends no length, which makes the
					// reported total -1/1024 = 0.
					long contentLength = connection.getContentLength();
					long curPos = 0;
					try {
						for (int len = 0; (len = is.read(buffer)) != -1;) {
							checkIfIsCancelled();
							fos.write(buffer, 0, len);
							if (listener != null) {
								curPos += len;
								// Progress is in whole kilobytes, truncated: after 3000 of 10240
								// bytes the listener gets (2, 10).
								listener.onProgressUpdate((int)(curPos/1024), (int)(contentLength/1024));
							}
						}
					} finally {
						// Runs even when a cancel or read error ends the loop, so both streams are
						// closed on every exit from the download.
						is.close();
						fos.flush();
						fos.close();
					}
					return bindData(path);
				} else {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream is = connection.getInputStream();
					byte[] buffer = new byte[2048];
					for (int len = 0; (len = is.read(buffer)) != -1;) {
						checkIfIsCancelled();
						out.write(buffer, 0, len);
					}
					is.close();
					out.flush();
					out.close();
					// The body is decoded as UTF-8 whatever charset the response declares, and is
					// held fully in memory.
					return bindData(new String(out.toByteArray(), HTTP.UTF_8));
				}

			default:
				String detailMessage = connection.getResponseMessage();
				// For error statuses the body comes from the error stream, not getInputStream, and
				// is kept as the exception's errorInfo.
				String errorInfo = IOUtilities.getStringFromInputStream(connection.getErrorStream());
				throw new AppException(detailMessage, statusCode, errorInfo);
			}
		} catch (SocketTimeoutException e) {
			// These catches must stay ordered from subclass to IOException, since
			// SocketTimeoutException, FileNotFoundException and UnsupportedEncodingException all
			// extend it and would otherwise fall into the generic case.
			throw new AppException(ExceptionStatu.SocketTimeoutException, "SocketTimeoutException:" + e.getMessage());
		} catch(FileNotFoundException e){
			throw new AppException(ExceptionStatu.FileNotFoundException, "FileNotFoundException:" + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new AppException(ExceptionStatu.UnsupportedEncodingException, "UnsupportedEncodingException:" + e.getMessage());
		} catch (IOException e) {
			throw new AppException(ExceptionStatu.IOException, "IOException:" + e.getMessage());
		}
	}
	
	
	@Override
	public T handle(HttpResponse response,Handler mHandler, IRequestListener listener)throws AppException {
		this.mHandler = mHandler;
		try {
			// Unlike the connection overload, cancellation is checked once before the response is
			// read at all.
			checkIfIsCancelled();
			HttpEntity entity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:// 200
			case HttpStatus.SC_CREATED://201
				if (TextUtil.isValidate(path)) {
					FileOutputStream fos = new FileOutputStream(path);
					InputStream is = entity.getContent();
					byte[] buffer = new byte[2048];
					long contentLength = entity.getContentLength();
					long curPos = 0;
					try {
						for (int len = 0; (len = is.read(buffer)) != -1;) {
							checkIfIsCancelled();
							if (listener != null) {
								curPos += len;
								// Here progress is reported before the chunk is written, the
								// reverse order of the connection overload.
								listener.onProgressUpdate((int)(curPos/1024), (int)(contentLength/1024));
							}
							fos.write(buffer, 0, len);
						}
					} finally {
						is.close();
						fos.flush();
						fos.close();
					}
					return bindData(path);

				} else {
					// EntityUtils uses the entity's declared charset when there is one and falls
					// back to UTF-8 only otherwise.
					return bindData(EntityUtils.toString(entity, HTTP.UTF_8));
				}

			// As in the connection overload, the reason phrase becomes the exception message and the
			// body becomes errorInfo.
			default:
				String detailMessage = response.getStatusLine().getReasonPhrase();
				String errorInfo = EntityUtils.toString(entity, HTTP.UTF_8);
				throw new AppException(detailMessage, statusCode, errorInfo);
			}
		}catch(FileNotFoundException e){
			// Unlike the connection overload, messages are passed through without a type prefix.
			throw new AppException(ExceptionStatu.FileNotFoundException, e.getMessage());
		} catch (IllegalStateException e) {
			throw new AppException(ExceptionStatu.IllegalStateException, e.getMessage());
		} catch (ParseException e) {
			throw new AppException(ExceptionStatu.ParseException, e.getMessage());
		} catch (IOException e) {
			throw new AppException(ExceptionStatu.IOException, e.getMessage());
		}
	}
	
	@Override
	public boolean onCustomOutput(OutputStream out) throws AppException {
		return false;
	}
	
	@Override
	public void cancel(boolean force) {
		isCancelled = true;
	}
	
	@Override
	public boolean isForceCancelled() {
		return isCancelled;
	}
}
