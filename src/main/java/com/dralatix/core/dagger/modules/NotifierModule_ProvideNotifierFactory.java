/*
 * Supplies a Notifier. Each get resolves a Context from its provider, passes it to
 * NotifierModule.provideNotifier, and returns the result only after a null check.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.tools.notification.Notifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotifierModule_ProvideNotifierFactory implements Factory<Notifier> {
  private final NotifierModule module;

  /**
   * Queried on every get, not at construction.
   */
  private final Provider<Context> contextProvider;

  public NotifierModule_ProvideNotifierFactory(
      NotifierModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Notifier get() {
    return proxyProvideNotifier(module, contextProvider.get());
  }

  public static NotifierModule_ProvideNotifierFactory create(
      NotifierModule module, Provider<Context> contextProvider) {
    return new NotifierModule_ProvideNotifierFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException with the message below.
   */
  public static Notifier proxyProvideNotifier(NotifierModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideNotifier(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
