/*
 * The provides method has no scope annotation, so every injection point gets a fresh
 * QMCommonActions instead of a shared one.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.qmactivity.QMCommonActions;

import dagger.Provides;

/**
 * Each activity gets its own common actions object (it keeps the state of that activity).
 */
@dagger.Module
public class CommonActionsModule {

    @Provides
    public QMCommonActions providesCommonActions() {
        return new QMCommonActions();
    }
}
