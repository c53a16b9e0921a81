/*
 * Holds one cached web-service request and can flatten its main fields into an Android Bundle
 * under QMBundleKeys constants. The stored fields are the row id, url, method name, numeric method
 * type, serialised params, callback key, app id and attendee id. It also keeps a REST flag, a
 * component url and lazily created header and parameter maps. Every field has a setter, and
 * headers and parameters are added one pair at a time.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;

import java.util.HashMap;
import java.util.Map;

public class CachedRequestBundle {

	public static enum TYPE {REST, RPC}
	
	private long _id;
	private String mUrl;
	private String mMethod;
	private int mMethodType;
	/**
	 * Starts as an empty string, but the constructor overwrites it with whatever is passed,
	 * including null.
	 */
	private String mCallbackKey = "";
	private String cachedParams, appId;
	/**
	 * Defaults to false and changes only through setIsREST; toBundle does not write it.
	 */
	private boolean isREST = false;
	private Map<String, String> mHeaders, mParameters;
	private String attendeeId;
	/**
	 * Empty by default and, like the REST flag, headers and parameters, not written by toBundle.
	 */
	private String mComponentUrl =  "";
	
	public CachedRequestBundle(long _id, String url, String method, int methodType, String cachedParams, String callbackKey, String appId, String attendeeId){		
		mUrl = url;
		mMethod = method;
		mMethodType = methodType;
		mCallbackKey = callbackKey;
		this._id = _id;
		this.cachedParams = cachedParams;
		this.appId = appId;
		setAttendeeId(attendeeId);
	}
	
	public String getCachedParams(){
		return cachedParams;
	}
	
	public void setCachedParams(String cachedParams){
		this.cachedParams = cachedParams;
	}
	
	public long getId(){
		return _id;
	}
	
	public void setId(long _id){
		this._id = _id;
	}
	
	public String getMethod(){
		return mMethod;
	}
	
	public void setMethod(String method){
		mMethod = method;
	}
	
	public int getMethodType(){
		return mMethodType;
	}
	
	public void setMethodType(int methodType){
		mMethodType = methodType;
	}
	
	public String getUrl(){
		return mUrl;
	}
	
	public void setUrl(String url){
		mUrl = url;
	}
	
	public String getCallbackKey(){
		return mCallbackKey;
	}
	
	public void setCallbackKey(String callbackKey){
		mCallbackKey = callbackKey;
	}
	
	/**
	 * Copies url, method, method type, app id, cached params and attendee id into a new Bundle.
	 * The callback key, id, REST flag, component url, headers and parameters are not included, so
	 * a receiver rebuilding a request from the Bundle has to get those some other way.
	 */
	public Bundle toBundle(){
		Bundle b = new Bundle();
		b.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_URL, getUrl());
		b.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD, getMethod());
		b.putInt(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD_ID, getMethodType());
		b.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_APP_ID, getAppId());
		b.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_CACHED_PARAMS, getCachedParams());
		b.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_APP_ID, getAppId());
		b.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID, getAttendeeId());
		return b;
	}

	public String getAppId() {
		return appId;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}	
	
	public String getAttendeeId() {
		return attendeeId;
	}

	public void setAttendeeId(String attendeeId) {
		this.attendeeId = attendeeId;
	}

	public boolean getIsREST() {
		return isREST;
	}

	public void setIsREST(boolean isREST) {
		this.isREST = isREST;
	}

	public String getComponentUrl() {
		return mComponentUrl;
	}

	public void setComponentUrl(String componentUrl) {
		mComponentUrl = componentUrl;
	}

	/**
	 * Adds or replaces one header, creating the map on first use; a repeated key keeps the last
	 * value.
	 */
	public void setHeaders(String key, String value) {
		if(mHeaders == null){
			mHeaders = new HashMap<String,String>();
		}
		mHeaders.put(key, value);
	}

	/**
	 * Never returns null: an empty map is created if none exists. The live map is returned, so
	 * changes to it change this object.
	 */
	public Map<String, String> getHeaders() {
		if(mHeaders == null){
			mHeaders = new HashMap<String,String>();
		}
		return mHeaders;
	}

	public void setParameters(String key, String value) {
		if(mParameters == null){
			mParameters = new HashMap<String,String>();
		}
		mParameters.put(key, value);
	}
	
	public Map<String, String> getParameters() {
		if(mParameters == null){
			mParameters = new HashMap<String,String>();
		}
		return mParameters;
	}
}
