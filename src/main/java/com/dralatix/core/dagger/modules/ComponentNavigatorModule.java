/*
 * Dagger module that binds the QMComponentNavigator interface to QMComponentNavigatorImpl,
 * returning the injected impl unchanged.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;

import dagger.Provides;

@dagger.Module
public class ComponentNavigatorModule {

    @Provides public QMComponentNavigator provideComponentNavigator(QMComponentNavigatorImpl impl){
        return impl;
    }
}
