/*
 * Produces QMWhatsOnNowComponent objects for Dagger: get() pulls a QMQuickEvent from its provider
 * and passes it, with the held ComponentModule, to the static proxy. The proxy calls
 * providesQMWhatsOnNowComponent and null-checks the result. The factory keeps no instance of its
 * own, so any scoping is left to whatever wraps it.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentModule_ProvidesQMWhatsOnNowComponentFactory implements Factory<QMWhatsOnNowComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMWhatsOnNowComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {  
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMWhatsOnNowComponent get() {  
    // The provider is queried first, then the module method runs; both happen again on every call.
    return proxyProvidesQMWhatsOnNowComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMWhatsOnNowComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMWhatsOnNowComponentFactory(module, quickEventProvider);
  }

  /**
   * Proxies {@link ComponentModule#providesQMWhatsOnNowComponent(QMQuickEvent)}.
   */
  public static QMWhatsOnNowComponent proxyProvidesQMWhatsOnNowComponent(ComponentModule instance, QMQuickEvent quickEvent) {
    // A null from the module surfaces here as a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesQMWhatsOnNowComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
