/*
 * Dagger factory for IOUtilityImpl. It needs no dependencies, so create() hands out one shared
 * factory, while each get() builds a new IOUtilityImpl.
 */
package com.dralatix.utility;

import dagger.internal.Factory;

public final class IOUtilityImpl_Factory implements Factory<IOUtilityImpl> {
  private static final IOUtilityImpl_Factory INSTANCE = new IOUtilityImpl_Factory();

  @Override
  public IOUtilityImpl get() {
    return newIOUtilityImpl();
  }

  public static IOUtilityImpl_Factory create() {
    return INSTANCE;
  }

  public static IOUtilityImpl newIOUtilityImpl() {
    return new IOUtilityImpl();
  }
}
