// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException (SQLCipher 3.x): its native library can't
// load on the JVM host; hands on to android.database.sqlite, no encryption. Thrown by the stand-in
// SQLiteDatabase for every android.database.sqlite.SQLiteException, so both kinds of catch see it.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
