/*
 * Fills the navigator field of the navigation activity from a provider, which the activity
 * triggers through its app component in onCreate.
 */
package com.dralatix.core.conference.navigation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMComponentNavigationActivity_MembersInjector implements MembersInjector<QMComponentNavigationActivity> {

  private final Provider<QMComponentNavigator> componentNavigatorProvider;

  public QMComponentNavigationActivity_MembersInjector(Provider<QMComponentNavigator> componentNavigatorProvider) {
    this.componentNavigatorProvider = componentNavigatorProvider;
  }

  public static MembersInjector<QMComponentNavigationActivity> create(Provider<QMComponentNavigator> componentNavigatorProvider) {
      return new QMComponentNavigationActivity_MembersInjector(componentNavigatorProvider);
  }

  @Override
  public void injectMembers(QMComponentNavigationActivity instance) {
    // Each call asks the provider again, so whether activities share one navigator depends on how
    // that provider is bound.
    injectComponentNavigator(instance, componentNavigatorProvider.get());
  }

  /**
   * This works only because the field is package-private and this class shares its package.
   */
  public static void injectComponentNavigator(QMComponentNavigationActivity instance, QMComponentNavigator componentNavigator) {
    instance.componentNavigator = componentNavigator;
  }
}
