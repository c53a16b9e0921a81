/*
 * Supplies DataUpdateStatusReporter to Dagger by calling DataUpdaterModule.providesReporter with a
 * QMQuickEvent from the stored provider. That module method constructs a new
 * DataUpdateStatusReporterImpl, so every get() yields a fresh reporter bound to whatever event the
 * provider returns at that moment.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.DataUpdateStatusReporter;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataUpdaterModule_ProvidesReporterFactory implements Factory<DataUpdateStatusReporter> {
  private final DataUpdaterModule module;

  private final Provider<QMQuickEvent> quickEventProvider;

  public DataUpdaterModule_ProvidesReporterFactory(DataUpdaterModule module,
      Provider<QMQuickEvent> quickEventProvider) {  
    this.module = module;
    this.quickEventProvider = quickEventProvider;
  }

  @Override
  public DataUpdateStatusReporter get() {  
    // The event lookup and the reporter construction both repeat on each call.
    return proxyProvidesReporter(module, quickEventProvider.get());
  }

  public static DataUpdaterModule_ProvidesReporterFactory create(DataUpdaterModule module,
      Provider<QMQuickEvent> quickEventProvider) {  
    return new DataUpdaterModule_ProvidesReporterFactory(module, quickEventProvider);
  }

  /**
   * Proxies {@link DataUpdaterModule#providesReporter(QMQuickEvent)}.
   */
  public static DataUpdateStatusReporter proxyProvidesReporter(DataUpdaterModule instance, QMQuickEvent quickEvent) {
    // Non-null is enforced here; a null return throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesReporter(quickEvent), "Cannot return null from a non-@Nullable @Provides method");
  }
}
