/*
 * Carries the outcome of the opt-in GET to the caller: the raw body, the request-response object,
 * whether the user already submitted, and two classification flags. Both flags start false and
 * only the completion callback in OptInNetworkHelperImpl sets them. A 200 sets exactly one of
 * them, 400, 401 or 404 set the bad-request flag, and any other status leaves both false.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

public class QPRESTResponseWrapper {
	
	private boolean hasSubmitted;
	private boolean hasValidData;
	private boolean isBadRequest;
	
	private String mResultString;
	private QPRESTRequestResponse mQPRestRequestResponse;
	/**
	 * JSON key read by parserHasSubmittedFromJSON to fill hasSubmitted.
	 */
	public final static String USER_HAS_SUBMITTED = "hasSubmitted";
	
	/**
	 * HTTP status codes that the GET callback compares against getStatus; other codes have no
	 * entry.
	 */
	public enum ResponseStatus {
		OK(200),
		BAD_REQUEST(400),
		UNAUTHORIZED(401),
		NOT_FOUND(404);		
		
		private int value;
		
		private ResponseStatus(int val) {
		    value = val;
		}
		
		public int getValue() {
		    return value;
		}
	}
	
	/**
	 * Leaves hasValidData and isBadRequest false until the callback sets them.
	 */
	public QPRESTResponseWrapper(boolean hasSubmitted, String resultString, QPRESTRequestResponse qpRestRequestResponse) {
		this.hasSubmitted = hasSubmitted;
		this.mResultString = resultString;
		this.mQPRestRequestResponse = qpRestRequestResponse;
	}
	
	public QPRESTRequestResponse getQPRestRequestResponse() {
		return mQPRestRequestResponse;
	}
	
	public String getResultString() {
		return mResultString;
	}
	
	public boolean getHasSubmitted() {
		return hasSubmitted;
	}
	
	public void setQPRestRequestResponse(QPRESTRequestResponse qpRestRequestResponse) {
		this.mQPRestRequestResponse = qpRestRequestResponse;
	}
	
	public void setResultString(String resultString) {
		this.mResultString = resultString;
	}
	
	public void setHasSubmitted(boolean hasSubmitted) {
		this.hasSubmitted = hasSubmitted;
	}
	
	public boolean hasValidData() {
		return hasValidData;
	}
	
	public boolean hasBadRequest() {
		return isBadRequest;
	}
	
	public void setHasValidData(boolean hasValidData) {
		this.hasValidData = hasValidData;
	}
	
	public void setIsBadRequest(boolean isBadRequest) {
		this.isBadRequest = isBadRequest;
	}
	
}
