/*
 * Dagger factory that builds the navigator implementation from a provider of the multi-event
 * manager.
 */
package com.dralatix.core.conference.navigation;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QMComponentNavigatorImpl_Factory implements Factory<QMComponentNavigatorImpl> {
  private final Provider<QMMultiEventManager> multiEventManagerProvider;

  public QMComponentNavigatorImpl_Factory(Provider<QMMultiEventManager> multiEventManagerProvider) {
    this.multiEventManagerProvider = multiEventManagerProvider;
  }

  @Override
  public QMComponentNavigatorImpl get() {
    // Builds a new navigator on every call and caches nothing, so any sharing of one instance has
    // to come from outside this factory.
    return new QMComponentNavigatorImpl(multiEventManagerProvider.get());
  }

  public static QMComponentNavigatorImpl_Factory create(Provider<QMMultiEventManager> multiEventManagerProvider) {
    return new QMComponentNavigatorImpl_Factory(multiEventManagerProvider);
  }

  /**
   * Constructs directly from a given manager and skips the provider.
   */
  public static QMComponentNavigatorImpl newQMComponentNavigatorImpl(QMMultiEventManager multiEventManager) {
    return new QMComponentNavigatorImpl(multiEventManager);
  }
}
