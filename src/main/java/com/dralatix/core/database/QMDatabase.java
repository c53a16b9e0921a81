/*
 * Wraps an IDatabaseWrapper with serialized writes and queries that tolerate failure. The
 * constructor can encrypt the database file through the encryption helper. initDb then opens the
 * file with the helper's code and swaps in the opened wrapper, so it has to run before reads or
 * writes. Insert, replace, update, delete and transaction begin and end each hold the single fair
 * semaphore permit for the length of the call. Queries return a cursor already on its first row,
 * or an empty cursor when the database is closed or the query fails.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Pair;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;

import java.io.Closeable;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;

import net.sqlcipher.AbstractCursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Main class to handle all of the interaction with the SQLite database. This database can be encrypted and
 * all reads and writes should be done through this class itself.
 */
public class QMDatabase implements Closeable{
	
	private String mDbPath;
	private String mDbName;
	
	private QMDBContext mDBContext;
	private Context mContext;
	/**
	 * One permit with fair ordering: locked calls run one at a time in arrival order, while reads,
	 * setTransactionSuccessful and the yield calls do not take it.
	 */
	Semaphore available = new Semaphore(1, true);
	QMDatabaseEncryptionHelper encryptionHelper;

	/**
	 * initDb replaces this with the wrapper returned by calling open on it.
	 */
	protected IDatabaseWrapper mDb;

	QMDatabase (Context context, QMDBContext dbc, String dbName, String path, boolean encryptDatabase, IDatabaseWrapper db, QMDatabaseEncryptionHelper encryptionHelper) throws SQLiteException {
		mDbPath = path;
		mDbName = dbName;
		this.mContext = context;
		this.mDBContext = dbc;
		this.mDb = db;
		this.encryptionHelper = encryptionHelper;
		// A failed encryption is only logged; construction still completes.
		if (encryptDatabase) {
			if (!(this.encryptionHelper.encryptDatabase(context, dbc, new File(mDbPath), mDbName))) {
				QL.with(dbc, this).e("Fatal error: Failed to encrypt database.");
			}
		}
	}
	
	public String getDbPath() {
		return mDbPath;
	}
	
	public String getDbName() {
		return mDbName;
	}
	
	public QMDBContext getDBContext() {
		return mDBContext;
	}
	
	protected void initDb() {
		String encryptionCode = encryptionHelper.retrieveEncryptionCode(mContext);
		// open is called on the current wrapper, and its result becomes the wrapper that every
		// later call uses.
		setDb(mDb.open(mContext, mDbPath, encryptionCode, SQLiteDatabase.OPEN_READWRITE));
	}

	public boolean isOpen() {
		return getDb().isOpen();
	}

	public long insert(String tablename, ContentValues cv) throws Exception {
		long result = -1;
		// acquire can throw InterruptedException before the try, in which case no permit is held
		// and none is released.
		available.acquire();
		try {
			result = getDb().insert(tablename, null, cv);
			// -1 is the failure result of insert. It is logged with the values and turned into an
			// exception, and finally still releases the permit.
			if(result == -1){
				QL.with(mDBContext, this).d("Failed to insert "+tablename+ " "  + cv.toString());
				throw new Exception("Error trying to insert/replace row into " + tablename);
			}
		} finally {
			available.release();
		}
		return result;
	}

	public long replace(String tablename, ContentValues cv) throws Exception {
		long result = -1;
		available.acquire();
		try{
			result = getDb().replace(tablename, null, cv);
			// Same failure rule as insert, except that only the table name is logged.
			if(result == -1) {
				QL.with(mDBContext, this).w("Failed to replace "+tablename);
                throw new Exception("Error trying to insert/replace row into " + tablename);
            }
		} finally {
			available.release();
		}
		return result;
	}

	public long update(String tablename, ContentValues cv, String whereClause, String[] whereArgs) throws Exception {
		long result = -1;
		available.acquire();
		try{
			result = getDb().update(tablename, cv, whereClause, whereArgs);
			// Zero affected rows is not an error here: the caller gets 0 and only a debug log.
			if(result < 1){
				// Do not fail update, just log it for future reference
				QL.with(mDBContext, this).d("Failed to update "+tablename+ " " +  cv.toString());
			}
		} catch(SQLException e){
			QL.with(mDBContext, this).d(e.getMessage());
		} finally {
			available.release();
		}
		return result;
	}

	public void delete(String tablename, String column, String value) throws Exception {
		available.acquire();
		try {
			// The value is quoted and escaped: for the value O'Brien the clause ends in =
			// 'O''Brien'.
			String sql = "DELETE FROM "+tablename+" WHERE "+column+"= " + DatabaseUtils.sqlEscapeString(String.valueOf(value));
			getDb().execSQL(sql);
		} catch (SQLException e){
			QL.with(mDBContext, this).d(e.getMessage());
		} finally {
			available.release();
		}
	}
	
	public void beginTransaction() throws InterruptedException{
		// The permit guards only the begin call, not the whole transaction, so other locked calls
		// can proceed once this returns.
		available.acquire();
		try {
			getDb().beginTransaction();
		} finally {
			available.release();
		}
	}
	
	public boolean inTransaction() {
		// Checks isOpen first, so a closed database reports false.
		return getDb().isOpen() && getDb().inTransaction();
	}
	
	public void setTransactionSuccessful(){
		getDb().setTransactionSuccessful();
	}
	
	public void yieldIfContendedSafely(){
		getDb().yieldIfContendedSafely();
	}
	
	public void yieldIfContendedSafely(long time){
		getDb().yieldIfContendedSafely(time);
	}
	
	public void endTransaction() throws InterruptedException{
		available.acquire();
		try {
			getDb().endTransaction();
		} finally {
			available.release();
		}
	}
	
	@SuppressWarnings("deprecation")
	public Cursor runQuery(String query) {
		Cursor cursor = null;
		if(!getDb().isOpen()){
			return new EmptyCursor();
		} else {
			try{
				cursor = getDb().rawQuery(query, null);
				// Moves to the first row when there is one so callers can read at once; an empty
				// result is returned without moving.
				if (cursor.getCount() > 0){
					cursor.moveToFirst();
				}
				return cursor;
			} catch(SQLiteException e) {
				e.printStackTrace();
				QL.with(mDBContext, this).e(e.getMessage());
				if(cursor != null) {
					cursor.close();
				}
				return new EmptyCursor();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public Cursor runQuery(String query, String[] selection) {
		Cursor cursor = null;
		if(!getDb().isOpen()){
			return new EmptyCursor();
		}else {
			try{
				cursor = getDb().rawQuery(query, selection);
				if (cursor.getCount() > 0){
					cursor.moveToFirst();
				}
				return cursor;
			} catch(SQLiteException e) {
				e.printStackTrace();
				QL.with(mDBContext, this).e(e.getMessage());
				return new EmptyCursor();
			}
		}
	}
	
	/**
	 * Has zero rows and a single _id column. Every getter returns a null type, an empty string or
	 * zero.
	 */
	private class EmptyCursor extends AbstractCursor {
		
		@SuppressWarnings("deprecation")
		@Override
		public void setExtras(Bundle extras) {
			// Not needed
		}
		
		@Override
		public boolean isNull(int row) {
			return true;
		}
		
		@Override
		public int getType(int row) {
			return Cursor.FIELD_TYPE_NULL;
		}
		
		@Override
		public String getString(int row) {
			return "";
		}
		
		@Override
		public short getShort(int row) {
			return 0;
		}
		
		@Override
		public long getLong(int row) {
			return 0;
		}
		
		@Override
		public int getInt(int row) {
			return 0;
		}
		
		@Override
		public float getFloat(int row) {
			return 0;
		}
		
		@Override
		public double getDouble(int row) {
			return 0;
		}
		
		@Override
		public String[] getColumnNames() {
			return new String[] {"_id"};
		}
		
		@Override
		public int getCount() {
			return 0;
		}
	}
	
	
	/**
	 * Delegates schema parsing to the wrapper with this database's context; getTable does the same
	 * for one table's column map.
	 */
	public void parseTables() {
		getDb().parseTables(mDBContext);
	}
	
	public Hashtable<String, String> getTable(String tableName) {
		return getDb().getTable(mDBContext, tableName);
	}

	@Override
	public void close() {
		getDb().close();
	}

	public IDatabaseWrapper getDb() {
		return mDb;
	}

	public void setDb(IDatabaseWrapper db) {
		this.mDb = db;
	}

	/**
	 * Uses the field directly, which is the same object that getDb returns.
	 */
	public void execSQL(String sql) {
		mDb.execSQL(sql);
	}

	public List<Pair<String, String>> getAttachedDbs() {
		return mDb.getAttachedDbs();
	}

}
