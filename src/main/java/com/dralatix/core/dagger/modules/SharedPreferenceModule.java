/*
 * Binds QMSharedPreferenceManager and QMSharedPreferenceDeepManager, each to its own new
 * QMSPManagerImpl built from the injected Context.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.Provides;

/**
 * Binds both shared preference interfaces to a new QMSPManagerImpl on the app's default store.
 */
@dagger.Module
public class SharedPreferenceModule {

    @Provides
    public QMSharedPreferenceManager provideSharedPreferencemanager(Context context) {
        return new QMSPManagerImpl(context);
    }

    @Provides
    public QMSharedPreferenceDeepManager provideQMSharedPreferenceManager(Context context) {
        // Unlike MultiEventModule, this module never gives the two interfaces the same object:
        // each request for either one builds another QMSPManagerImpl.
        return new QMSPManagerImpl(context);
    }
}
