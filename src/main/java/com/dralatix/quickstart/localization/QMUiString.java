/*
 * Database record for one row of the UiStrings table. It reads and writes the key and value
 * columns through the data mapper inherited from QMObject. The constructors only forward to
 * QMObject, covering a blank record, a cursor row, a cursor position, a uuid, a numeric id or an
 * existing data mapper. UIStringDAOImpl builds these records and queries the same table by its key
 * column.
 */
package com.dralatix.quickstart.localization;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMUiString extends QMObject {

	/**
	 * These column names must match the UiStrings schema; UIStringDAOImpl keeps its own copies of
	 * the table, key and value names.
	 */
	public static final String TABLE_NAME = "UiStrings";
	public static final String UiStringId = "uiStringId";
	public static final String Key = "key";
	public static final String Value = "value";
	
    public QMUiString(QMDBContext qmDBContext,
                      QMDatabaseManager qmDatabaseManager) {
        super(qmDBContext, qmDatabaseManager);
    }

    public QMUiString(QMDBContext qmDBContext,
                      QMDatabaseManager qmDatabaseManager, Cursor cursor) {
        super(qmDBContext, qmDatabaseManager, cursor);
    }

    public QMUiString(QMDBContext qmDBContext,
                      QMDatabaseManager qmDatabaseManager, Cursor cursor, int position) {
        super(qmDBContext, qmDatabaseManager, cursor, position);
    }
    
    public QMUiString(QMDBContext qmDBContext,
    			  QMDatabaseManager qmDatabaseManager, String uuid) {
		super(qmDBContext, qmDatabaseManager, uuid);
	}
    
    public QMUiString(QMDBContext qmDBContext,
    			  QMDatabaseManager qmDatabaseManager, long id) {
		super(qmDBContext, qmDatabaseManager, id);
	}

	public QMUiString(QMDBContext qmDBContext,
					  QMDatabaseManager qmDatabaseManager, QMDatabaseDataMapper dataMapper) {
        super(qmDBContext, qmDatabaseManager, dataMapper);
    }
	
	public void setKey(String key){
		getDataMapper().setValue(Key, key);
	}
	
	public String getKey(){
		return getDataMapper().getString(Key);
	}
	
	public void setValue(String value){
		getDataMapper().setValue(Value, value);
	}
	
	public String getValue(){
		return getDataMapper().getString(Value);
	}

    @Override
    public String getDbName() {
        // Records live in the "ConferenceDB" database, the same name UIStringDAOImpl passes to its
        // query.
        return "ConferenceDB";
    }
	
	@Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
