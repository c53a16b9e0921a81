/*
 * Dagger factory for QMSPManagerImpl. Each get() takes a Context from the provider and builds a
 * new instance through the one-argument constructor, so that instance uses the default "GeneralSP"
 * file.
 */
package com.dralatix.utility;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QMSPManagerImpl_Factory implements Factory<QMSPManagerImpl> {
  private final Provider<Context> contextProvider;

  public QMSPManagerImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public QMSPManagerImpl get() {
    return newQMSPManagerImpl(contextProvider.get());
  }

  public static QMSPManagerImpl_Factory create(Provider<Context> contextProvider) {
    return new QMSPManagerImpl_Factory(contextProvider);
  }

  public static QMSPManagerImpl newQMSPManagerImpl(Context context) {
    return new QMSPManagerImpl(context);
  }
}
