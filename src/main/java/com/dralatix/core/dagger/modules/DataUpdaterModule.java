/*
 * Dagger module for data updating: builds a DataUpdateStatusReporterImpl around the injected
 * QMQuickEvent and exposes QMDataUpdateManagerImpl as QMDataUpdateManager.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.DataUpdateStatusReporter;
import com.dralatix.core.conference.update.DataUpdateStatusReporterImpl;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.Provides;

@dagger.Module
public class DataUpdaterModule {

    /**
     * A new reporter is constructed on every injection because this method has no scope
     * annotation.
     */
    @Provides DataUpdateStatusReporter providesReporter(QMQuickEvent quickEvent) {
       return new DataUpdateStatusReporterImpl(quickEvent);
    }

    @Provides QMDataUpdateManager providesDataUpdateManager(QMDataUpdateManagerImpl impl) {
        return impl;
    }

}
