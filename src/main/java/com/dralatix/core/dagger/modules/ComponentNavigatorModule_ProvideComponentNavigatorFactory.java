/*
 * Resolves QMComponentNavigator for Dagger by obtaining a QMComponentNavigatorImpl from its
 * provider. It returns that impl through ComponentNavigatorModule.provideComponentNavigator, which
 * passes it straight back. The object handed out is therefore the very instance the impl provider
 * produced, so its lifetime follows how that provider is scoped.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentNavigatorModule_ProvideComponentNavigatorFactory implements Factory<QMComponentNavigator> {
  private final ComponentNavigatorModule module;

  /**
   * Source of the concrete navigator; queried on every get().
   */
  private final Provider<QMComponentNavigatorImpl> componentNavigatorProvider;

  public ComponentNavigatorModule_ProvideComponentNavigatorFactory(
      ComponentNavigatorModule module, Provider<QMComponentNavigatorImpl> componentNavigatorProvider) {  
    this.module = module;
    this.componentNavigatorProvider = componentNavigatorProvider;
  }

  @Override
  public QMComponentNavigator get() {  
    return proxyProvideComponentNavigator(module, componentNavigatorProvider.get());
  }

  public static ComponentNavigatorModule_ProvideComponentNavigatorFactory create(
      ComponentNavigatorModule module, Provider<QMComponentNavigatorImpl> componentNavigatorProvider) {  
    return new ComponentNavigatorModule_ProvideComponentNavigatorFactory(module, componentNavigatorProvider);
  }

  /**
   * Proxies {@link ComponentNavigatorModule#provideComponentNavigator(QMComponentNavigatorImpl)}.
   */
  public static QMComponentNavigator proxyProvideComponentNavigator(ComponentNavigatorModule instance, QMComponentNavigatorImpl impl) {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(instance.provideComponentNavigator(impl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
