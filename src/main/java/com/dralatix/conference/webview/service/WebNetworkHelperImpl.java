/*
 * Fetches the HTTP response headers for a URL by building a fresh network context tagged with the
 * current app id and handing it, with the URL, to the injected network manager. Any
 * NetworkManagerException from the manager passes straight to the caller.
 */
package com.dralatix.conference.webview.service;

import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMContextProvider;

import java.util.Map;

public class WebNetworkHelperImpl implements WebNetworkHelper {

    NetworkManagerInterface networkManager;
    private QMContextProvider qmContextProvider;

    public WebNetworkHelperImpl(QMContextProvider qmContextProvider, NetworkManagerInterface networkManager) {
        this.qmContextProvider = qmContextProvider;
        this.networkManager = networkManager;
    }

    @Override
    public Map<String, String> getHTTPHead(String url) throws NetworkManagerException {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(qmContextProvider.getQMContext().getAppId());
        networkContext.callbackKey = "";
        // Each call builds a new context, so nothing carries over between requests, and the header
        // lookup is marked as not needing the cache.
        networkContext.cacheRequired = false;
        return networkManager.getHTTPHead(url, networkContext);
    }
}
