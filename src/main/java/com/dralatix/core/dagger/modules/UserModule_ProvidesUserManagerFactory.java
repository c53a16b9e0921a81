/*
 * Supplies a QMUserManager to the dependency graph. get() resolves a Context and a QMQuickEvent
 * from their providers and passes both, with the stored module, to UserModule.providesUserManager.
 * The static proxy does the module call plus the null check, so the same path also works without a
 * factory instance.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_ProvidesUserManagerFactory implements Factory<QMUserManager> {
  private final UserModule module;

  private final Provider<Context> contextProvider;

  private final Provider<QMQuickEvent> quickEventProvider;

  public UserModule_ProvidesUserManagerFactory(
      UserModule module,
      Provider<Context> contextProvider,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMUserManager get() {
    // Both providers are resolved on every get(), context first and then quickEvent, matching the
    // module method's parameter order.
    return proxyProvidesUserManager(module, contextProvider.get(), quickEventProvider.get());
  }

  public static UserModule_ProvidesUserManagerFactory create(
      UserModule module,
      Provider<Context> contextProvider,
      Provider<QMQuickEvent> quickEventProvider) {
    return new UserModule_ProvidesUserManagerFactory(module, contextProvider, quickEventProvider);
  }

  /** Proxies {@link UserModule#providesUserManager(Context, QMQuickEvent)}. */
  public static QMUserManager proxyProvidesUserManager(
      UserModule instance, Context context, QMQuickEvent quickEvent) {
    // A null from the module method becomes a NullPointerException with this message rather than a
    // null QMUserManager.
    return Preconditions.checkNotNull(
        instance.providesUserManager(context, quickEvent),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
