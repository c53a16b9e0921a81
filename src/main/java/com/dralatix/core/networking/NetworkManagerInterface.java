/*
 * Defines the app's network calls. Each kind of request comes as an asynchronous method that
 * reports through a callback and a Synchronous one that returns or throws NetworkManagerException,
 * and overloads add a NetworkProgressCallback. Downloads also have POST variants and take an
 * Android Context for file handling.
 */
package com.dralatix.core.networking;

import android.content.Context;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.Map;

/**
 * The app's HTTP client: JSON-RPC calls, REST calls, file downloads and multipart uploads.
 */
public interface NetworkManagerInterface {

    /**
     * The HTTP verbs a REST call may use; QPService has one method for each of them.
     */
    enum RESTMethod {
        GET, POST, PUT, DELETE
    }

    /**
     * The body is a QPJsonRequestBody, and the headers go onto the request along with any the
     * implementation adds.
     */
    void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers, NetworkCompletionCallback completionCallback);

    void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);

    /**
     * Returns the response as a string, or throws NetworkManagerException.
     */
    String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers) throws NetworkManagerException;

    String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers, NetworkCompletionCallback completionCallback) throws NetworkManagerException;

    /**
     * urlStub and methodName address the resource; the Retrofit service sends a body only for POST
     * and PUT and query params only for GET.
     */
    void callREST(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams, NetworkRESTCompletionCallback completionCallback);

    void callREST(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams, NetworkRESTCompletionCallback completionCallback, NetworkProgressCallback progressCallback);

    String callRESTSynchronous(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams) throws NetworkManagerException;

    String callRESTSynchronous(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    /**
     * Returns the response headers known for servicesUrl, or throws NetworkManagerException.
     */
    Map<String, String> getHTTPHead(String servicesUrl, NetworkContext context) throws NetworkManagerException;

    /**
     * filePath is where the file is written; the completion callback reports the result and the
     * progress callback the percentage.
     */
    void downloadFileAtUrl(Context context, String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);

    void downloadFileAtUrlPOST(Context context, String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);

    /**
     * Blocking download into filePathName that throws NetworkManagerException on failure.
     */
    void downloadFileAtUrlSynchronous(Context context, String fileUrl, String filePathName, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    void downloadFileAtUrlSynchronousPOST(Context context, String fileUrl, String filePathName, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    /**
     * data holds the file part's bytes; metadata names the field, file name, MIME type, boundary
     * and extra form fields.
     */
    void multipartFormRequest(String url, NetworkContext networkContext, byte[] data, NetworkManagerMultipartFormMetadata metadata, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);
}
