/*
 * Implements NetworkManagerInterface by passing every call straight to an injected
 * NetworkManagerRetrofit. Its own work is small: the constructor hands the webservice cache
 * manager to that delegate, and the four download methods substitute the injected context when the
 * caller passes null. If the same NetworkManagerRetrofit instance is injected elsewhere, it
 * carries the cache manager there too.
 */
package com.dralatix.core.networking;

import android.content.Context;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import java.util.Map;

import javax.inject.Inject;

/**
 * The network manager the app uses: the Retrofit manager with the webservice cache attached, so
 * that failed calls made with NetworkContext.cacheRequired are queued for CacheWorker to resend.
 */
public class NetworkManagerCachingRetrofit implements NetworkManagerInterface {

    /**
     * Fallback context, used only by the download methods when their context argument is null.
     */
    private final Context mContext;
    /**
     * Receives every call; nothing here changes the arguments except the download context.
     */
    private final NetworkManagerRetrofit mNetworkManager;

    @Inject
    public NetworkManagerCachingRetrofit(Context context, NetworkManagerRetrofit networkManager, WebserviceCacheManagerInterface webserviceCacheManager) {
        this.mContext = context;
        this.mNetworkManager = networkManager;
        // The cache manager is not kept in a field here; it lives only on the delegate, so the
        // constructor is the one place where caching is attached.
        this.mNetworkManager.setWebServiceCacheManager(webserviceCacheManager);
    }

    /**
     * Asynchronous JSON-RPC call; the result arrives through completionCallback, not a return
     * value.
     */
    @Override
    public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers, NetworkCompletionCallback completionCallback) {
        mNetworkManager.callRPCMethodName(url, networkContext, requestBody, headers, completionCallback);
    }

    /**
     * Same as the previous overload, with progressCallback passed along for percentage updates.
     */
    @Override
    public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        mNetworkManager.callRPCMethodName(url, networkContext, requestBody, headers, completionCallback, progressCallback);
    }

    /**
     * Returns the delegate's result directly and lets its NetworkManagerException propagate
     * unchanged.
     */
    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers) throws NetworkManagerException {
        return mNetworkManager.callRPCMethodNameSynchronous(url, networkContext, requestBody, headers);
    }

    /**
     * Also takes a completionCallback; how it relates to the return value is decided by the
     * delegate.
     */
    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers, NetworkCompletionCallback completionCallback) throws NetworkManagerException {
        return mNetworkManager.callRPCMethodNameSynchronous(url, networkContext, requestBody, headers, completionCallback);
    }

    /**
     * REST call: method picks the HTTP verb, urlStub and methodName are passed through as given,
     * and the outcome goes to the REST callback.
     */
    @Override
    public void callREST(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams, NetworkRESTCompletionCallback completionCallback) {
        mNetworkManager.callREST(method, urlStub, methodName, networkContext, body, headers, queryParams, completionCallback);
    }

    /**
     * Adds a progress callback to the asynchronous REST call.
     */
    @Override
    public void callREST(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams, NetworkRESTCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        mNetworkManager.callREST(method, urlStub, methodName, networkContext, body, headers, queryParams, completionCallback, progressCallback);
    }

    /**
     * Blocking REST call that returns the response text; failures come back as
     * NetworkManagerException.
     */
    @Override
    public String callRESTSynchronous(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams) throws NetworkManagerException {
        return mNetworkManager.callRESTSynchronous(method, urlStub, methodName, networkContext, body, headers, queryParams);
    }

    /**
     * Blocking REST call with progress reporting.
     */
    @Override
    public String callRESTSynchronous(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        return mNetworkManager.callRESTSynchronous(method, urlStub, methodName, networkContext, body, headers, queryParams, progressCallback);
    }

    /**
     * The NetworkContext parameter is named context here; it is passed on unchanged.
     */
    @Override
    public Map<String, String> getHTTPHead(String servicesUrl, NetworkContext context) throws NetworkManagerException {
        return mNetworkManager.getHTTPHead(servicesUrl, context);
    }

    @Override
    public void downloadFileAtUrl(Context context, String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        // Example: downloadFileAtUrl(null, url, path, ...) passes the injected mContext to the
        // delegate, so callers holding no Context can still download.
        mNetworkManager.downloadFileAtUrl(context == null ? mContext : context, url, filePath, networkContext, completionCallback, progressCallback);
    }

    @Override
    public void downloadFileAtUrlPOST(Context context, String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        // POST form of the download, with the same null-context fallback.
        mNetworkManager.downloadFileAtUrlPOST(context == null ? mContext : context, url, filePath, networkContext, completionCallback, progressCallback);
    }

    @Override
    public void downloadFileAtUrlSynchronous(Context context, String fileUrl, String filePathName, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        // Blocking download into filePathName; the null-context fallback applies here too.
        mNetworkManager.downloadFileAtUrlSynchronous(context == null ? mContext : context, fileUrl, filePathName, networkContext, progressCallback);
    }

    @Override
    public void downloadFileAtUrlSynchronousPOST(Context context, String fileUrl, String filePathName, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        // Blocking POST download, with the same fallback.
        mNetworkManager.downloadFileAtUrlSynchronousPOST(context == null ? mContext : context, fileUrl, filePathName, networkContext, progressCallback);
    }

    @Override
    public void multipartFormRequest(String url, NetworkContext networkContext, byte[] data, NetworkManagerMultipartFormMetadata metadata, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        // Uploads data described by metadata; unlike the downloads it takes no Context, so no
        // fallback is needed.
        mNetworkManager.multipartFormRequest(url, networkContext, data, metadata, completionCallback, progressCallback);
    }
}
