/*
 * A single call that returns a URL's response headers as a map, or throws when the network fails.
 */
package com.dralatix.conference.webview.service;

import com.dralatix.core.networking.NetworkManagerException;

import java.util.Map;

/**
 * Reads the response headers of a web page (HTTP HEAD), e.g. to learn the type of a linked file.
 */
public interface WebNetworkHelper {

    Map<String, String> getHTTPHead(String url) throws NetworkManagerException;
}
