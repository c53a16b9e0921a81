/*
 * Supplies networking objects to the Dagger graph: a Retrofit client backed by OkHttp, a Retrofit
 * log level, cache and analytics helpers, and network managers. The module owns one OkHttpClient,
 * its OkClient wrapper, one log level holder and one trusted-domain manager, and returns those
 * same instances on every call. A change made during one provider call is therefore seen by every
 * earlier holder. provideClientInterface configures the shared client before returning it. The
 * other providers either build a new helper per call or pass on an object Dagger already built.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;
import android.util.Log;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelperImpl;
import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;
import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.NetworkTrustedDomainManagerImpl;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

@dagger.Module
public class NetworkModule {

    /**
     * Single holder returned by provideLogLevel. Each call overwrites its level, so all holders
     * see the latest setting.
     */
    private final NetworkManagerLogLevel logLevel = new NetworkManagerLogLevel();
    private final NetworkTrustedDomainManager networkTrustedDomainManager;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Wraps okHttpClient, so the cache and timeout that provideClientInterface later sets on
     * okHttpClient apply to the client it returns.
     */
    private final OkClient mClient = new OkClient(okHttpClient);
    private final QMLoggerLevelProvider mLoggerLevelProvider;

    public NetworkModule(QMLoggerLevelProvider loggerLevelProvider, List<String> trustedDomains) {
        mLoggerLevelProvider = loggerLevelProvider;
        // The domain list is wrapped once here. providesNetworkTrustedDomainManager then returns
        // this same manager on every call.
        this.networkTrustedDomainManager = new NetworkTrustedDomainManagerImpl(trustedDomains);
    }

    @Provides
    Client provideClientInterface(final Context context){
        // Failures in the cache setup are only logged and the client is still returned. If the
        // error comes before setConnectTimeout, the client is also left without the 30-second
        // timeout.
        try {
            // Install an HTTP cache in the application cache directory.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "retrofit-cache");
            // Creates the retrofit-cache directory and any missing parent directories the first
            // time.
            if(!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // The size limit is 1024 * 1024 * 256 = 268,435,456 bytes (256 MiB). The long cast
            // applies before the multiplications, so they run in long arithmetic.
            Cache cache = new Cache(cacheDir, (long) 1024 * 1024 * 256);
            // Runs on every call, so a later call installs a new Cache object on the same shared
            // client.
            okHttpClient.setCache(cache);
            okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(NetworkModule.class.getName(), "Failed to create the HTTP response cache.");
        }

        return mClient;
    }

    @Provides
    NetworkManagerLogLevel provideLogLevel() {
        // Any level above zero, for example 1, selects FULL Retrofit logging. Zero or a negative
        // level selects NONE.
        boolean saveLoggers = mLoggerLevelProvider.getLogLevel() > 0;
        logLevel.setLogLevel(saveLoggers ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
        return logLevel;
    }

    @Provides
    CacheNetworkHelper providesCacheNetworkHelper(Context context, NetworkManagerRetrofit networkManagerRetrofit) {
        return new CacheNetworkHelperImpl(context, networkManagerRetrofit);
    }

    @Provides
    QMACLToken providesACLToken(QMSharedPreferenceManager sharedPreferenceManager) {
        return new QMACLToken(sharedPreferenceManager);
    }

    @Provides
    KinesisAnalyticsNetworkHelper providesKinesisAnalyticsNetworkHelper(Context context, QMQuickEvent quickEvent,
                                                                        QMACLToken qmaclToken) {
        return new KinesisAnalyticsNetworkHelperImpl(context, quickEvent, qmaclToken);
    }

    @Provides
    NetworkTrustedDomainManager providesNetworkTrustedDomainManager() {
        return networkTrustedDomainManager;
    }

    /**
     * Binds the interface to the caching implementation. Injecting NetworkManagerInterface yields
     * the NetworkManagerCachingRetrofit instance that Dagger built, returned unchanged.
     */
    @Provides
    NetworkManagerInterface providesNetworkManager(NetworkManagerCachingRetrofit networkManagerCachingRetrofit) {
        return networkManagerCachingRetrofit;
    }
}
