/*
 * Concrete UiStrings DAO. The init overloads build QMUiString records bound to this DAO's database
 * context and manager. getValue queries the key column and returns the value column of the first
 * matching row.
 */
package com.dralatix.quickstart.localization;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class UIStringDAOImpl extends UIStringDAO {

	public static final String TABLE_NAME = "UiStrings";
	public static final String Key = "key";
	public static final String Value = "value";
	
    public UIStringDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    @Override
    public QMUiString init() {
        return new QMUiString(getDbContext(), getDBManager());
    }

    @Override
    public QMUiString init(Cursor cursor) {
        return new QMUiString(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMUiString init(Cursor cursor, int position) {
        return new QMUiString(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMUiString init(String id) {
        return new QMUiString(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMUiString init(long id) {
        return new QMUiString(getDbContext(), getDBManager(), id);
    }
    
	/**
	 * Both listing and list conversion return null rather than data.
	 */
	@Override
    public Cursor getListingData() {
        return null;
    }

    @Override
    public ArrayList<QMUiString> convertToList(Cursor cursor) {
        return null;
    }
	
    @Override
    public String getValue(String key) {
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(Key, key)
                .execute();
        String value = "";
        // With no match or a null cursor the result stays "", which LocalerCore treats as missing
        // and replaces with the key. With duplicate keys, only the first row returned is read.
        if(cursor != null && cursor.moveToFirst()){
        	value = cursor.getString(cursor.getColumnIndex(Value));
        }
        // The cursor is closed once the value has been read.
        if(cursor != null)
        	cursor.close();
        
        return value;
    }
	
}
