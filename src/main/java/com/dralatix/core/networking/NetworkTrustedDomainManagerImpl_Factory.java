/*
 * Dagger factory that creates a NetworkTrustedDomainManagerImpl from a provider of the trusted
 * domain list, asking the provider again on each get.
 */
package com.dralatix.core.networking;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class NetworkTrustedDomainManagerImpl_Factory implements Factory<NetworkTrustedDomainManagerImpl> {
  private final Provider<List<String>> trustedDomainsProvider;

  public NetworkTrustedDomainManagerImpl_Factory(Provider<List<String>> trustedDomainsProvider) {
    this.trustedDomainsProvider = trustedDomainsProvider;
  }

  @Override
  public NetworkTrustedDomainManagerImpl get() {
    // Each call builds a new manager around whatever list the provider returns at that moment.
    return new NetworkTrustedDomainManagerImpl(trustedDomainsProvider.get());
  }

  /**
   * Static wiring entry point equivalent to the constructor.
   */
  public static NetworkTrustedDomainManagerImpl_Factory create(Provider<List<String>> trustedDomainsProvider) {
    return new NetworkTrustedDomainManagerImpl_Factory(trustedDomainsProvider);
  }

  /** Proxies {@link NetworkTrustedDomainManagerImpl#NetworkTrustedDomainManagerImpl}. */
  public static NetworkTrustedDomainManagerImpl newNetworkTrustedDomainManagerImpl(List<String> trustedDomains) {
    return new NetworkTrustedDomainManagerImpl(trustedDomains);
  }
}
