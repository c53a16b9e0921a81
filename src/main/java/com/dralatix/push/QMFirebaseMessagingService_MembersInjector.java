/*
 * A Dagger MembersInjector for QMFirebaseMessagingService. It holds one provider per @Inject
 * field; injectMembers pulls a value from each provider and assigns it directly to the service's
 * package-visible fields mNotifier and multiEventManager. The static inject methods set a single
 * field without needing an injector instance.
 */
package com.dralatix.push;

import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMFirebaseMessagingService_MembersInjector implements MembersInjector<QMFirebaseMessagingService> {
  private final Provider<Notifier> mNotifierProvider;

  private final Provider<QMMultiEventManager> multiEventManagerProvider;

  public QMFirebaseMessagingService_MembersInjector(Provider<Notifier> mNotifierProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider) {
    this.mNotifierProvider = mNotifierProvider;
    this.multiEventManagerProvider = multiEventManagerProvider;
  }

  public static MembersInjector<QMFirebaseMessagingService> create(
      Provider<Notifier> mNotifierProvider, Provider<QMMultiEventManager> multiEventManagerProvider) {
    return new QMFirebaseMessagingService_MembersInjector(mNotifierProvider, multiEventManagerProvider);
  }

  @Override
  public void injectMembers(QMFirebaseMessagingService instance) {
    // The notifier is set before the manager. Each injectMembers call asks the providers again, so
    // whether instances are shared depends on how the providers are scoped.
    injectMNotifier(instance, mNotifierProvider.get());
    injectMultiEventManager(instance, multiEventManagerProvider.get());
  }

  public static void injectMNotifier(QMFirebaseMessagingService instance, Notifier mNotifier) {
    instance.mNotifier = mNotifier;
  }

  public static void injectMultiEventManager(QMFirebaseMessagingService instance,
      QMMultiEventManager multiEventManager) {
    instance.multiEventManager = multiEventManager;
  }
}
