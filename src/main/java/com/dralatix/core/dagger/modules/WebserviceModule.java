/*
 * Dagger module that binds WebserviceCacheManagerInterface to a WebServiceCacheManagerImpl. That
 * implementation is built from the Context, the cache database manager and a network helper.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.webservice.WebServiceCacheManagerImpl;
import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.Provides;

@dagger.Module
public class WebserviceModule {
    @Provides
    WebserviceCacheManagerInterface providesWebserviceCache(Context context, WebserviceCacheDBManager webserviceCacheDBManager, NetworkManagerRetrofit networkManager) {
        // A CacheNetworkHelperImpl wrapping the same Context and NetworkManagerRetrofit is created
        // inline on each call, since this module offers no separate binding for it.
        return new WebServiceCacheManagerImpl(context, webserviceCacheDBManager, new CacheNetworkHelperImpl(context, networkManager));
    }
}
