/*
 * Supplies QMWebViewComponent instances to Dagger by forwarding to
 * ComponentModule.providesQMWebViewComponent with a QMQuickEvent taken from its provider. get()
 * fetches the event on every call and delegates to the static proxy, which also serves callers
 * that hold the module and event directly.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentModule_ProvidesQMWebViewComponentFactory implements Factory<QMWebViewComponent> {
  private final ComponentModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMWebViewComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {  
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMWebViewComponent get() {  
    // Nothing is cached here: every call asks the provider again and runs the module method again.
    return proxyProvidesQMWebViewComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMWebViewComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {  
    return new ComponentModule_ProvidesQMWebViewComponentFactory(module, quickEventProvider);
  }

  /**
   * Proxies {@link ComponentModule#providesQMWebViewComponent(QMQuickEvent)}.
   */
  public static QMWebViewComponent proxyProvidesQMWebViewComponent(ComponentModule instance, QMQuickEvent quickEvent) {
    // A null from the module method fails here with a NullPointerException carrying this message,
    // so it never reaches an injected field.
    return Preconditions.checkNotNull(instance.providesQMWebViewComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
