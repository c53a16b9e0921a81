/*
 * Supplies a QMSharedPreferenceDeepManager. Each get resolves a Context and passes it to
 * SharedPreferenceModule.provideQMSharedPreferenceManager. Despite the method name, the type
 * produced here is QMSharedPreferenceDeepManager. The plain QMSharedPreferenceManager comes from
 * the provideSharedPreferencemanager path instead.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.utility.QMSharedPreferenceDeepManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory
    implements Factory<QMSharedPreferenceDeepManager> {
  private final SharedPreferenceModule module;

  /**
   * Resolved on each get.
   */
  private final Provider<Context> contextProvider;

  public SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory(
      SharedPreferenceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMSharedPreferenceDeepManager get() {
    return proxyProvideQMSharedPreferenceManager(module, contextProvider.get());
  }

  public static SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory create(
      SharedPreferenceModule module, Provider<Context> contextProvider) {
    return new SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory(
        module, contextProvider);
  }

  /**
   * Can be called directly with a Context. A null from the module throws NullPointerException with
   * the message below.
   */
  public static QMSharedPreferenceDeepManager proxyProvideQMSharedPreferenceManager(
      SharedPreferenceModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideQMSharedPreferenceManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
