/*
 * Wraps an OkHttp client builder with an interceptor that adds request headers and may rewrite
 * response caching headers for image downloads. The constructor adds the interceptor to the
 * builder it is given, so getSecureClient builds clients that carry it. Trusted domains get an
 * Authorization header from the event, every request gets a User-Agent, and when mobile caching is
 * enabled responses from untrusted hosts get the event's Cache-Control.
 */
package com.dralatix.utility.picasso;

import android.content.Context;
import android.util.Log;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SecureOkHttpDownloader {
    private static final String TAG = SecureOkHttpDownloader.class.getName();
    private final Context context;
    private final QMContext qmContext;
    private final QMQuickEvent mQMQuickEvent;
    protected NetworkTrustedDomainManager trustedDomainManager;
    private OkHttpClient.Builder mClientBuilder;
    QMNetworkHelper mNetworkHelper;

    public SecureOkHttpDownloader(QMContext qmContext, Context context, OkHttpClient.Builder clientBuilder, QMQuickEvent quickEvent, NetworkTrustedDomainManager netMgr, QMNetworkHelper qmNetworkHelper) {
        this.mClientBuilder = clientBuilder;
        this.mQMQuickEvent = quickEvent;
        this.qmContext = qmContext;
        this.context = context;
        this.trustedDomainManager = netMgr;
        this.mNetworkHelper = qmNetworkHelper;

        // Modifies the caller's builder in place, so each downloader built on the same builder
        // adds one more interceptor.
        this.mClientBuilder.addInterceptor(getOkHttpDownloaderInterceptor());
    }

    public OkHttpClient getSecureClient() {
        // Each call builds a new client from the builder's current settings.
        return mClientBuilder.build();
    }

    protected Interceptor getOkHttpDownloaderInterceptor() {
        return (new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                try {
                    if (trustedDomainManager != null
                            && trustedDomainManager.isTrustedDomainWithURL(originalRequest.url().toString())) {
                        requestBuilder.addHeader("Authorization", mQMQuickEvent.getAndroidHeader());
                    }
                    requestBuilder.addHeader("User-Agent", mNetworkHelper.getUserAgent());
                } catch (Exception e) {
                    Log.e(TAG, "Could not calculate Auth Header.");
                }

                Request request = requestBuilder.build();
                Response response = chain.proceed(request);
                logResponse(response);

                if (mQMQuickEvent.isMobileCachingEnabled() && !trustedDomainManager.isTrustedDomainWithHost(originalRequest.url().host())) {
                    return response.newBuilder()
                            .header("Cache-Control", mQMQuickEvent.getCacheControlHeaderValue())
                            .removeHeader("Pragma")
                            .build();
                } else {
                    return response;
                }
            }
        });
    }

    protected void logResponse(Response response) {
        // Logs only when the picassoLogging boolean resource is true.
        if (context.getResources().getBoolean(R.bool.picassoLogging) && response != null) {
            Request request = response.request();
            if (request != null) {
                QL.with(qmContext, this).d("Picasso URL: " + request.url().toString());
                QL.with(qmContext, this).d("Picasso Response: " + response.toString());
            }
        }
    }

    private String getAppId() {
        MultiEventManagerAccessor meMgrAccessor = new MultiEventManagerAccessor(context);
        QMMultiEventManager meMgr = meMgrAccessor.getMultiEventManager();
        // Outside a snap event the container app id is used; inside one, the current quick event
        // id.
        return (!meMgr.isInSnapEvent()) ? meMgr.getContainerAppId() : meMgr.getCurrentQuickEventId();
    }

    public QMNetworkHelper getQMNetworkHelper() {
        return mNetworkHelper;
    }
}
