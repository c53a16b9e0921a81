/*
 * Declares a package-private request whose call blocks, returns the OkHttp response and throws
 * IOException on failure.
 */
package com.dralatix.core.networking;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * One prepared file request; call runs it synchronously for the given URL.
 */
interface FileRequest {
	Response call(String url) throws IOException;
}
