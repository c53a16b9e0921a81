package com.dralatix.utility;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.NetworkTrustedDomainManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class CacheControlHeaderResponseInterceptor implements Interceptor {

    private final QMQuickEvent mQmQuickEvent;
    private final NetworkTrustedDomainManager mTrustedDomainManager;

    public CacheControlHeaderResponseInterceptor(QMQuickEvent qmQuickEvent) {
        mQmQuickEvent = qmQuickEvent;
        mTrustedDomainManager = new NetworkTrustedDomainManagerImpl(mQmQuickEvent.getTrustedDomains());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // The request is sent first so that the header rewrite acts on the response that comes
        // back.
        Response response = chain.proceed(request);

        //override cache-control header and remove pragma if mobile caching is enabled (except for trusted domains)
        if(mQmQuickEvent.isMobileCachingEnabled() && !mTrustedDomainManager.isTrustedDomainWithHost(request.url().getHost())) {
            response = response.newBuilder()
                    .header("Cache-Control", mQmQuickEvent.getCacheControlHeaderValue())
                    .removeHeader("Pragma")
                    .build();
        }

        return response;
    }
}
