/*
 * Supplies QMSwapDatabaseIndicatorCore instances through dagger. create wraps a Context provider,
 * and each get call asks that provider for a Context and builds a new instance through
 * newQMSwapDatabaseIndicatorCore, so this factory never reuses an instance.
 */
package com.dralatix.core.database;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QMSwapDatabaseIndicatorCore_Factory implements Factory<QMSwapDatabaseIndicatorCore> {
  private final Provider<Context> contextProvider;

  public QMSwapDatabaseIndicatorCore_Factory(Provider<Context> contextProvider) {  
    this.contextProvider = contextProvider;
  }

  @Override
  public QMSwapDatabaseIndicatorCore get() {  
    return newQMSwapDatabaseIndicatorCore(contextProvider.get());
  }

  public static QMSwapDatabaseIndicatorCore_Factory create(Provider<Context> contextProvider) {
    return new QMSwapDatabaseIndicatorCore_Factory(contextProvider);
  }

  public static QMSwapDatabaseIndicatorCore newQMSwapDatabaseIndicatorCore(Context context) {
    return new QMSwapDatabaseIndicatorCore(context);
  }
}
