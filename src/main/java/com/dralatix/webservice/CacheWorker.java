/*
 * Sends requests that were stored in the web service cache, one at a time, on a background thread.
 * start() runs a pass that loads this app's rows once, highest priority first, and sends each row
 * through the cache manager's network helper, using the REST or the RPC path as the row says.
 * After every send, onCachedRequestSent deletes the row or raises its attempt count, then
 * broadcasts the outcome to the row's callback action. A failed row is retried in place with a
 * growing delay before the pass moves on, and the pass stops as soon as the device is offline.
 */
package com.dralatix.webservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * this will process all the cached web service calls at the same thread
 */
public class CacheWorker {

    /**
     * Limit for waitToRetry's mBackoffCount > MAX_TRY check: the counter runs 0 to 3, so a row
     * gets four waits of about 1, 2, 4 and 8 seconds before it is skipped.
     */
    final private static int MAX_TRY = 3;
    private QMContext qmContext;
    /**
     * Backoff step for the row being sent now; it is reset when the pass moves on, so each row
     * starts again at the one-second delay.
     */
    private int mBackoffCount = 0;
    private Context mContext;
    WebserviceCacheManagerInterface mCacheManager;
    private Disposable sendOutDisposable;

    public CacheWorker(Context applicationContext, String appKey) {
        mContext = applicationContext;
        qmContext = new QMContext(appKey);
        QMMultiEventManager multiEventManagerInterface = new AppComponentAccessor(applicationContext).getMultiEventManager();
        // Prefers the current quick event and falls back to the container one; the cache manager
        // comes from whichever one was found.
        QMQuickEvent mContainer = multiEventManagerInterface.getCurrentQuickEvent();
        if (mContainer == null){
            mContainer = multiEventManagerInterface.getContainerQuickEvent();
        }
        Set<String> trustedWebsiteUrls = new HashSet<>();
        if (mContainer != null) {
            trustedWebsiteUrls.addAll(mContainer.getTrustedDomains());

        }
        mCacheManager =  mContainer.getQuickEventComponent().getWebCacheManager();
    }

    /**
     * Synchronized so two callers cannot both replace sendOutDisposable; the earlier subscription
     * is disposed before the new one is stored.
     */
    public synchronized void start() {
        if (sendOutDisposable != null){
            sendOutDisposable.dispose();
        }
        // Schedulers.single() is one shared thread, so passes queue behind each other instead of
        // sending in parallel.
        sendOutDisposable = Observable.fromCallable(new CacheWorkerCallable())
                .subscribeOn(Schedulers.single())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object ignored) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // The pass ends here; the rows left in the cache are sent on the next start.
                    }
                });
    }


    public void tearDown(){
        if (sendOutDisposable!=null){
            sendOutDisposable.dispose();
        }
    }

    /**
     * Lets the pass run under Observable.fromCallable; an InterruptedException from the sleeps
     * ends the pass quietly, and any other exception reaches the error consumer in start().
     */
    private class CacheWorkerCallable implements Callable {

        @Override
        public Object call() throws Exception {
            try {
                sendOutCache();
            } catch (InterruptedException ignored){

            }
            // A non-null result is needed because RxJava 2 fromCallable treats null as an error.
            return this;
        }
    }

    /**
     * The list is read once, so rows cached during a pass wait for the next start(). The index
     * advances only after a success or after waitToRetry gives up, so a failure with retries left
     * resends the same row.
     */
    void sendOutCache() throws InterruptedException {
        resetRetryState();
        ArrayList<CachedRequestBundle> cachedRequests = mCacheManager.getCachedRequests(qmContext.getAppId());
        for (int i = 0; i < cachedRequests.size(); ) {
            CachedRequestBundle requestBundle = cachedRequests.get(i);
            if (isOnline(mContext)) {
                boolean webserviceCallSent = false;
                if (requestBundle.getIsREST()) {
                    webserviceCallSent = sendCachedRESTRequest(requestBundle);
                } else {
                    webserviceCallSent = sendCache(requestBundle);
                }
                // Trace for a row that keeps failing: send, wait 1 s, send, wait 2 s, send, wait 4
                // s, send, wait 8 s, send, then waitToRetry returns false, so there are five sends
                // in all. Each failure also calls increaseAttemptCount, which leads to the row
                // being deleted once its attempt count is 3.
                if (webserviceCallSent || !waitToRetry()) {
                    i++;
                    resetRetryState();
                    // One second between rows, including after a row was given up on.
                    Thread.sleep(1000);
                }
            } else {
                // Offline ends the pass; unsent rows stay in the database for the next start().
                break;
            }
        }
    }

    /**
     * Catches every exception, so a failing REST send, including a method name that
     * RESTMethod.valueOf rejects, counts as a plain failure and still goes through
     * onCachedRequestSent.
     */
    boolean sendCachedRESTRequest(CachedRequestBundle item) {
        Bundle itemBundle = new Bundle();
        // onCachedRequestSent acts only when the row id is in this bundle under "ID".
        itemBundle.putLong("ID", item.getId());
        boolean wasSuccessfullySent = false;
        try {
            CacheNetworkHelper cacheNetworkHelper = mCacheManager.getCacheNetworkHelper();
            wasSuccessfullySent = cacheNetworkHelper.sendCachedRESTRequest(
                    item.getId(),
                    item.getCallbackKey(),
                    item.getAppId(),
                    item.getUrl(),
                    item.getComponentUrl(),
                    NetworkManagerInterface.RESTMethod.valueOf(item.getMethod()),
                    item.getCachedParams(),
                    item.getHeaders(),
                    item.getParameters());
        } catch (Exception e) {
            QL.with(qmContext, this).e("Network Error in performing webservice method call: " + item.getMethod(), e);
        }
        onCachedRequestSent(item, itemBundle, wasSuccessfullySent);
        return wasSuccessfullySent;
    }

    boolean sendCache(CachedRequestBundle item) {
        Bundle itemBundle = new Bundle();
        itemBundle.putLong("ID", item.getId());
        JSONArray cachedParamJSONObject;
        boolean wasSuccessfullySent = false;
        // This throws before any send or attempt-count change; sendOutCache does not catch it, so
        // the whole pass ends in start()'s error consumer and the row is left as it was.
        if (TextUtils.isEmpty(item.getCachedParams())) {
            throw new IllegalArgumentException("SendCache is called with no cache params.");
        }
        // Only JSON and network-manager failures are caught here and counted as a failed send; any
        // other exception leaves the method.
        try {
            cachedParamJSONObject = new JSONArray(item.getCachedParams());
            CacheNetworkHelper cacheNetworkHelper = mCacheManager.getCacheNetworkHelper();
            wasSuccessfullySent = cacheNetworkHelper.sendCacheSynchronous(
                    item.getId(),
                    item.getCallbackKey(),
                    item.getAppId(),
                    item.getUrl(),
                    item.getMethod(),
                    item.getMethodType(),
                    cachedParamJSONObject,
                    item.getHeaders());

        } catch (JSONException e) {
            QL.with(qmContext, this).e("JSON Error in performing webservice method call: " + item.getMethod(), e);
        } catch (NetworkManagerException e) {
            QL.with(qmContext, this).e("Network Error in performing webservice method call: " + item.getMethod(), e);
        }
        onCachedRequestSent(item, itemBundle, wasSuccessfullySent);
        return wasSuccessfullySent;
    }

    /**
     * If the row has a callback key, a broadcast with that action carries the row's bundle plus a
     * WEBSERVICE_CACHE_SEND_STATUS name, limited to this app's package.
     */
    void onCachedRequestSent(CachedRequestBundle cachedRequestBundle, Bundle itemBundle, boolean wasSuccessfullySent) {
        if (wasSuccessfullySent) {
            // WebService call was successfully sent out, so
            // remove it from cache
            if (itemBundle.containsKey("ID")) {
                mCacheManager.deleteCache(itemBundle.getLong("ID"));
                if (!TextUtils.isEmpty(cachedRequestBundle.getCallbackKey())) {
                    Intent callbackIntent = new Intent(cachedRequestBundle.getCallbackKey());
                    Bundle callbackBundle = cachedRequestBundle.toBundle();
                    callbackBundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS, WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.successful.name());
                    callbackIntent.putExtras(callbackBundle);
                    callbackIntent.setPackage(mContext.getPackageName());
                    // From Android O, manifest-declared receivers no longer get implicit
                    // broadcasts, so the intent is sent as an explicit copy to each matching
                    // receiver.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        sendImplicitBroadcast(mContext, callbackIntent);
                    } else {
                        mContext.sendBroadcast(callbackIntent);
                    }
                }
                // Send out a broadcast notifying caller that the webservice request was successful
            }
        } else {
            // WebService call was NOT successfully sent out, so
            // increase its try count by one and increase count
            if (itemBundle.containsKey("ID")) {
                // Raised to fail_but_will_retry_again only when the manager accepted another
                // attempt.
                WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS webserviceCacheSendStatus = WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.fail_no_more_chances;
                // False when the row already has 3 attempts or is not found by id; the row is then
                // deleted below.
                boolean isSuccess = mCacheManager.increaseAttemptCount(itemBundle.getLong("ID"));

                if (isSuccess) {
                    webserviceCacheSendStatus = WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again;
                } else {
                    mCacheManager.deleteCache(itemBundle.getLong("ID"));
                }

                if (!TextUtils.isEmpty(cachedRequestBundle.getCallbackKey())) {
                    Intent callbackIntent = new Intent(cachedRequestBundle.getCallbackKey());
                    Bundle callbackBundle = cachedRequestBundle.toBundle();
                    callbackBundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS, webserviceCacheSendStatus.name());
                    callbackIntent.putExtras(callbackBundle);
                    callbackIntent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(callbackIntent);
                }
            }
        }
    }

    /**
     * Checked before every send, including each resend of the same row.
     */
    boolean isOnline(Context context) {
        return ActivityUtility.isOnline(context);
    }

    void setCacheManager(WebServiceCacheManagerImpl cacheManager) {
        mCacheManager = cacheManager;
    }

    /**
     * Reset to having nothing up for retry
     */
    private void resetRetryState() {
        mBackoffCount = 0;
    }

    /**
     * The delay is 2^mBackoffCount seconds plus up to 999 ms of jitter: 1000, 2000, 4000, then
     * 8000 ms before jitter. The counter rises only after the sleep, so an interrupt leaves it
     * unchanged.
     */
    private boolean waitToRetry() throws InterruptedException {
        // Give up once the retry limit is exceeded
        if (mBackoffCount > MAX_TRY) {
            return false;
        }
        long delay = (long) (Math.pow(2, mBackoffCount) * 1000);
        long jitter = new SecureRandom().nextInt(1000);
        Thread.sleep(delay + jitter);
        mBackoffCount++;
        return true;
    }

    /**
     * Resolves each receiver matching the intent's action and package, and sends each one a copy
     * with its component set; with no match, nothing is sent.
     */
    private void sendImplicitBroadcast(Context context, Intent implicitIntent) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> matches = pm.queryBroadcastReceivers(implicitIntent, 0);

        for (ResolveInfo resolveInfo : matches) {
            Intent explicitIntent = new Intent(implicitIntent);
            ComponentName componentName = new ComponentName(
                    resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name);
            explicitIntent.setComponent(componentName);
            context.sendBroadcast(explicitIntent);
        }

    }
}
