/*
 * Dagger module binding QMFileManager to a new QMFileManagerCore built from the Context, and
 * WebserviceCacheDBManager to the injected WebserviceCacheDBManagerImpl.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;

import dagger.Provides;

@dagger.Module
public class FileModule {

    @Provides
    QMFileManager providesFileManager(Context context){
        // This method is unscoped, so each injection creates a separate file manager.
        return new QMFileManagerCore(context);
    }

    @Provides WebserviceCacheDBManager providesWebserviceDBCacheManager(WebserviceCacheDBManagerImpl manager){
        return manager;
    }
}
