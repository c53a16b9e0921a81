/*
 * Sets QMWebFragment's package-private mComponentNavigator field from a Provider, asking the
 * Provider for a value on every injectMembers call. The static method sets the field from a value
 * the caller already has.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.conference.navigation.QMComponentNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMWebFragment_MembersInjector implements MembersInjector<QMWebFragment> {
  private final Provider<QMComponentNavigator> mComponentNavigatorProvider;

  public QMWebFragment_MembersInjector(
      Provider<QMComponentNavigator> mComponentNavigatorProvider) {
    this.mComponentNavigatorProvider = mComponentNavigatorProvider;
  }

  public static MembersInjector<QMWebFragment> create(
      Provider<QMComponentNavigator> mComponentNavigatorProvider) {
    return new QMWebFragment_MembersInjector(mComponentNavigatorProvider);
  }

  @Override
  public void injectMembers(QMWebFragment instance) {
    injectMComponentNavigator(instance, mComponentNavigatorProvider.get());
  }

  public static void injectMComponentNavigator(QMWebFragment instance,
      QMComponentNavigator mComponentNavigator) {
    instance.mComponentNavigator = mComponentNavigator;
  }
}
