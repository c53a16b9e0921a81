/*
 * Supplies one lazily created QMMultiEventManagerImpl under two interfaces, QMMultiEventManager
 * and QMMultiEventDeepManager, so both views reach the same object and its state.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;

import dagger.Provides;

/**
 * Holds the one multi-event manager of the application: the component asks this module on every
 * injection, so the loaded events are shared by all screens.
 */
@dagger.Module
public class MultiEventModule {
    private final Context context;
    /**
     * Stays null until the first provider call, and is written and read only inside the
     * synchronized getter.
     */
    private QMMultiEventManagerImpl multiEventManager;

    public MultiEventModule(Context context) {
        this.context = context;
    }

    /**
     * Built on first use (it registers on the event bus), then the same instance every time.
     */
    private synchronized QMMultiEventManagerImpl getMultiEventManager() {
        // The check and the assignment share the lock, so concurrent first calls still build only
        // one instance.
        if (multiEventManager == null) {
            multiEventManager = new QMMultiEventManagerImpl(context);
        }
        return multiEventManager;
    }

    @Provides
    public QMMultiEventManager providesMultiEventManager() {
        return getMultiEventManager();
    }

    @Provides
    public QMMultiEventDeepManager providesDeepMultiEventManager() {
        return getMultiEventManager();
    }
}
