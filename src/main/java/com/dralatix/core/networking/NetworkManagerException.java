/*
 * Represents a failed call with more than a message: response data, params and a header map that
 * callers can fill after construction through addAllResponseHeaders.
 */
package com.dralatix.core.networking;

import java.util.HashMap;
import java.util.Map;

/**
 * A failed network call. errorMessage is the message (the server's error text or the cached alert
 * key), responseData the data that came back with it (by default the message itself, a cache row
 * id, or the server error when the envelope was malformed), params the request params or the
 * server's error parameters, and responseHeaders the response headers known for the call.
 */
public class NetworkManagerException extends Exception {

	private final String errorMessage;
	private final String responseData;
	private final Object[] params;
	/**
	 * Starts empty and is never null; merged maps replace earlier values that have the same key.
	 */
	private final Map<String, String> responseHeaders = new HashMap<String, String>();

	public NetworkManagerException(String errorMessage) {
		// The cast makes null bind to the varargs array itself, so params is null rather than a
		// one-element array holding null.
		this(errorMessage, errorMessage, (Object[]) null);
	}

	public NetworkManagerException(String errorMessage, Map<String, String> responseHeaders) {
		this(errorMessage);
		addAllResponseHeaders(responseHeaders);
	}

	public NetworkManagerException(String errorMessage, String responseData, Object... params) {
		super(errorMessage);
		// Only the stored errorMessage is null-guarded; the text passed to super stays as given,
		// so getMessage() can be null while getErrorMessage() never is.
		this.errorMessage = errorMessage == null ? "" : errorMessage;
		this.responseData = responseData;
		this.params = params;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getResponseData() {
		return responseData;
	}

	public Object[] getParams() {
		return params;
	}

	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	public void addAllResponseHeaders(Map<String, String> headers) {
		// Null maps are ignored, so the two-argument constructor accepts null headers.
		if (headers != null) {
			responseHeaders.putAll(headers);
		}
	}
}
