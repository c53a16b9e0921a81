/*
 * Stores requests that could not be sent so they can be replayed. cacheJSON and cacheRESTRequest
 * add entries and return their ids, and getCachedRequests reads one app's queue. Those ids are
 * what increaseAttemptCount and deleteCache take.
 */
package com.dralatix.webservice;

import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import java.util.ArrayList;
import java.util.Map;

/**
 * Queue of failed RPC and REST requests that are kept and sent again later (see CacheWorker).
 */
public interface WebserviceCacheManagerInterface {

    CacheNetworkHelper getCacheNetworkHelper();

    /** Queues an RPC call; returns the cache id or -1. */
    long cacheJSON(String methodName, String componentApiVersion, int componentId, Object[] params,
                   Map<String, String> headers, String callbackKey, int priority, String appKey, String userToken);

    /** Queues a REST call; returns the cache id or -1. */
    long cacheRESTRequest(String componentTypeName, String componentApiVersion, String componentUrl, String params,
                          Map<String, String> headers, Map<String, String> parameters, String callbackKey, int priority,
                          String appKey, String userToken);

    /** The queued requests of one app, highest priority first. */
    ArrayList<CachedRequestBundle> getCachedRequests(String appKey);

    /** Counts one more attempt; false once the request has had its last chance. */
    boolean increaseAttemptCount(long cacheId);

    /**
     * deleteCache removes one entry by its id, while clearCache takes no app key, unlike
     * getCachedRequests.
     */
    void deleteCache(long id);

    void clearCache();
}
