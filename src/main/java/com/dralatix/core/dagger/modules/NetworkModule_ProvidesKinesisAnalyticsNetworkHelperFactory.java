/*
 * Supplies a KinesisAnalyticsNetworkHelper. Each get pulls a Context, a QMQuickEvent and a
 * QMACLToken from their providers, in that order, and passes them to
 * NetworkModule.providesKinesisAnalyticsNetworkHelper, which builds a new
 * KinesisAnalyticsNetworkHelperImpl. NetworkModule creates a new QMACLToken per call, so if this
 * provider is unscoped, each helper gets its own token.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory
    implements Factory<KinesisAnalyticsNetworkHelper> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<QMQuickEvent> quickEventProvider;

  /**
   * Asked for a token on every get, not once at construction.
   */
  private final Provider<QMACLToken> aclTokenProvider;

  public NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<QMQuickEvent> quickEventProvider,
      Provider<QMACLToken> aclTokenProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.quickEventProvider = quickEventProvider;
    this.aclTokenProvider = aclTokenProvider;
  }

  @Override
  public KinesisAnalyticsNetworkHelper get() {
    // All three providers are queried here on each get, so every helper is built from freshly
    // resolved dependencies.
    return proxyProvidesKinesisAnalyticsNetworkHelper(
        module, contextProvider.get(), quickEventProvider.get(), aclTokenProvider.get());
  }

  public static NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<QMQuickEvent> quickEventProvider,
      Provider<QMACLToken> aclTokenProvider) {
    return new NetworkModule_ProvidesKinesisAnalyticsNetworkHelperFactory(
        module, contextProvider, quickEventProvider, aclTokenProvider);
  }

  /**
   * A null result throws NullPointerException with the message below.
   */
  public static KinesisAnalyticsNetworkHelper proxyProvidesKinesisAnalyticsNetworkHelper(
      NetworkModule instance, Context context, QMQuickEvent quickEvent, QMACLToken qmaclToken) {
    return Preconditions.checkNotNull(
        instance.providesKinesisAnalyticsNetworkHelper(context, quickEvent, qmaclToken),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
