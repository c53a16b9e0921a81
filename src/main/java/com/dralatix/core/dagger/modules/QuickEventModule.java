/*
 * Binds the QMQuickEvent given at construction, so Dagger injects that same object wherever
 * QMQuickEvent is requested.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.Provides;

@dagger.Module
public class QuickEventModule {
    private final QMQuickEvent quickEvent;

    public QuickEventModule(QMQuickEvent quickEvent) {
        this.quickEvent = quickEvent;
    }

    @Provides
    public QMQuickEvent providesQuickEvent() {
        return quickEvent;
    }
}
