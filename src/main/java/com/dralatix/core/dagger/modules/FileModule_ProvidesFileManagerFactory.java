/*
 * Supplies QMFileManager to Dagger by passing the Context from its provider to
 * FileModule.providesFileManager, which constructs a new QMFileManagerCore on every call. This
 * factory keeps no instance.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.tools.file.QMFileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FileModule_ProvidesFileManagerFactory implements Factory<QMFileManager> {
  private final FileModule module;

  private final Provider<Context> contextProvider;

  public FileModule_ProvidesFileManagerFactory(FileModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMFileManager get() {  
    // The Context is looked up per call, so the manager always gets whatever the provider
    // currently yields.
    return proxyProvidesFileManager(module, contextProvider.get());
  }

  public static FileModule_ProvidesFileManagerFactory create(FileModule module, Provider<Context> contextProvider) {  
    return new FileModule_ProvidesFileManagerFactory(module, contextProvider);
  }

  /**
   * Proxies {@link FileModule#providesFileManager(Context)}.
   */
  public static QMFileManager proxyProvidesFileManager(FileModule instance, Context context) {
    // A null manager throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesFileManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
