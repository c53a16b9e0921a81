/*
 * Keeps the context given to the constructor and returns that same instance whenever the graph
 * asks for a Context.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import dagger.Provides;

/**
 * Hands the application context to the graph.
 */
@dagger.Module
public class AndroidModule {
    private final Context context;

    public AndroidModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context providesContext() {
        return context;
    }
}
