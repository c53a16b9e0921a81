/*
 * Dagger factory for QMFileManagerCore. get() builds a new instance from the provider's current
 * Context on every call, and the static create and newQMFileManagerCore helpers build the factory
 * or an instance directly.
 */
package com.dralatix.core.tools.file;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QMFileManagerCore_Factory implements Factory<QMFileManagerCore> {
  private final Provider<Context> contextProvider;

  public QMFileManagerCore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public QMFileManagerCore get() {
    return new QMFileManagerCore(contextProvider.get());
  }

  public static QMFileManagerCore_Factory create(Provider<Context> contextProvider) {
    return new QMFileManagerCore_Factory(contextProvider);
  }

  public static QMFileManagerCore newQMFileManagerCore(Context context) {
    return new QMFileManagerCore(context);
  }
}
