/*
 * Dagger members injector for QMWebViewClient. injectMembers takes a QMComponentNavigator from the
 * provider and writes it into the client's componentNavigator field. The create factory wraps a
 * provider, and each injectMembers call asks that provider for a value again.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.conference.navigation.QMComponentNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMWebViewClient_MembersInjector implements MembersInjector<QMWebViewClient> {
  private final Provider<QMComponentNavigator> componentNavigatorProvider;

  public QMWebViewClient_MembersInjector(
      Provider<QMComponentNavigator> componentNavigatorProvider) {
    this.componentNavigatorProvider = componentNavigatorProvider;
  }

  public static MembersInjector<QMWebViewClient> create(
      Provider<QMComponentNavigator> componentNavigatorProvider) {
    return new QMWebViewClient_MembersInjector(componentNavigatorProvider);
  }

  @Override
  public void injectMembers(QMWebViewClient instance) {
    injectComponentNavigator(instance, componentNavigatorProvider.get());
  }

  /**
   * Writes the field directly, which requires componentNavigator in QMWebViewClient to be
   * non-private.
   */
  public static void injectComponentNavigator(QMWebViewClient instance,
      QMComponentNavigator componentNavigator) {
    instance.componentNavigator = componentNavigator;
  }
}
