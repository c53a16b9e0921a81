/*
 * Holds a QMDatabaseManager. The manager is fetched once, at construction, through an
 * AppComponentAccessor built from the given Context, and getDBManager hands it out.
 */
package com.dralatix.core.data;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.AppComponentAccessor;

public class DatabaseManagerAccessor {
    QMDatabaseManager mDBManager;
    
    public DatabaseManagerAccessor(Context context){
        mDBManager = new AppComponentAccessor(context).getDatabaseManager();
    }
    
    public QMDatabaseManager getDBManager(){
        return mDBManager;
    }

}
