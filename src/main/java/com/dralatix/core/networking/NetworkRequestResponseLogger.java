/*
 * Writes network requests and responses to the log through NetworkCallLogBuilder while masking
 * credentials. Request logging masks auth and session header values and replaces chosen JSON-RPC
 * params by position. Response logging replaces result.token in the JSON body, masks the same
 * headers and caps the body at LOG_RESPONSE_LIMIT characters. Every logResponseOfRequest overload
 * funnels into the six-argument form, which adds status, headers and reason only when the Picasso
 * logging level is above zero.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.utility.TextUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class NetworkRequestResponseLogger {

    /**
     * Used only to report whether a URL's host is trusted, logged as ContainsAuthHeader.
     */
    NetworkTrustedDomainManager trustedDomainManager;

    public NetworkRequestResponseLogger(NetworkTrustedDomainManager trustedDomainManager){
        this.trustedDomainManager=trustedDomainManager;
    }

    /**
     * Serves both as the character cap on logged response text and as the byte buffer size for raw
     * response streams.
     */
    public static final int LOG_RESPONSE_LIMIT = 5000;
    public static final String LOG_REDACT = "<REDACT>";

    /**
     * The request must be non-null; its body is serialized and censored before anything is logged.
     */
    public void logNetworkRequest(QMContext context, String stringURLRequest, QPJsonRequestBody request) {
        String bodyAsDecodedString = censorSensitiveRequestDataForLog(request);
        NetworkCallLogBuilder logBuilder = new NetworkCallLogBuilder(context, stringURLRequest, true);
        String requestHasAuthHeader=String.valueOf(trustedDomainManager.isTrustedDomainWithURL(stringURLRequest));
        logBuilder.logValueSameLine("Url", stringURLRequest);
        logBuilder.logValueSameLine("id", request.getId());
        logBuilder.logValueSameLine("Method", request.getMethod());
        logBuilder.logValueSameLine("ContainsAuthHeader", requestHasAuthHeader);
        logBuilder.logValueSeparateLine("Body", bodyAsDecodedString);
        logBuilder.log();
    }

    public void logNetworkRESTRequest(QMContext context, String url, Map<String, String> headers, TypedInput body) {
        NetworkCallLogBuilder logBuilder = new NetworkCallLogBuilder(context, url, true);
        String requestHasAuthHeader=String.valueOf(trustedDomainManager.isTrustedDomainWithURL(url));
        logBuilder.logValueSameLine("Url", url);
        logBuilder.logValueSameLine("ContainsAuthHeader", requestHasAuthHeader);

        // Headers named auth-token, Authorization or X-QM-Session, in any letter case, have their
        // values replaced by LOG_REDACT.
        Set<Map.Entry<String, String>> entrySet = headers.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {

            String key = entry.getKey();
            String value = entry.getValue();

            if (key.equalsIgnoreCase(QMNetworkHelper.HEADER_KEY_AUTH_TOKEN)
                    || key.equalsIgnoreCase(QMNetworkHelper.HEADER_KEY_AUTHORIZATION)
                    || key.equalsIgnoreCase(QMNetworkHelper.HEADER_KEY_SESSION)) {
                value = LOG_REDACT;
            }

            logBuilder.logValueSameLine("Header", key + " - " + value);
        }

        // try to get string from inputStream
        String bodyAsDecodedString = "";
        // Reads the whole body line by line and rejoins the lines with the platform separator, so
        // a body without a trailing newline gains one; an IOException leaves the logged body
        // empty.
        if (body != null) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));
                StringBuilder builder = new StringBuilder();
                String line;
                String newLineDelimeter = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append(newLineDelimeter);
                }
                bodyAsDecodedString = builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        logBuilder.logValueSeparateLine("Body", bodyAsDecodedString);
        logBuilder.log();
    }

    /**
     * Serializes the request body with Gson; when redact indices are given, the JSON is reparsed
     * and each listed position in its params array is overwritten.
     */
    protected String censorSensitiveRequestDataForLog(QPJsonRequestBody request) {
        String bodyAsDecodedString = new Gson().toJson(request.body());

        List<Integer> redactIndices = request.getRedactIndices();
        if (null == redactIndices || redactIndices.isEmpty()) {
            return bodyAsDecodedString;
        }

        try {
            JSONObject requestJson = new JSONObject(bodyAsDecodedString);
            JSONArray params = requestJson.getJSONArray("params");
            // Redaction runs whenever params has at least one entry.
            if (params.length() >= 1) {
                for (Integer index : redactIndices) {
                    // JSONArray.put with an index replaces that element; an index past the end
                    // pads the array with nulls up to it, and a negative index throws, which lands
                    // in the catch below.
                    params.put(index, LOG_REDACT);
                }
            }

            bodyAsDecodedString = requestJson.toString();
        } catch (Exception e) {
            // Any parse or redaction failure logs an empty object rather than the unredacted body.
            bodyAsDecodedString = "{}";
        }
        return bodyAsDecodedString;
    }

    /**
     * A null request is logged with an empty id and method.
     */
    public void logResponseOfRequest(QMContext context, String url, QPJsonRequestBody request, Response response, String
            json) {
        String requestId = null;
        String method = null;

        if (request != null) {
            requestId = request.getId();
            method = request.getMethod();
        } else {
            requestId = "";
            method = "";
        }
        logResponseOfRequest(context, url, requestId, method, response, json);
    }

    public void logResponseOfRequest(QMContext context, String url, String requestId, String method, Response response, String json) {
        // Caps the logged body at LOG_RESPONSE_LIMIT characters; the body is censored before it
        // is cut so it still parses.
        json = censorResponseData(json);
        if (json != null && json.length() > LOG_RESPONSE_LIMIT) {
            json = json.substring(0, LOG_RESPONSE_LIMIT);
        }

        NetworkCallLogBuilder logBuilder = new NetworkCallLogBuilder(context, url, false);

        if (!TextUtils.isEmpty(requestId)) {
            logBuilder.logValueSameLine("id", requestId);
        }

        // Response details are added only when this level is above zero and a Response is present;
        // the three- and four-argument overloads pass none.
        if (QMApplication.getPicassoLoggingLevel() > 0 && response != null) {
            logBuilder.logValueSameLine("RPC URL", response.getUrl());
            logBuilder.logValueSameLine("Status", Integer.toString(response.getStatus()));

            if (response.getHeaders() != null) {
                logBuilder.logValueSameLine("======= HEADER START ======= ", "");
                for (Header header : response.getHeaders()) {
                    String headerName = header.getName();
                    String headerValue = header.getValue();
                    if (headerName.equalsIgnoreCase(QMNetworkHelper.HEADER_KEY_AUTH_TOKEN)
                            || headerName.equalsIgnoreCase(QMNetworkHelper.HEADER_KEY_AUTHORIZATION)
                            || headerName.equalsIgnoreCase(QMNetworkHelper.HEADER_KEY_SESSION)) {
                        headerValue = LOG_REDACT;
                    }
                    logBuilder.logValueSameLine(headerName, headerValue);
                }
                logBuilder.logValueSameLine("======== HEADER END ======== ", "");
            }

            logBuilder.logValueSameLine("Reason", response.getReason());
        }

        if (!TextUtility.isEmpty(method)) {
            logBuilder.logValueSameLine("Method", method);
        }
        logBuilder.logValueSameLine("Url", url);
        // A second censoring pass on the already censored and possibly cut text; if cutting broke
        // the JSON, it fails to parse and is logged unchanged.
        logBuilder.logValueSameLine("Body", censorResponseData(json));
        logBuilder.log();
    }

    public void logResponseOfRequest(QMContext context, String url, String method, String json) {
        logResponseOfRequest(context, url, null, method, null, json);
    }

    /**
     * Only result.token is replaced; text that is not a JSON object, lacks a result object or has
     * no token is returned unchanged.
     */
    protected String censorResponseData(String jsonString) {
        if (null == jsonString) {
            return jsonString;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject resultObject = jsonObject.getJSONObject("result");
            if (resultObject.has("token")) {
                resultObject.remove("token");
                resultObject.put("token", LOG_REDACT);
            }

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
        }
        return jsonString;
    }

    /**
     * Takes a single read of at most LOG_RESPONSE_LIMIT bytes, so longer bodies are cut before
     * being logged.
     */
    public void logResponseOfRequest(QMContext context, String url, String method, Response response) {
        InputStream stream = null;
        try {
            stream = response.getBody().in();

            byte[] buffer = new byte[LOG_RESPONSE_LIMIT];
            int result = stream.read(buffer);

            // A read that returns -1 on an empty stream logs a fixed placeholder message instead.
            if (result > 0) {
                String resultText = new String(buffer);
                logResponseOfRequest(context, url, method, resultText);
            } else {
                String text = "Could not read response from request.";
                logResponseOfRequest(context, url, method, text);
            }
        } catch (Exception e) {
        } finally {
            try {
                // If getBody or in failed, stream is still null and this close throws, which the
                // inner catch absorbs.
                stream.close();
            } catch (Exception e) {
            }
        }

    }
}
