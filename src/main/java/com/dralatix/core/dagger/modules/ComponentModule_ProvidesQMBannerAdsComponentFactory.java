/*
 * Supplies QMBannerAdsComponent to Dagger: create binds the module and an event provider, get asks
 * that provider for the current QMQuickEvent, and the static proxy calls
 * providesQMBannerAdsComponent with it and refuses null.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for QMBannerAdsComponent: each get() delegates to the module with the current event.
 */
public final class ComponentModule_ProvidesQMBannerAdsComponentFactory implements Factory<QMBannerAdsComponent> {
  private final ComponentModule module;
  /**
   * Read anew on each get(), so a later call can build the component for a different event than an
   * earlier one.
   */
  private final Provider<QMQuickEvent> quickEventProvider;

  public ComponentModule_ProvidesQMBannerAdsComponentFactory(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public QMBannerAdsComponent get() {
    return proxyProvidesQMBannerAdsComponent(module, quickEventProvider.get());
  }

  public static ComponentModule_ProvidesQMBannerAdsComponentFactory create(ComponentModule module,
      Provider<QMQuickEvent> quickEventProvider) {
    return new ComponentModule_ProvidesQMBannerAdsComponentFactory(module, quickEventProvider);
  }

  public static QMBannerAdsComponent proxyProvidesQMBannerAdsComponent(ComponentModule instance,
      QMQuickEvent quickEvent) {
    // checkNotNull throws NullPointerException carrying this message when the module returns null,
    // since the provides method is not @Nullable.
    return Preconditions.checkNotNull(instance.providesQMBannerAdsComponent(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
