/*
 * Puts a QMContext, supplied by whoever builds the module, into the graph; the module neither
 * creates nor changes it.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.QMContext;

import dagger.Provides;

/**
 * Holds the context (app id) of one app and hands out that same object every time.
 */
@dagger.Module
public class QMContextModule {
    /**
     * Fixed for the module's lifetime; a different QMContext needs a new module.
     */
    private final QMContext qmContext;

    public QMContextModule(QMContext qmContext) {
        this.qmContext = qmContext;
    }

    @Provides
    public QMContext provideContext() {
        return qmContext;
    }
}
