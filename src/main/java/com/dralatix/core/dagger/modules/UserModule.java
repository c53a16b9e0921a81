/*
 * Dagger module that binds the QMUserManager interface to a new QMUserManagerCore, built from the
 * application Context and the QMQuickEvent configuration.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.Provides;

@dagger.Module
public class UserModule {

    @Provides
    QMUserManager providesUserManager(Context context, QMQuickEvent quickEvent) {
        return new QMUserManagerCore(context, quickEvent);
    }

}
