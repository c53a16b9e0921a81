/*
 * Sends network requests through Retrofit on behalf of NetworkManagerInterface: JSON-RPC calls,
 * REST calls, HTTP HEAD lookups, file downloads by GET or POST, and multipart uploads, each with
 * an asynchronous form that reports through a completion callback and, for most, a synchronous
 * form that returns or throws. Each entry point first runs the matching check* method, which
 * builds on checkBasicRequestParameters, and bad arguments are reported before any network work.
 * It then has mNetworkCallCreator build a RestAdapter and QPService, logs the request through
 * networkLogger, and dispatches it. Asynchronous JSON-RPC and REST failures can be stored through
 * the web service cache manager when networkContext.cacheRequired is set, unless the status is in
 * noCacheErrors. JSON-RPC replies are parsed into a success/error envelope, and only its result
 * string reaches the caller on success.
 */
package com.dralatix.core.networking;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralatix.application.QMApplication;
import com.dralatix.core.networking.retrofit.QMFileConverter;
import com.dralatix.core.networking.retrofit.QPByteArrayTypedOutput;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPJsonRequestResponse;
import com.dralatix.core.networking.retrofit.QPJsonRequestResponseDeserializer;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.IOUtility;
import com.dralatix.webservice.WebserviceCacheManagerInterface;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedString;

/**
 * Factories and the OkHttp client are set up in the constructor; the two setters at the end
 * replace the factories, and because each download call asks the factory for a fresh instance,
 * replacements take effect on the next download.
 */
public class NetworkManagerRetrofit implements NetworkManagerInterface {

    /**
     * Shared by every request path to build the adapter and service for a URL and context; it is
     * also handed to the file request factory for downloads.
     */
    NetworkManagerRetrofitCallCreator mNetworkCallCreator;
    /**
     * Stays null until setWebServiceCacheManager is called, and is dereferenced without a null
     * check in the REST and JSON-RPC failure callbacks whenever networkContext.cacheRequired is
     * set.
     */
    private WebserviceCacheManagerInterface mWebServiceCacheManager;
    /**
     * Used only for file downloads, where it is passed to the file request factory together with
     * the call creator.
     */
    private OkHttpClient mOkHttpClient;
    private FileDownloaderFactory mFileDownloaderFactory;
    private FileRequestFactory mFileRequestFactory;
    protected NetworkRequestResponseLogger networkLogger;

    /**
     * HTTP 400, 403 and 404: a failure with one of these statuses is never cached. Retrofit
     * reports the status as an int, which autoboxes to Integer for contains, so equality by value
     * works.
     */
    private final ArrayList<Integer> noCacheErrors = new ArrayList<Integer>() {{
        add(HttpURLConnection.HTTP_BAD_REQUEST);
        add(HttpURLConnection.HTTP_FORBIDDEN);
        add(HttpURLConnection.HTTP_NOT_FOUND);
    }};

    /**
     * Messages for the argument checks; the first failing check's message becomes the
     * NetworkManagerException text.
     */
    static final String ERROR_ARGUMENT_EMPTY_URL = "Url must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_APP_ID = "NetworkContext.appKey must not be empty";
    static final String LOG_METHOD_MUILTIPART_UPLOAD = "multipart upload";
    static final String ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE = "Metadata file field must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE_NAME = "Metadata file name must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_MIME_TYPE = "Metadata file mimetype must not be empty";

    /**
     * REST bodies are always sent as this content type, encoded with ENCODING_TYPE.
     */
    static final String TYPE_INPUT = "application/json";
    static final String ENCODING_TYPE = "UTF-8";

    /**
     * Both the call creator and the request logger get the same trusted domain manager, and the
     * call creator also receives the Android header from quickEvent, which it can apply to the
     * requests it builds.
     */
    @Inject
    public NetworkManagerRetrofit(Client client, NetworkTrustedDomainManager networkTrustedDomainManager, NetworkManagerLogLevel networkManagerLogLevel, QMQuickEvent quickEvent) {
        this.mNetworkCallCreator = new NetworkManagerRetrofitCallCreator(client, networkTrustedDomainManager, networkManagerLogLevel, quickEvent.getAndroidHeader());
        this.networkLogger = new NetworkRequestResponseLogger(networkTrustedDomainManager);
        this.mOkHttpClient = QMNetworkHelper.createClient(quickEvent);
        this.mFileDownloaderFactory = new FileDownloaderFactory();
        this.mFileRequestFactory = new FileRequestFactory();
    }

    /**
     * Must be set before any request with cacheRequired fails, because the failure callbacks call
     * it directly.
     */
    public void setWebServiceCacheManager(WebserviceCacheManagerInterface manager) {
        this.mWebServiceCacheManager = manager;
    }

    /**
     * Delegates with a null progress callback.
     */
    @Override
    public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers, NetworkCompletionCallback completionCallback) {
        this.callRPCMethodName(url, networkContext, requestBody, headers, completionCallback, null);
    }

    /**
     * Argument errors are never thrown here; they go to the callback with
     * NETWORK_ERROR_CODE_THIRD_PARTY as the data argument, and with a null callback they are
     * dropped without notice.
     */
    @Override
    public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        NetworkManagerException argumentException = checkJsonRequestParameters(url, networkContext, requestBody);

        if (argumentException != null) {
            if (completionCallback != null) {
                completionCallback.done(null, NETWORK_ERROR_CODE_THIRD_PARTY, argumentException);
            }
        } else {
            RestAdapter adapter = mNetworkCallCreator.getRestAdapter(url, networkContext, headers);
            QPService service = mNetworkCallCreator.getQPService(url, networkContext, adapter);
            networkLogger.logNetworkRequest(networkContext, url, requestBody);
            // The callback captures the URL, headers and request body so that a failed call can be
            // cached with the same data.
            Callback<String> callback = buildQPRequestCallback(networkContext, url, headers, requestBody, completionCallback);
            // Returns right away; the outcome arrives later in the callback's success or failure
            // method.
            service.qpJsonRequest(requestBody.body(), callback);
        }
    }

    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers) throws NetworkManagerException {

        return this.callRPCMethodNameSynchronous(url, networkContext, requestBody, headers, null);
    }

    /**
     * Returns the unwrapped result field of the JSON-RPC envelope, while the optional callback is
     * told of the outcome before the method returns or throws.
     */
    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, Map<String, String> headers, NetworkCompletionCallback completionCallback) throws NetworkManagerException {
        NetworkManagerException argumentException = checkJsonRequestParameters(url, networkContext, requestBody);
        if (argumentException != null) throw argumentException;
        RestAdapter adapter = mNetworkCallCreator.getRestAdapter(url, networkContext, headers);
        QPService qpService = mNetworkCallCreator.getQPService(url, networkContext, adapter);

        networkLogger.logNetworkRequest(networkContext, url, requestBody);
        try {
            Response response = qpService.qpJsonRequestSynchronous(requestBody.body());

            HashMap<String, String> headersFromResponse = getHeadersFromResponse(response);
            // The body is read as raw bytes and decoded with the platform default charset.
            String responseString = new String(((TypedByteArray) response.getBody()).getBytes());
            // Already null because the argument check passed; it then serves as the "no error"
            // value given to the success callback.
            argumentException = null;
            networkLogger.logResponseOfRequest(networkContext, url, requestBody, null, responseString);
            String result;
            try {
                // If the envelope shows a failure, the callback gets the exception's response
                // data, and the same exception is rethrown to the caller.
                result = onJSONRequestSuccess(networkContext, responseString, response);
            } catch (NetworkManagerException e) {
                if (completionCallback != null) {
                    completionCallback.done(headersFromResponse, e.getResponseData(), e);
                }
                throw e;
            }
            // The callback receives the raw response text, whereas the caller receives only the
            // unwrapped result.
            if (completionCallback != null) {
                completionCallback.done(headersFromResponse, responseString, argumentException);
            }
            return result;
        } catch (NetworkManagerException e) {
            throw e;
        } catch (RetrofitError e) {
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkRequest)
                    .w("An error was encountered when performing an RPC call.", e);
            NetworkManagerException exception = getRPCSynchronousCallNetworkException(url, e);
            if (completionCallback != null) {
                completionCallback.done((HashMap<String, String>) headers, "", exception);
            }
            throw exception;
        } catch (Exception e) {
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkRequest)
                    .w("An error was encountered when performing an RPC call.", e);
            throw getRPCSynchronousCallNetworkException(url);
        }

    }

    @Override
    public void callREST(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams, NetworkRESTCompletionCallback completionCallback) {
        this.callREST(method, urlStub, methodName, networkContext, body, headers, queryParams, completionCallback, null);
    }

    /**
     * Unlike the JSON-RPC path, this method does not validate its arguments before building the
     * adapter.
     */
    @Override
    public void callREST(RESTMethod method, final String urlStub, final String methodName, final NetworkContext networkContext, final String body, final Map<String, String> headers, Map<String, String> queryParams, final NetworkRESTCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {

        RestAdapter adapter = mNetworkCallCreator.getRestAdapter(urlStub, networkContext, headers);
        QPService qpService = mNetworkCallCreator.getQPService(urlStub, networkContext, adapter);

        // Both null and empty bodies become "", so DELETE and GET still get a body value for
        // logging and caching.
        String bodyString = TextUtils.isEmpty(body) ? "" : body;
        // Encoded with the default charset first, so the variable is set even if the UTF-8
        // encoding below throws.
        TypedByteArray typedByteArrayBody = new TypedByteArray(TYPE_INPUT, bodyString.getBytes());
        try {
            typedByteArrayBody = new TypedByteArray(TYPE_INPUT, bodyString.getBytes(ENCODING_TYPE));
        } catch (UnsupportedEncodingException e) {
            completionCallback.done("", null, new NetworkManagerException(e.getMessage()));
        }

        networkLogger.logNetworkRESTRequest(networkContext, urlStub + "/" + methodName, headers, typedByteArrayBody);

        Callback<String> callback = buildQPRESTRequestCallback(networkContext, method, urlStub, methodName, headers, bodyString, queryParams, completionCallback);
        // DELETE sends no body, GET sends only the query parameters, and any method not listed
        // falls through to GET.
        switch (method) {
            case POST:
                qpService.qpRESTRequestPOST(methodName, typedByteArrayBody, callback);
                break;
            case PUT:
                qpService.qpRESTRequestPUT(methodName, typedByteArrayBody, callback);
                break;
            case DELETE:
                qpService.qpRESTRequestDELETE(methodName, callback);
                break;
            case GET:
            default:
                qpService.qpRESTRequestGET(methodName, queryParams, callback);
                break;
        }
    }

    /**
     * Builds the REST callback, which caches a failed request before reporting it, so the cache id
     * can be given to the caller.
     */
    private Callback<String> buildQPRESTRequestCallback(final NetworkContext networkContext, final RESTMethod method, final String urlStub, final String methodName, final Map<String, String> headers, final String requestBody, final Map<String, String> queryParams, final NetworkRESTCompletionCallback completionCallback) {
        return new Callback<String>() {
            @Override
            public void success(String responseBody, Response response) {
                onRESTRequestSuccess(networkContext, completionCallback, responseBody, response);
            }

            @Override
            public void failure(RetrofitError error) {

                // -1 means "not cached"; onRESTRequestFailed uses it to pick the cached or the
                // plain error report.
                long cacheDatabaseId = -1;
                if (networkContext.cacheRequired) {
                    // REST failures are cached only when a response exists and its status is not
                    // in noCacheErrors; for example, a 500 is cached, while a 404 or a failure
                    // with no response at all is not.
                    if ((error.getResponse() != null) && !noCacheErrors.contains(error.getResponse().getStatus())) {
                        cacheDatabaseId = mWebServiceCacheManager.cacheRESTRequest(
                                method.name(),
                                urlStub,
                                methodName,
                                requestBody,
                                headers,
                                queryParams,
                                networkContext.callbackKey,
                                2,
                                networkContext.getAppId(),
                                networkContext.attendeeId
                        );
                    }
                }
                onRESTRequestFailed(networkContext, error, cacheDatabaseId, completionCallback);
            }
        };
    }

    /**
     * With a null callback, nothing happens, not even the response logging.
     */
    private void onRESTRequestSuccess(NetworkContext context, NetworkRESTCompletionCallback completionCallback, String responseBody, Response response) {
        if (completionCallback != null) {
            this.networkLogger.logResponseOfRequest(context, response.getUrl(), null, response, responseBody);
            completionCallback.done(responseBody, new QPRESTRequestResponse(response), null);
        }
    }

    /**
     * The failure is logged first; when a callback exists, it receives either a "cached" notice or
     * the error message, plus the wrapped response if there was one.
     */
    private void onRESTRequestFailed(NetworkContext networkContext, RetrofitError error, long cacheDatabaseId, NetworkRESTCompletionCallback completionCallback) {
        String errorName = logWeirdError(error);
        networkLogger.logResponseOfRequest(networkContext, error.getUrl(), "REST", error.getMessage() + " " + errorName);

        if (completionCallback != null) {
            Response response = error.getResponse();
            QPRESTRequestResponse requestResponse = null;
            if (response != null) {
                requestResponse = new QPRESTRequestResponse(response);
            }

            // A cached failure is reported as an exception named after L.ALERT_MESSAGE_CACHED,
            // carrying the cache id as text; for example, id 42 becomes "42".
            if (networkContext.cacheRequired && cacheDatabaseId != -1) {
                NetworkManagerException exception = new NetworkManagerException(L.ALERT_MESSAGE_CACHED.name(), String.valueOf(cacheDatabaseId));
                completionCallback.done("", requestResponse, exception);
            } else {
                // When Retrofit's message is missing or the literal text "null", it is rebuilt
                // from the response, for example "500: Internal Server Error"; with no response,
                // it stays as it was.
                String errorMessage = error.getMessage();
                if (errorMessage == null || errorMessage.equalsIgnoreCase("null")) {
                    if (response != null) {
                        errorMessage = response.getStatus() + ": " + response.getReason();
                    }
                }

                // The error body's toString is appended straight after the message with no
                // separator.
                String body = "";
                if (error.getBody() != null) {
                    body = error.getBody().toString();
                }

                completionCallback.done("", requestResponse, new NetworkManagerException(errorMessage + body));
            }
        }
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams) throws NetworkManagerException {
        return callRESTSynchronous(method, urlStub, methodName, networkContext, body, headers, queryParams, null);
    }

    /**
     * Does no argument validation and uses no callback; a RetrofitError from the service call is
     * unchecked and propagates to the caller unchanged.
     */
    @Override
    public String callRESTSynchronous(RESTMethod method, String urlStub, String methodName, NetworkContext networkContext, String body, Map<String, String> headers, Map<String, String> queryParams, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        RestAdapter adapter = mNetworkCallCreator.getRestAdapter(urlStub, networkContext, headers);
        QPService qpService = mNetworkCallCreator.getQPService(urlStub, networkContext, adapter);

        // Only null is replaced here, while an empty string is passed through as is.
        String bodyString = body == null ? "" : body;
        TypedByteArray typedByteArrayBody;

        try {
            typedByteArrayBody = new TypedByteArray(TYPE_INPUT, bodyString.getBytes(ENCODING_TYPE));
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 failure is turned into a NetworkManagerException instead of falling back
            // to another charset.
            throw new NetworkManagerException(e.getMessage());
        }

        networkLogger.logNetworkRESTRequest(networkContext, urlStub + "/" + methodName, headers, typedByteArrayBody);

        // Each service method returns the raw response body, which is logged and returned without
        // envelope parsing.
        String response = "";
        switch (method) {
            case POST:
                response = qpService.qpRESTRequestPOST(methodName, typedByteArrayBody);
                break;
            case PUT:
                response = qpService.qpRESTRequestPUT(methodName, typedByteArrayBody);
                break;
            case DELETE:
                response = qpService.qpRESTRequestDELETE(methodName);
                break;
            case GET:
            default:
                response = qpService.qpRESTRequestGET(methodName, queryParams);
                break;
        }
        networkLogger.logResponseOfRequest(networkContext, urlStub + "/" + methodName, null, null, response);
        return response;
    }

    /**
     * Sends a HEAD request and returns its headers; argument errors are thrown before any network
     * work.
     */
    @Override
    public Map<String, String> getHTTPHead(String servicesUrl, NetworkContext context) throws NetworkManagerException {
        NetworkManagerException exception = checkBasicRequestParameters(servicesUrl, context);
        if (exception != null) throw exception;

        RestAdapter adapter = mNetworkCallCreator.getRestAdapter(servicesUrl, context, null);
        // Uses buildAndInsertQPService instead of getQPService, unlike the other request paths.
        QPService service = mNetworkCallCreator.buildAndInsertQPService(servicesUrl, context, adapter);

        Response response = service.getResponseHeader();

        Map<String, String> headers = new HashMap<String, String>();
        // Headers with an empty name or value are skipped, and a repeated name keeps the last
        // value seen.
        for (Header iter : response.getHeaders()) {
            String name = iter.getName();
            String value = iter.getValue();

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                headers.put(name, value);
            }
        }

        return headers;
    }

    /**
     * Keeps only the X-QM-Idle, X-QM-Session and X-QM-RPC-Error-Identifier headers, matched
     * case-sensitively; a null response or header list gives an empty map.
     */
    private HashMap<String, String> getHeadersFromResponse(Response response) {
        HashMap<String, String> headers = new HashMap<String, String>();
        if (response != null) {
            List<Header> responseHeaders = response.getHeaders();
            if (responseHeaders != null) {
                for (Header responeHeader : responseHeaders) {
                    String name = responeHeader.getName();
                    if (TextUtils.equals("X-QM-Idle", name) || TextUtils.equals("X-QM-Session", name) || TextUtils.equals("X-QM-RPC-Error-Identifier", name)) {
                        headers.put(name, responeHeader.getValue());
                    }
                }
            }
        }
        return headers;
    }

    /**
     * Downloads by GET; argument errors are reported to the callback with
     * NETWORK_ERROR_CODE_THIRD_PARTY instead of being thrown.
     */
    @Override
    public void downloadFileAtUrl(Context context, String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        NetworkManagerException argumentException = checkDownloadFileRequestParameters(url, networkContext, filePath);

        if (argumentException != null) {
            if (completionCallback != null) {
                completionCallback.done(null, NETWORK_ERROR_CODE_THIRD_PARTY, argumentException);
            }
        } else {
            Callback<File> callback = buildQPFileRequestCallback(networkContext, url, filePath, completionCallback);
            // A new downloader comes from the factory for each call, so no download state is
            // shared between calls.
            FileDownloader fileDownloader = mFileDownloaderFactory.getInstance();

            fileDownloader.async(context, networkContext, url, filePath, callback, progressCallback,
                    mFileRequestFactory.createGetRequest(networkContext, mNetworkCallCreator, mOkHttpClient));
        }
    }

    /**
     * Shared by the async and sync downloads; the sync ones pass a null callback, so only logging
     * and temp-file cleanup run.
     */
    private Callback<File> buildQPFileRequestCallback(final NetworkContext networkContext, final String url, final String filePath, final NetworkCompletionCallback completionCallback) {
        return new Callback<File>() {
            @Override
            public void success(File file, Response response) {
                // Logging comes before the callback check, so it also runs for synchronous
                // downloads.
                networkLogger.logResponseOfRequest(networkContext, url, LOG_METHOD_DOWNLOAD, response);

                if (completionCallback != null) {
                    // A success with no file is still reported as an error, named after
                    // L.ALERT_ERROR_MESSAGE.
                    if (file == null) {
                        completionCallback.done(null, null, new NetworkManagerException(L.ALERT_ERROR_MESSAGE.name()));
                    } else {
                        Map<String, String> headers = new HashMap<String, String>();
                        for (Header header: response.getHeaders()) {
                            String name = header.getName();
                            String value = header.getValue();
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                                headers.put(name, value);
                            }
                        }
                        headers.put(FILE_PATH, file.getAbsolutePath());
                        // The absolute path of the downloaded file is passed as the data argument.
                        completionCallback.done(null, file.getAbsolutePath(), null);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The partial download is deleted before reporting; a previous file at filePath
                // stays.
                IOUtility.deleteTemporaryFile(QMFileConverter.getDownloadTempFile(new File(filePath)).getPath());
                // Appends a hint for SSL and unknown-host causes to the logged message.
                String errorName = logWeirdError(error);
                networkLogger.logResponseOfRequest(networkContext, url, LOG_METHOD_DOWNLOAD, error.getMessage() + " " + errorName);
                // No request body is passed, so a "cached" exception for a download carries a null
                // body.
                onRequestFailure(networkContext, null, error, completionCallback);
            }
        };
    }

    /**
     * Same flow as downloadFileAtUrl, except the request comes from createPostRequest.
     */
    @Override
    public void downloadFileAtUrlPOST(Context context, String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        NetworkManagerException argumentException = checkDownloadFileRequestParameters(url, networkContext, filePath);

        if (argumentException != null) {
            if (completionCallback != null) {
                completionCallback.done(null, NETWORK_ERROR_CODE_THIRD_PARTY, argumentException);
            }
        } else {
            Callback<File> callback = buildQPFileRequestCallback(networkContext, url, filePath, completionCallback);
            FileDownloader fileDownloader = mFileDownloaderFactory.getInstance();
            fileDownloader.async(context, networkContext, url, filePath, callback, progressCallback,
                    mFileRequestFactory.createPostRequest(networkContext, mNetworkCallCreator, mOkHttpClient));
        }
    }

    /**
     * Argument errors are thrown; a RetrofitError is logged, the partial file is cleaned up, and a
     * generic download exception naming the URL is thrown instead.
     */
    @Override
    public void downloadFileAtUrlSynchronous(Context context, String fileUrl, String filePathName, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        NetworkManagerException argumentException = checkDownloadFileRequestParameters(fileUrl, networkContext, filePathName);

        if (argumentException != null) {
            throw argumentException;
        }

        Callback<File> callback = buildQPFileRequestCallback(networkContext, fileUrl, filePathName, null);

        try {
            FileDownloader fileDownloader = mFileDownloaderFactory.getInstance();
            // The file is taken from the same downloader after handleResponse, so all three calls
            // must use this one instance.
            Response response = fileDownloader.sync(context, networkContext, fileUrl, filePathName, progressCallback,
                    mFileRequestFactory.createGetRequest(networkContext, mNetworkCallCreator, mOkHttpClient));
            fileDownloader.handleResponse(fileUrl, response);
            File file = fileDownloader.getDownloadedFile();
            callback.success(file, response);
        } catch (RetrofitError error) {
            // Runs the shared failure path first, which deletes the temp file and logs the error.
            callback.failure(error);
            networkLogger.logResponseOfRequest(networkContext, fileUrl, LOG_METHOD_DOWNLOAD, error.getMessage());
            throw getDownloadFileSynchronousNetworkException(fileUrl);
        }
    }

    /**
     * POST variant of downloadFileAtUrlSynchronous, with the same error handling.
     */
    @Override
    public void downloadFileAtUrlSynchronousPOST(Context context, String fileUrl, String filePathName, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        NetworkManagerException argumentException = checkDownloadFileRequestParameters(fileUrl, networkContext, filePathName);

        if (argumentException != null) {
            throw argumentException;
        }

        Callback<File> callback = buildQPFileRequestCallback(networkContext, fileUrl, filePathName, null);
        try {
            FileDownloader fileDownloader = mFileDownloaderFactory.getInstance();
            Response response = fileDownloader.sync(context, networkContext, fileUrl, filePathName, progressCallback,
                    mFileRequestFactory.createPostRequest(networkContext, mNetworkCallCreator, mOkHttpClient));
            fileDownloader.handleResponse(fileUrl, response);
            File file = fileDownloader.getDownloadedFile();
            callback.success(file, response);
        } catch (RetrofitError error) {
            callback.failure(error);
            networkLogger.logResponseOfRequest(networkContext, fileUrl, LOG_METHOD_DOWNLOAD, error.getMessage());
            throw getDownloadFileSynchronousNetworkException(fileUrl);
        }
    }

    protected NetworkManagerException getDownloadFileSynchronousNetworkException(String fileUrl) {
        String message = String.format("Encountered an error trying to download at %s", fileUrl);
        return new NetworkManagerException(message);
    }

    /**
     * Sends data as one file part plus the metadata's extra parameters as text parts; argument and
     * URL errors go to the callback with NETWORK_ERROR_CODE_THIRD_PARTY.
     */
    @Override
    public void multipartFormRequest(String url, NetworkContext networkContext, byte[] data, NetworkManagerMultipartFormMetadata metadata, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {

        NetworkManagerException error = checkMultipartFormUploadParameters(url, networkContext, metadata);
        URL finalUrl = null;
        if (error == null) {
            try {
                // Parsed again here because the base URL and path are split out of it below.
                finalUrl = new URL(url);
            } catch (MalformedURLException e) {
                error = new NetworkManagerException(e.getMessage());
            }
        }

        if (error != null) {
            if (completionCallback != null) {
                completionCallback.done(null, NETWORK_ERROR_CODE_THIRD_PARTY, error);
            }
        } else {
            String baseUrl = finalUrl.getProtocol() + "://" + finalUrl.getAuthority();
            RestAdapter adapter = mNetworkCallCreator.getRestAdapter(baseUrl, networkContext, null);
            MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
            // metadata.getExtraParams() must not be null; each entry is added as a text part
            // before the file part.
            Map<String, String> formParams = metadata.getExtraParams();
            Iterator<String> it = formParams.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = formParams.get(key);
                multipartTypedOutput.addPart(key, new TypedString(value));
            }

            // The progress callback goes only to the file part.
            QPByteArrayTypedOutput typedOutput = new QPByteArrayTypedOutput(metadata, data, progressCallback);


            // Add the file data to the multipart request
            multipartTypedOutput.addPart(metadata.fileFieldName, typedOutput);
            Callback<String> callback = buildQPMultipartRequestCallback(networkContext, url, completionCallback);

            // The service is created straight from the adapter instead of through the call
            // creator.
            QPMultipartFormDataService serice = adapter.create(QPMultipartFormDataService.class);
            serice.qpMultipartFormDataSend(finalUrl.getFile(), multipartTypedOutput, callback);

        }
    }

    private NetworkManagerException getRPCSynchronousCallNetworkException(String url) {
        return getRPCSynchronousCallNetworkException(url, null);
    }


    /**
     * The RetrofitError body, or "" when there is none, is formatted into the message with %s; the
     * one-argument overload always uses "".
     */
    private NetworkManagerException getRPCSynchronousCallNetworkException(String url, RetrofitError e) {
        Object error = e == null ? null : e.getBody();
        if (error == null) {
            error = "";
        }
        String message = String.format("Encountered an error trying to make an RPC call to %s with the following error: %s",
                url, error);
        return new NetworkManagerException(message);
    }

    /**
     * The basic URL and app id checks run first, then the file path must not be empty.
     */
    private NetworkManagerException checkDownloadFileRequestParameters(String url, NetworkContext networkContext, String filePath) {
        NetworkManagerException argumentException = checkBasicRequestParameters(url, networkContext);

        if (argumentException == null) {
            if (TextUtils.isEmpty(filePath)) {
                argumentException = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_FILE_PATH);
            }
        }

        return argumentException;
    }

    /**
     * Checked in order: field name, file name, MIME type; only the first missing one is reported.
     * metadata must not be null.
     */
    private NetworkManagerException checkMultipartFormUploadParameters(String url, NetworkContext networkContext, NetworkManagerMultipartFormMetadata metadata) {
        NetworkManagerException argumentError = checkBasicRequestParameters(url, networkContext);

        if (argumentError == null) {
            if (TextUtils.isEmpty(metadata.fileFieldName)) {
                argumentError = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE);
            } else {
                if (TextUtils.isEmpty(metadata.fileName)) {
                    argumentError = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE_NAME);
                } else {
                    if (TextUtils.isEmpty(metadata.fileMimeType)) {
                        argumentError = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_MIME_TYPE);
                    }
                }
            }
        }

        return argumentError;
    }

    /**
     * requestBody must not be null; after the basic checks, its method must not be empty.
     */
    private NetworkManagerException checkJsonRequestParameters(String url, NetworkContext networkContext, QPJsonRequestBody requestBody) {
        NetworkManagerException argumentException = checkBasicRequestParameters(url, networkContext);

        if (argumentException == null) {
            if (TextUtils.isEmpty(requestBody.getMethod())) {
                argumentException = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_REQUEST_METHOD);
            }
        }
        return argumentException;
    }

    /**
     * Checks run in order: empty URL, empty app id, then URL parsing. networkContext must not be
     * null when url is non-empty. For example, "bad-url" has no protocol, so it fails with
     * ERROR_ARGUMENT_MALFORMED_URL followed by the URL.
     */
    private NetworkManagerException checkBasicRequestParameters(String url, NetworkContext networkContext) {
        NetworkManagerException argumentException = null;

        if (TextUtils.isEmpty(url)) {
            argumentException = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_URL);
        } else if (TextUtils.isEmpty(networkContext.getAppId())) {
            argumentException = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_APP_ID);
        }

        if (argumentException == null) {
            //valid url parameter
            try {
                new URL(url);
            } catch (MalformedURLException e) {
                argumentException = new NetworkManagerException(ERROR_ARGUMENT_MALFORMED_URL + url);
            }
        }
        return argumentException;
    }

    /**
     * Async success handler: with a null callback, nothing is logged or parsed.
     */
    private void onJSONRequestSuccess(NetworkContext networkContext, NetworkCompletionCallback completionCallback, QPJsonRequestBody requestBody, String json, Response response) {
        if (completionCallback != null) {
            NetworkManagerException exception = null;
            try {
                networkLogger.logResponseOfRequest(networkContext, response.getUrl(), requestBody, response, json);

                // On an envelope failure, the callback gets the exception's response data in place
                // of the result, along with the exception.
                json = onJSONRequestSuccess(networkContext, json, response);

            } catch (NetworkManagerException e) {
                exception = e;
                json = e.getResponseData();
            }
            completionCallback.done(getHeadersFromResponse(response), json, exception);
        }
    }

    /**
     * Returns a suffix for log messages: LOG_ERROR_SSL for an SSL handshake cause, an
     * online/offline note for an unknown host, and "" for anything else or a null error.
     */
    protected String logWeirdError(RetrofitError error) {
        String weirdErrorString = "";

        if (error != null) {
            Throwable missingError = error.getCause();

            if (missingError != null) {
                if (missingError instanceof SSLHandshakeException) {
                    weirdErrorString = LOG_ERROR_SSL;
                } else if (missingError instanceof UnknownHostException) {
                    weirdErrorString = QMApplication.isOnline() ? LOG_ERROR_DEVICE_IS_ONLINE : LOG_ERROR_DEVICE_IS_OFFLINE;
                }
            }
        }

        return weirdErrorString;
    }

    /**
     * Parses the reply into a QPJsonRequestResponse, using a new Gson per call with a deserializer
     * bound to networkContext. Parse exceptions are logged and swallowed, so they, like a null
     * result, end in ERROR_IN_JSON_RESPONSE_FORMAT.
     */
    private String onJSONRequestSuccess(NetworkContext networkContext, String data, Response response) throws NetworkManagerException {
        QPJsonRequestResponse requestReponse = null;

        Gson gsonDeserializer = new GsonBuilder().registerTypeAdapter(QPJsonRequestResponse.class, new QPJsonRequestResponseDeserializer(networkContext)).create();

        try {
            requestReponse = gsonDeserializer.fromJson(data, QPJsonRequestResponse.class);
        } catch (Exception e) {
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the response with data " + data, e);
        }

        if (requestReponse == null) {
            throw new NetworkManagerException(ERROR_IN_JSON_RESPONSE_FORMAT);
        }

        // The two flags pick the outcome: both true returns result, and any other combination
        // throws with the matching message and data.
        boolean responseSuccess = requestReponse.success;
        String errorMessage = requestReponse.error;
        boolean isValidFormat = requestReponse.isValidFormat;
        String jsonAsHTML = requestReponse.result;

        if (responseSuccess && isValidFormat) {
            //normal flow, right format response and QP JSON logic goes through
            return jsonAsHTML;
        } else if (!responseSuccess && isValidFormat) {
            //abnormal flow, right format but QP JSON logic failed
            throw new NetworkManagerException(errorMessage);
        } else if (!responseSuccess && !isValidFormat) {
            //the worst, QP JSON logic has error and sends wrong format response
            throw new NetworkManagerException(QP_JSON_REQUEST_FAILED, errorMessage, jsonAsHTML);
        } else if (responseSuccess && !isValidFormat) {
            throw new NetworkManagerException(QP_JSON_REQUEST_CORRECT_SITE_HAS_ERROR, errorMessage); //QP JSON logic succeeds but the site has error
        }

        // The four branches above cover every combination of the two flags, so control does not
        // reach this return.
        return null;
    }

    /**
     * Shared failure reporter for JSON-RPC and downloads; it does nothing when there is no
     * callback.
     */
    private void onRequestFailure(NetworkContext networkContext, Object[] requestBody, RetrofitError error, NetworkCompletionCallback completionCallback) {
        if (completionCallback != null) {
            String message;
            // Reported as cached only when a response exists and its status is outside
            // noCacheErrors; a failure with no response takes the plain error path here.
            if (networkContext.cacheRequired && (error.getResponse() != null) && !noCacheErrors.contains(error.getResponse().getStatus())) {
                message = L.ALERT_MESSAGE_CACHED.name();
                NetworkManagerException exception = new NetworkManagerException(message, "", requestBody);
                completionCallback.done(null, "", exception);
            } else {
                // Same message rebuild as the REST path, for example "503: Service Unavailable",
                // followed by the error body; the exception also carries the X-QM headers of the
                // error response.
                message = error.getMessage();

                if (message == null || message.equalsIgnoreCase("null")) {
                    Response response = error.getResponse();
                    if (response != null) {
                        message = response.getStatus() + ": " + response.getReason();
                    }
                }

                String body = "";
                if (error.getBody() != null) {
                    body = error.getBody().toString();
                }
                message += body;
                NetworkManagerException exception = new NetworkManagerException(message, getHeadersFromResponse(error.getResponse()));
                completionCallback.done(null, "", exception);
            }
        }
    }

    /**
     * completionBlock is called without a null check, so callers of the multipart upload must pass
     * one.
     */
    private Callback<String> buildQPMultipartRequestCallback(final NetworkContext networkContext, final String url, final NetworkCompletionCallback completionBlock) {
        return new Callback<String>() {
            @Override
            public void success(String data, Response response) {
                QL
                        .with(networkContext, this)
                        .key(QL.LOG_KEY.NetworkResponse)
                        .i("Data upload via Multipart success and complete. " + response.toString());
                networkLogger.logResponseOfRequest(networkContext, url, LOG_METHOD_MUILTIPART_UPLOAD, response);

                completionBlock.done(null, data, null);
            }

            @Override
            public void failure(RetrofitError error) {

                QL
                        .with(networkContext, this)
                        .key(QL.LOG_KEY.NetworkResponse)
                        .e("Data upload via Multipart failed. " + error.getMessage());
                networkLogger.logResponseOfRequest(networkContext, url, LOG_METHOD_MUILTIPART_UPLOAD, error.getMessage());

                // With a response, the data argument is the status as text, for example "413", and
                // the message is its reason; without one, it is
                // NETWORK_ERROR_CODE_MULTI_PART_UPLOAD_ERROR with Retrofit's message.
                if (error.getResponse() != null) {
                    NetworkManagerException exception = new NetworkManagerException(error.getResponse().getReason());
                    completionBlock.done(null, error.getResponse().getStatus() + "", exception);
                } else {
                    NetworkManagerException exception = new NetworkManagerException(error.getMessage());
                    completionBlock.done(null, NETWORK_ERROR_CODE_MULTI_PART_UPLOAD_ERROR, exception);
                }

            }
        };
    }

    /**
     * Builds the JSON-RPC callback; success goes through envelope parsing, and failure may cache
     * the call before reporting it.
     */
    private Callback<String> buildQPRequestCallback(final NetworkContext networkContext, final String url, final Map<String, String> headers, final QPJsonRequestBody requestBody, final NetworkCompletionCallback completionCallback) {
        return new Callback<String>() {
            @Override
            public void success(String data, Response response) {
                onJSONRequestSuccess(networkContext, completionCallback, requestBody, data, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Converted once and used both for caching and for the exception built in
                // onRequestFailure.
                Object[] body = requestBody.toArray();
                // Unlike the REST path, JSON-RPC requests are cached whenever caching is requested,
                // even without a response, unless the status is one of noCacheErrors. The
                // request id must be a numeric string, since it is parsed as an int.
                if (networkContext.cacheRequired && (retrofitError.getResponse() == null || !noCacheErrors.contains(retrofitError.getResponse().getStatus()))) {
                    mWebServiceCacheManager.cacheJSON(
                            url,
                            requestBody.getMethod(),
                            Integer.parseInt(requestBody.getId()),
                            body,
                            headers,
                            networkContext.callbackKey,
                            2,
                            networkContext.getAppId(),
                            networkContext.attendeeId);
                }

                String errorName = logWeirdError(retrofitError);
                // Logged with an empty URL and the label "jsonRPC", plus the error hint and the
                // error body.
                networkLogger.logResponseOfRequest(networkContext, "", "jsonRPC", retrofitError.getMessage() + " " + errorName + " with body: " + retrofitError.getBody());
                onRequestFailure(networkContext, body, retrofitError, completionCallback);
            }
        };
    }

    /**
     * Key for the downloaded file's absolute path in the download header map.
     */
    static final String FILE_PATH = "filePath";

    static final String LOG_METHOD_DOWNLOAD = "download";
    /**
     * Codes given as the data argument of the completion callback when a request is rejected
     * before it is sent.
     */
    static final String NETWORK_ERROR_CODE_THIRD_PARTY = "10";
    /**
     * Suffixes from logWeirdError, appended to failure log lines.
     */
    static final String LOG_ERROR_SSL = "- SSLHandShakeException";
    static final String LOG_ERROR_DEVICE_IS_ONLINE = "- Device is online. ";
    static final String LOG_ERROR_DEVICE_IS_OFFLINE = "- Device is offline.";

    /**
     * Messages for argument and envelope errors; ERROR_ARGUMENT_MALFORMED_URL is followed directly
     * by the bad URL.
     */
    static final String ERROR_ARGUMENT_EMPTY_REQUEST_METHOD = "QPJsonRequestBody.method must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_FILE_PATH = "FilePath must not be empty";
    static final String ERROR_ARGUMENT_MALFORMED_URL = "Url to download is malformed. ";
    static final String ERROR_IN_JSON_RESPONSE_FORMAT = "Error in JSON response format.";
    static final String QP_JSON_REQUEST_FAILED = "QP JSON logic failure and sends back invalid response.";
    static final String QP_JSON_REQUEST_CORRECT_SITE_HAS_ERROR = "QP JSON logic correct but sends back invalid response.";
    static final String NETWORK_ERROR_CODE_MULTI_PART_UPLOAD_ERROR = "30";


    private String getDownloadFileUrlPath(String fileUrl) {
        URL url = null;

        try {
            url = new URL(fileUrl);
        } catch (MalformedURLException e) {
            return null;
        }
        String filePath = url.getFile();
        if (filePath.startsWith("/")) {
            filePath = filePath.replaceFirst("/", "");
        }
        return filePath;
    }

    /**
     * Takes effect on the next download, since each download call asks the factory for a new
     * downloader.
     */
    public void setFileDownloaderFactory(FileDownloaderFactory fileDownloaderFactory) {
        this.mFileDownloaderFactory = fileDownloaderFactory;
    }

    /**
     * Takes effect on the next download, since the GET or POST request object is created per call.
     */
    public void setFileRequestFactory(FileRequestFactory fileRequestFactory) {
        this.mFileRequestFactory = fileRequestFactory;
    }
}
