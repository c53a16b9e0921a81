/*
 * Builds BiometricLogonService instances for dependency injection. get asks the QMContext provider
 * for a context and passes it to the constructor, so each call yields a new service, and
 * newBiometricLogonService does the same from a context the caller already has.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.core.QMContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BiometricLogonService_Factory implements Factory<BiometricLogonService> {
  private final Provider<QMContext> qmContextProvider;

  public BiometricLogonService_Factory(Provider<QMContext> qmContextProvider) {
    this.qmContextProvider = qmContextProvider;
  }

  @Override
  public BiometricLogonService get() {
    return newBiometricLogonService(qmContextProvider.get());
  }

  public static BiometricLogonService_Factory create(
      Provider<QMContext> qmContextProvider) {
    return new BiometricLogonService_Factory(qmContextProvider);
  }

  public static BiometricLogonService newBiometricLogonService(QMContext qmContext) {
    return new BiometricLogonService(qmContext);
  }
}
