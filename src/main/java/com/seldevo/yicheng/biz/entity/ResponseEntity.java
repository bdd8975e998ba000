/*
 * Wraps the outcome of one request: the RequestAction it answers, a success flag, an untyped
 * payload, a failure reason and a status code. getDefault and the one-argument constructor set
 * only the action. That leaves result false, statusCode 0, and the payload and cause null until
 * setters fill them.
 */
package com.seldevo.yicheng.biz.entity;

import com.seldevo.yicheng.biz.RequestAction;

public class ResponseEntity {
	private Object resultContent;
	private boolean result;
	private RequestAction requestAction;
	private String FailedCause;
	private int statusCode;
	
	
	public static ResponseEntity getDefault (RequestAction requestAction) {
		return new ResponseEntity(requestAction);
	}
	public ResponseEntity () {
		
	}
	/**
	 * Typed as Object, so a caller has to know which type to cast to for the action.
	 */
	public Object getResultContent() {
		return resultContent;
	}
	public void setResultContent(Object resultContent) {
		this.resultContent = resultContent;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	
	

	public RequestAction getRequestAction() {
		return requestAction;
	}
	public void setRequestAction(RequestAction requestAction) {
		this.requestAction = requestAction;
	}
	public String getFailedCause() {
		return FailedCause;
	}
	public void setFailedCause(String failedCause) {
		FailedCause = failedCause;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public ResponseEntity (RequestAction requestAction) {
		super();
		this.requestAction = requestAction;
	}
	
	

}
