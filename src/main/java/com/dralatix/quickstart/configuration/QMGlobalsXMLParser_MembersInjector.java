/*
 * Implements Dagger's MembersInjector for QMGlobalsXMLParser: it holds one provider per injected
 * field and, in injectMembers, asks each provider for a value and writes it straight into the
 * parser's package-visible fields. The static inject methods set a single field without going
 * through the providers.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.tools.file.QMFileManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMGlobalsXMLParser_MembersInjector implements MembersInjector<QMGlobalsXMLParser> {
  private final Provider<QMFileManager> qmFileManagerProvider;
  private final Provider<QMMultiEventManager> meManagerProvider;

  public QMGlobalsXMLParser_MembersInjector(
      Provider<QMFileManager> qmFileManagerProvider, 
      Provider<QMMultiEventManager> meManagerProvider) {
    this.qmFileManagerProvider = qmFileManagerProvider;
    this.meManagerProvider = meManagerProvider;
  }

  public static MembersInjector<QMGlobalsXMLParser> create(
      Provider<QMFileManager> qmFileManagerProvider, 
      Provider<QMMultiEventManager> meManagerProvider) {
    return new QMGlobalsXMLParser_MembersInjector(qmFileManagerProvider, meManagerProvider);
  }

  @Override
  public void injectMembers(QMGlobalsXMLParser instance) {
    // A provider is asked on every injection, so whether the parser gets a shared or a fresh
    // instance depends on that provider's scope.
    injectQmFileManager(instance, qmFileManagerProvider.get());
    injectMeManager(instance, meManagerProvider.get());
  }

  public static void injectQmFileManager(QMGlobalsXMLParser instance, QMFileManager qmFileManager) {
    instance.qmFileManager = qmFileManager;
  }

  public static void injectMeManager(QMGlobalsXMLParser instance, QMMultiEventManager meManager) {
    instance.meManager = meManager;
  }
}
