/*
 * Dagger module wiring the database layer: one component-wide QMDatabaseManagerImpl built from the
 * Context, a QMDatabaseFileManager built from the Context and a QMFileManagerCore, an encryption
 * helper combining that file manager with a QMSPManagerImpl, and the swap indicator bound to its
 * core class.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.utility.QMSPManagerImpl;

import dagger.Provides;

import javax.inject.Singleton;

    @dagger.Module
    public class DatabaseModule {

        @Provides @Singleton
        QMDatabaseManager providesDBManager(Context context){
            return new QMDatabaseManagerImpl(context);
        }

        @Provides
        QMDatabaseEncryptionHelper providesEncryptionHelper(Context context, QMDatabaseFileManager dbFileManager){
            // A new QMSPManagerImpl is created on each call with the name "dbkeys", so every
            // helper gets its own instance over that name.
            return new QMDatabaseEncryptionHelper(new QMSPManagerImpl(context, "dbkeys"), dbFileManager);
        }

        @Provides
        QMDatabaseFileManager providesDatabaseFileManager(Context context, QMFileManagerCore fileManager){
            return new QMDatabaseFileManager(context, fileManager);
        }

        @Provides
        QMSwapDatabaseIndicator providesSwapDatabaseIndicator(QMSwapDatabaseIndicatorCore indicatorCore){
            return indicatorCore;
        }
    }
