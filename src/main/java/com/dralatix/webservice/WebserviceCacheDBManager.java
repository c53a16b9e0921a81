package com.dralatix.webservice;

import android.database.sqlite.SQLiteDatabase;

/**
 * Owns the SQLite file that holds web service requests waiting to be sent again.
 */
public interface WebserviceCacheDBManager {

    /** Opens (creating if needed) the cache database and its table. */
    SQLiteDatabase getDB();

    /** Closes the cache database and deletes its file. */
    boolean resetDB();
}
