/*
 * Binds Notifier to a NotifierImpl made from the injected Android Context.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.notification.NotifierImpl;

import dagger.Provides;

/**
 * Binds the notifier that shows the app's system notifications.
 */
@dagger.Module
public class NotifierModule {

    @Provides
    public Notifier provideNotifier(Context context) {
        // The method has no scope annotation and the module keeps no field, so each request builds
        // a new instance.
        return new NotifierImpl(context);
    }
}
