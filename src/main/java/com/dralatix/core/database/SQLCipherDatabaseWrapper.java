/*
 * Adapts an SQLCipher SQLiteDatabase to IDatabaseWrapper by forwarding each call to the handle
 * that open creates from a path, password and flags. open must run first: until then mDb is null
 * and every forwarding method throws NullPointerException. Table schemas parsed by DatabaseParser
 * are cached by table name in a static map shared by all instances. parseTables replaces the whole
 * map, while getTable fills it one table at a time.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.dralatix.core.QMContext;

import java.util.Hashtable;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Wrapper class which handles interactions between the Android.Database and SQLCipher TM
 */
public class SQLCipherDatabaseWrapper implements IDatabaseWrapper {

    /**
     * Set only by open; close closes the database but keeps the reference.
     */
    private SQLiteDatabase mDb;

    /**
     * Static, so a schema cached by one wrapper is returned by every other wrapper, even one
     * opened on a different database file.
     */
    private static Hashtable<String, Hashtable<String, String>> TABLES = new Hashtable<String, Hashtable<String, String>>();

    /**
     * Returns this so the first call can be chained onto the open; the password is handed to
     * SQLCipher to open the encrypted file.
     */
    public SQLCipherDatabaseWrapper open(Context context, String path,
                                         String password, int flags) {
        mDb = SQLiteDatabase.openDatabase(path, password, null, flags);
        return this;
    }

    @Override
    public boolean isOpen() {
        return mDb.isOpen();
    }

    public long insert(String tableName, String nullColumnHack,
                       ContentValues values) {

        return mDb.insert(tableName, nullColumnHack, values);
    }

    /**
     * SQLiteDatabase.replace inserts the row, or replaces a row that conflicts on a unique key,
     * and returns the row id or -1 on error.
     */
    public long replace(String tableName, String nullColumnHack,
                        ContentValues values) {

        return mDb.replace(tableName, nullColumnHack, values);
    }

    @Override
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(tableName, values, whereClause, whereArgs);
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    @Override
    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    /**
     * The SQLCipher call may end the current transaction so another thread can run, then begin a
     * new one.
     */
    public boolean yieldIfContendedSafely() {
        return mDb.yieldIfContendedSafely();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return mDb.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public Cursor rawQuery(String query, String[] selectionArgs) {
        return mDb.rawQuery(query, selectionArgs);
    }

    public void execSQL(String query) {
        mDb.execSQL(query);
    }

    public void execSQL(String query, Object[] args) throws Exception {
        mDb.execSQL(query, args);
    }

    public void close() {
        mDb.close();
    }

    @Override
    public Hashtable<String, Hashtable<String, String>> parseTables(QMContext qmContext) {
        // Replaces the shared cache with the parser's result, so entries added earlier by getTable
        // survive only if the parser returns them too.
        TABLES = DatabaseParser.parseTables(qmContext, mDb);
        return TABLES;
    }

    @Override
    public Hashtable<String, String> getTable(QMContext qmContext, String tableName) {
        // A cached schema is returned without reading the database again, so a table changed after
        // caching keeps its old schema until parseTables runs.
        if (TABLES.containsKey(tableName)) {
            return TABLES.get(tableName);
        } else {
            Hashtable<String, String> tableSchema = DatabaseParser.parseTable(qmContext, mDb, tableName);
            TABLES.put(tableName, tableSchema);
            return tableSchema;
        }
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return null;
    }
}
