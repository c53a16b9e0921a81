/*
 * Wraps the SQL engine so database code talks to one interface: open returns the opened wrapper,
 * then inserts, updates, raw queries and transactions run against it until close.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.dralatix.core.QMContext;

import java.util.Hashtable;
import java.util.List;

/**
 * The SQLite engine under a QMDatabase (SQLCipher in this app).
 */
public interface IDatabaseWrapper {

    /**
     * Returns the wrapper for the opened database, so the call can be chained; flags are passed on
     * to the engine's open.
     */
    IDatabaseWrapper open(Context context, String path, String password, int flags);

    boolean isOpen();

    long insert(String tableName, String nullColumnHack, ContentValues values);

    long replace(String tableName, String nullColumnHack, ContentValues values);

    int update(String tableName, ContentValues values, String whereClause, String[] whereArgs);

    /**
     * Transactions follow the Android SQLite pattern: beginTransaction, setTransactionSuccessful
     * after the work succeeded, then endTransaction; without the success mark the work is rolled
     * back.
     */
    void beginTransaction();

    boolean inTransaction();

    void setTransactionSuccessful();

    boolean yieldIfContendedSafely();

    boolean yieldIfContendedSafely(long sleepAfterYieldDelay);

    void endTransaction();

    Cursor rawQuery(String query, String[] selectionArgs);

    void execSQL(String query);

    void execSQL(String query, Object[] args) throws Exception;

    void close();

    Hashtable<String, Hashtable<String, String>> parseTables(QMContext qmContext);

    Hashtable<String, String> getTable(QMContext qmContext, String tableName);

    /**
     * Each pair holds the name and the file path of an attached database.
     */
    List<Pair<String, String>> getAttachedDbs();
}
