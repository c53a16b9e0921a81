/*
 * Supplies QPPDFAnnotationComponent to Dagger from
 * ComponentModule.providesQPPDFAnnotationComponent, feeding it the QMQuickEvent obtained from the
 * injected provider. Construction only stores the module and provider. The work happens in get(),
 * which routes through the static proxy so the null check is shared with direct callers.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.pdfannotation.QPPDFAnnotationComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentModule_ProvidesQPPDFAnnotationComponentFactory implements Factory<QPPDFAnnotationComponent> {
  /**
   * Module instance whose providesQPPDFAnnotationComponent method builds the result; held for the
   * factory's lifetime.
   */
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQPPDFAnnotationComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {  
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QPPDFAnnotationComponent get() {  
    return proxyProvidesQPPDFAnnotationComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQPPDFAnnotationComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQPPDFAnnotationComponentFactory(module, quickEventProvider);
  }

  /**
   * Proxies {@link ComponentModule#providesQPPDFAnnotationComponent(QMQuickEvent)}.
   */
  public static QPPDFAnnotationComponent proxyProvidesQPPDFAnnotationComponent(ComponentModule instance, QMQuickEvent quickEvent) {
    // A null component from the module throws NullPointerException here with this message.
    return Preconditions.checkNotNull(instance.providesQPPDFAnnotationComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
