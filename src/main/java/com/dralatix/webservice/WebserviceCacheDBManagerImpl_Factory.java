/*
 * Dagger factory that builds WebserviceCacheDBManagerImpl from a Context provider and a
 * QMFileManager provider.
 */
package com.dralatix.webservice;

import android.content.Context;

import com.dralatix.core.tools.file.QMFileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebserviceCacheDBManagerImpl_Factory implements Factory<WebserviceCacheDBManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<QMFileManager> fileManagerProvider;

  public WebserviceCacheDBManagerImpl_Factory(
      Provider<Context> contextProvider, Provider<QMFileManager> fileManagerProvider) {
    this.contextProvider = contextProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public WebserviceCacheDBManagerImpl get() {
    return new WebserviceCacheDBManagerImpl(contextProvider.get(), fileManagerProvider.get());
  }

  public static WebserviceCacheDBManagerImpl_Factory create(
      Provider<Context> contextProvider, Provider<QMFileManager> fileManagerProvider) {
    return new WebserviceCacheDBManagerImpl_Factory(contextProvider, fileManagerProvider);
  }

  /**
   * Builds an instance straight from the given values, without providers.
   */
  public static WebserviceCacheDBManagerImpl newWebserviceCacheDBManagerImpl(
      Context context, QMFileManager qmFileManager) {
    return new WebserviceCacheDBManagerImpl(context, qmFileManager);
  }
}
