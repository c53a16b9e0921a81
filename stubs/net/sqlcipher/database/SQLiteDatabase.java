// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: its native library can't load on the JVM
// host; hands on to android.database.sqlite, no encryption. The password/key parameters are accepted and
// not used; rawExecSQL understands SQLCipher's own statements (ATTACH ... KEY, PRAGMA key/rekey/cipher_*,
// SELECT sqlcipher_export('db')) and carries them out without a cipher.
package net.sqlcipher.database;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    private static final Pattern KEY_PRAGMA = Pattern.compile("(?is)\\s*PRAGMA\\s+(\\w+\\.)?(key|rekey|cipher\\w*)\\b.*");
    private static final Pattern ATTACH_KEY = Pattern.compile("(?is)^(\\s*ATTACH\\b.*?)\\s+KEY\\s+'(?:[^']|'')*'\\s*;?\\s*$");
    private static final Pattern EXPORT = Pattern.compile("(?is)\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'(\\w+)'\\s*\\)\\s*;?\\s*");
    private static final Pattern CREATE = Pattern.compile("(?i)^(CREATE\\s+(?:UNIQUE\\s+)?(?:TABLE|INDEX|VIEW|TRIGGER)\\s+)");

    private final android.database.sqlite.SQLiteDatabase mDb;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    private interface Call<T> {
        T run();
    }

    /** Runs a call on Android's database and reports its errors as this library's SQLiteException. */
    private static <T> T call(Call<T> call) {
        try {
            return call.run();
        } catch (android.database.sqlite.SQLiteException e) {
            throw e instanceof SQLiteException ? e : new SQLiteException(e.getMessage(), e);
        }
    }

    /** Nothing to load: Android's own SQLite is used. */
    public static void loadLibs(Context context) {
    }

    /**
     * factory is Android's CursorFactory here, not SQLCipher's own SQLiteDatabase.CursorFactory,
     * and the file opened is plain SQLite whatever password is given.
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        return call(() -> new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags)));
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return call(() -> new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, factory)));
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return call(() -> mDb.insert(table, nullColumnHack, values));
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return call(() -> mDb.replace(table, nullColumnHack, values));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return call(() -> mDb.update(table, values, whereClause, whereArgs));
    }

    public void beginTransaction() {
        call(() -> { mDb.beginTransaction(); return null; });
    }

    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    public void setTransactionSuccessful() {
        call(() -> { mDb.setTransactionSuccessful(); return null; });
    }

    public boolean yieldIfContendedSafely() {
        return call(mDb::yieldIfContendedSafely);
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return call(() -> mDb.yieldIfContendedSafely(sleepAfterYieldDelay));
    }

    public void endTransaction() {
        call(() -> { mDb.endTransaction(); return null; });
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // Returns an android.database.Cursor, where SQLCipher returns its own
        // net.sqlcipher.Cursor.
        return new ReportingCursor(call(() -> mDb.rawQuery(sql, selectionArgs)));
    }

    /** Android runs a query when its rows are first counted (getCount fills the window); errors then are reported as here too. */
    private static final class ReportingCursor extends CursorWrapper {

        ReportingCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public int getCount() {
            return call(super::getCount);
        }
    }

    public void execSQL(String sql) {
        call(() -> { mDb.execSQL(sql); return null; });
    }

    public void execSQL(String sql, Object[] bindArgs) {
        call(() -> { mDb.execSQL(sql, bindArgs); return null; });
    }

    public void close() {
        mDb.close();
    }

    /** Runs SQL as given, SQLCipher's own statements included (see the top of this file). */
    public void rawExecSQL(String sql) {
        Matcher export = EXPORT.matcher(sql);
        if (KEY_PRAGMA.matcher(sql).matches()) {
            return; // no cipher here: keys are not used
        }
        if (export.matches()) {
            call(() -> { exportTo(export.group(1)); return null; });
            return;
        }
        Matcher attach = ATTACH_KEY.matcher(sql);
        execSQL(attach.matches() ? attach.group(1) : sql);
    }

    /**
     * What sqlcipher_export does: copies the schema, rows and user_version of main into the attached database
     * (tables and indexes first, then the rows, then views and triggers so that these don't fire on the copy).
     */
    private void exportTo(String target) {
        String prefix = "\"" + target.replace("\"", "\"\"") + "\".";
        List<String> creates = new ArrayList<>();
        List<String> createsAfterRows = new ArrayList<>();
        List<String> tables = new ArrayList<>();
        boolean hasSequence = false;
        Cursor c = mDb.rawQuery("SELECT type, name, sql, rootpage FROM main.sqlite_master WHERE sql NOT NULL"
                + " ORDER BY type = 'table' DESC, rowid", null);
        try {
            while (c.moveToNext()) {
                String name = c.getString(1);
                if ("sqlite_sequence".equals(name)) {
                    hasSequence = true;
                } else if (!name.startsWith("sqlite_")) {
                    String type = c.getString(0);
                    String create = CREATE.matcher(c.getString(2).trim()).replaceFirst("$1" + Matcher.quoteReplacement(prefix));
                    ("table".equals(type) || "index".equals(type) ? creates : createsAfterRows).add(create);
                    if ("table".equals(type) && c.getLong(3) > 0) {
                        tables.add(name);
                    }
                }
            }
        } finally {
            c.close();
        }
        for (String create : creates) {
            mDb.execSQL(create);
        }
        for (String table : tables) {
            String quoted = "\"" + table.replace("\"", "\"\"") + "\"";
            mDb.execSQL("INSERT INTO " + prefix + quoted + " SELECT * FROM main." + quoted);
        }
        if (hasSequence) {
            mDb.execSQL("DELETE FROM " + prefix + "sqlite_sequence");
            mDb.execSQL("INSERT INTO " + prefix + "sqlite_sequence SELECT * FROM main.sqlite_sequence");
        }
        for (String create : createsAfterRows) {
            mDb.execSQL(create);
        }
        mDb.execSQL("PRAGMA " + prefix + "user_version = " + DatabaseUtils.longForQuery(mDb, "PRAGMA main.user_version", null));
    }
}
