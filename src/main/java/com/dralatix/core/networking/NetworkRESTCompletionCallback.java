/*
 * Unlike NetworkCompletionCallback, it receives the raw body plus a QPRESTRequestResponse instead
 * of a header map.
 */
package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

/**
 * Result of a REST call: the raw body, the HTTP response (status and headers) and the error, if
 * any. Returns true when the result was handled.
 */
public interface NetworkRESTCompletionCallback {
	boolean done(String response, QPRESTRequestResponse requestResponse, NetworkManagerException exception);
}
