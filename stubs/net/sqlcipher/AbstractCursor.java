// Stand-in for SQLCipher's net.sqlcipher.AbstractCursor: its native library can't load on the JVM host;
// hands on to android.database (android.database.AbstractCursor), no encryption.
package net.sqlcipher;

public abstract class AbstractCursor extends android.database.AbstractCursor {
}
