/*
 * Supplies the Retrofit Client. Each get pulls a Context from its provider and passes it to
 * NetworkModule.provideClientInterface. Because the module returns its one shared OkClient,
 * repeated get calls yield the same client, and each call reruns the cache and timeout setup.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.client.Client;

public final class NetworkModule_ProvideClientInterfaceFactory implements Factory<Client> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideClientInterfaceFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Client get() {
    return proxyProvideClientInterface(module, contextProvider.get());
  }

  public static NetworkModule_ProvideClientInterfaceFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideClientInterfaceFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException with the message below.
   */
  public static Client proxyProvideClientInterface(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideClientInterface(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
