/*
 * Supplies QMSharedPreferenceManager, the type that NetworkModule.providesACLToken takes as input.
 * Each get resolves a Context and passes it to
 * SharedPreferenceModule.provideSharedPreferencemanager, then null-checks the result.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferenceModule_ProvideSharedPreferencemanagerFactory
    implements Factory<QMSharedPreferenceManager> {
  private final SharedPreferenceModule module;

  /**
   * Resolved on each get.
   */
  private final Provider<Context> contextProvider;

  public SharedPreferenceModule_ProvideSharedPreferencemanagerFactory(
      SharedPreferenceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMSharedPreferenceManager get() {
    return proxyProvideSharedPreferencemanager(module, contextProvider.get());
  }

  public static SharedPreferenceModule_ProvideSharedPreferencemanagerFactory create(
      SharedPreferenceModule module, Provider<Context> contextProvider) {
    return new SharedPreferenceModule_ProvideSharedPreferencemanagerFactory(
        module, contextProvider);
  }

  /**
   * Can be called directly with a Context. A null from the module throws NullPointerException with
   * the message below.
   */
  public static QMSharedPreferenceManager proxyProvideSharedPreferencemanager(
      SharedPreferenceModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreferencemanager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
