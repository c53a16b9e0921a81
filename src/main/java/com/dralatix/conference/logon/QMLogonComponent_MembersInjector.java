/*
 * Sets the biometric logon service on a QMLogonComponent. Each time injectMembers runs, it asks
 * the provider given at construction for a service, and the static helper writes that service
 * straight into the component's field.
 */
package com.dralatix.conference.logon;

import com.dralatix.conference.logon.service.BiometricLogonService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMLogonComponent_MembersInjector implements MembersInjector<QMLogonComponent> {
  private final Provider<BiometricLogonService> biometricLogonServiceProvider;

  public QMLogonComponent_MembersInjector(
      Provider<BiometricLogonService> biometricLogonServiceProvider) {
    this.biometricLogonServiceProvider = biometricLogonServiceProvider;
  }

  public static MembersInjector<QMLogonComponent> create(
      Provider<BiometricLogonService> biometricLogonServiceProvider) {
    return new QMLogonComponent_MembersInjector(biometricLogonServiceProvider);
  }

  @Override
  public void injectMembers(QMLogonComponent instance) {
    // The provider is called on every injection, so whether components share one service depends
    // on that provider.
    injectBiometricLogonService(instance, biometricLogonServiceProvider.get());
  }

  public static void injectBiometricLogonService(QMLogonComponent instance,
      BiometricLogonService biometricLogonService) {
    instance.biometricLogonService = biometricLogonService;
  }
}
