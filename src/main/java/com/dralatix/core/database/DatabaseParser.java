/*
 * Builds an in-memory schema map of an SQLite database from sqlite_master. parseTables lists every
 * table name, calls parseTable for each, and stores each result under its table name. parseTable
 * fetches a table's CREATE statement and splits its column list into entries that map a column
 * name to an upper-case type. Both methods are static and keep no state, taking the database and
 * context as arguments. Failures are logged, and parseTable also posts a parse-failed event on the
 * event bus.
 */
package com.dralatix.core.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;

import java.util.Hashtable;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Contains static methods to create a hashtable map of tables/columns.
 * @see QMDatabase
 */
public class DatabaseParser {

	static final Hashtable<String, Hashtable<String, String>> parseTables(QMContext qmContext, SQLiteDatabase db) {
		Cursor cursor = null;
		
		String name = null;
		Hashtable<String, Hashtable<String, String>> tableColumnsHashtable = new Hashtable<String, Hashtable<String, String>>();
		try {
			cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
			// An empty sqlite_master leads to the exception below, which the catch here only
			// prints, so the caller gets an empty map.
			if(cursor.getCount() != 0){
				cursor.moveToFirst();
				int count = cursor.getCount();
				// Reads the current row and then advances, so count rows produce count entries in
				// the map.
				for(int i=0;i<count;i++){
					name = cursor.getString(0);
					Hashtable<String, String> columns = parseTable(qmContext, db, name);
					tableColumnsHashtable.put(name, columns);
					cursor.moveToNext();
				}
			} else {
				throw new ActiveRecordException("No tables found in database");
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}
		
		return tableColumnsHashtable;
	}
	
	static final Hashtable<String, String> parseTable(QMContext qmContext, SQLiteDatabase db, String tableName){
		Hashtable<String, String> columns = new Hashtable<String, String>();

		if(db != null && !TextUtils.isEmpty(tableName)){
			String select_sql = "SELECT sql FROM sqlite_master WHERE tbl_name=? AND type='table'";
			Cursor cursor = null;
			
			String createSql = null;
			try {
				cursor = db.rawQuery(select_sql, new String[] {tableName});
				if(cursor.getCount() != 0){
					cursor.moveToFirst();
					createSql = cursor.getString(0);
				} else {
					throw new ActiveRecordException("Unknown Object:'" + tableName + "'");
				}
			} catch(Exception e) {
				QL.tag(qmContext, "DB").e(String.format("Could not parse table %s", tableName), e);
				QMEventBus.getInstance().post(new OnDataUpdateParseFailedEvent(qmContext, tableName, String.format("Could not parse table %s while inserting.", tableName)));
			} finally {
				if(cursor != null)
					cursor.close();
			}
			// The column list is the text after the first "(" minus the final character. For
			// CREATE TABLE t ("id" INTEGER PRIMARY KEY, name TEXT) this gives "id" INTEGER PRIMARY
			// KEY, name TEXT, which the split and loop turn into id→INTEGER and name→TEXT.
			String fieldString = createSql.substring(createSql.indexOf("(")+1);
			fieldString = fieldString.substring(0,fieldString.length()-1);
			String[] fieldArray = fieldString.split(",");
			for(String field : fieldArray){
				String str = field.trim();
				String[] strArray = str.split(" ");
				// Pieces with fewer than two space-separated words are skipped, and only the first
				// two words count, so trailing constraint words are dropped.
				if(strArray.length >= 2){
					String column = strArray[0].replace("\"", "");
					String type = strArray[1];
					// Locale.ROOT makes the upper-casing independent of the device locale; a
					// repeated column name overwrites the earlier entry.
					columns.put(column.trim(), type.toUpperCase(Locale.ROOT));
				}
			}
		}
		
		return columns;
	}
}
