/*
 * Dagger members injector that sets the multiEventManager field of a SignupFragmentActivity from a
 * provider. create wraps the provider, and injectMembers passes the provider's value to the static
 * injectMultiEventManager, which writes the field directly.
 */
package com.dralatix.conference.logon.view;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignupFragmentActivity_MembersInjector implements MembersInjector<SignupFragmentActivity> {
  private final Provider<QMMultiEventManager> multiEventManagerProvider;

  public SignupFragmentActivity_MembersInjector(Provider<QMMultiEventManager> multiEventManagerProvider) {
    this.multiEventManagerProvider = multiEventManagerProvider;
  }

  public static MembersInjector<SignupFragmentActivity> create(
      Provider<QMMultiEventManager> multiEventManagerProvider) {
    return new SignupFragmentActivity_MembersInjector(multiEventManagerProvider);
  }

  @Override
  public void injectMembers(SignupFragmentActivity instance) {
    // The provider is asked on every injection, so each activity gets whatever instance the
    // provider supplies at that moment.
    injectMultiEventManager(instance, multiEventManagerProvider.get());
  }

  public static void injectMultiEventManager(SignupFragmentActivity instance,
      QMMultiEventManager multiEventManager) {
    instance.multiEventManager = multiEventManager;
  }
}
