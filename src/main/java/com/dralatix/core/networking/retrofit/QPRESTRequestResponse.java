/*
 * Keeps the status code, URL and headers of a Retrofit response, so callers can read them without
 * holding the response itself. Headers are copied into a map keyed by name; when a name repeats,
 * the last value wins. HashMap lookup is case-sensitive, so a key must match the server's exact
 * spelling.
 */
package com.dralatix.core.networking.retrofit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.client.Response;

public class QPRESTRequestResponse {

    /**
     * Map key for the header's exact spelling; a server sending "last-modified" would not match
     * it.
     */
    public static final String HTTP_HEADER_LAST_MODIFIED_NAME = "Last-Modified";

    private int mStatus;
    private String mUrl;
    private Map<String, String> mResponseHeaders;

    public QPRESTRequestResponse(Response response){
        mStatus = response.getStatus();
        mUrl = response.getUrl();
        List<Header> headers = response.getHeaders();
        mResponseHeaders = parseHeaders(headers);

    }

    private Map<String, String> parseHeaders(List<Header> headers){
        Map<String, String> responseHeaders = new HashMap<>();

        // Later headers with the same name overwrite earlier ones in the map.
        for(Header header: headers){
            responseHeaders.put(header.getName(), header.getValue());
        }

        return responseHeaders;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

}
