/*
 * Application exception that pairs a message with an ExceptionStatu category, plus an HTTP status
 * code and error body for server failures. The category constructor is for local failures and
 * leaves errorCode 0 and errorInfo null. The three-argument constructor always sets the category
 * to ServerException.
 */
package com.android.callback;

public class AppException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public enum ExceptionStatu {
		FileNotFoundException, 
		IllegalStateException, 
		ParseException, 
		IOException,
		CancelException,
		UrlException, 
		NullPointerException,
		ConnectTimeoutException,
		IllegalArgumentException,
		ParameterException,
		ServerException,
		UnsupportedEncodingException,
		SocketTimeoutException,
		ParseJsonException
	}

	private ExceptionStatu exceptionStatu;
	/**
	 * Stays 0 unless the server-error constructor supplied a status code.
	 */
	private int errorCode;
	
	private String errorInfo;

	public AppException(ExceptionStatu exceptionStatu, String detailMessage) {
		super(detailMessage);
		this.exceptionStatu = exceptionStatu;
	}
	
	public AppException(String detailMessage,int errorCode,String errorInfo){
		super(detailMessage);
		this.exceptionStatu = ExceptionStatu.ServerException;
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}
	
	public ExceptionStatu getStatu(){
		return exceptionStatu;
	}
	
	public int getErrorCode(){
		return errorCode;
	}
	
	public String getErrorInfo(){
		return errorInfo;
	}
}
