/*
 * Serves RPC, download and upload results alike, so the meaning of response depends on which kind
 * of call completed.
 */
package com.dralatix.core.networking;

import java.util.HashMap;

/**
 * Result of an RPC call, a download or an upload: the forwarded response headers, the data (the
 * unwrapped result, a file path or an error code) and the error, if any. Returns true when the
 * result was handled.
 */
public interface NetworkCompletionCallback {
	boolean done(HashMap<String, String> headers, String response, NetworkManagerException exception);
}
