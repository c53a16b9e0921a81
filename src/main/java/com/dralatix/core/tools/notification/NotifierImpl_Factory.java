/*
 * Dagger factory that builds a new NotifierImpl from the provided Context on every get(). create
 * wraps a provider, and newNotifierImpl builds an instance directly from a Context.
 */
package com.dralatix.core.tools.notification;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotifierImpl_Factory implements Factory<NotifierImpl> {
  private final Provider<Context> contextProvider;

  public NotifierImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotifierImpl get() {
    return new NotifierImpl(contextProvider.get());
  }

  public static NotifierImpl_Factory create(Provider<Context> contextProvider) {
    return new NotifierImpl_Factory(contextProvider);
  }

  public static NotifierImpl newNotifierImpl(Context context) {
    return new NotifierImpl(context);
  }
}
