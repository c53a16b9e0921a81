/*
 * Maps one row of the Settings table in UserInfoDB to a key-value pair, a settingId column and a
 * value column, both read and written through the data mapper inherited from QMObject. The
 * constructors mirror QMObject's loading paths, and the four-argument one builds a new record from
 * a given key and value.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

@SuppressWarnings("rawtypes")
public class QMSettings extends QMObject {

    public static final String TABLE_NAME = "Settings";

    /**
     * Both columns are annotated as String, matching the string setters and getter below.
     */
    @QMTestColumn(type = String.class)
    public static final String SettingId = "settingId";

    @QMTestColumn(type = String.class)
    public static final String Value = "value";


    public QMSettings(QMDBContext dBContext, QMDatabaseManager databaseManager, long id) {
        super(dBContext, databaseManager, id);
    }


    public QMSettings(QMDBContext dBContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dBContext, databaseManager, cursor);

    }

    public QMSettings(QMDBContext dBContext, QMDatabaseManager databaseManager, Cursor cursor, int index) {
        super(dBContext, databaseManager, cursor, index);

    }

    public QMSettings(QMDBContext dBContext, QMDatabaseManager databaseManager, String id) {
        super(dBContext, databaseManager, id);
    }

    public QMSettings(QMDBContext dBContext, QMDatabaseManager databaseManager) {
        super(dBContext, databaseManager);
    }

    public QMSettings(QMDBContext dBContext, QMDatabaseManager databaseManager,
                      QMDatabaseDataMapper dataMapper) {
        super(dBContext, databaseManager, dataMapper);

    }

    /**
     * settingId can only be set here; no getter for it is declared in this class.
     */
    public void setSettingId(String _id) {
        this.getDataMapper().setValue(SettingId, _id);
    }

    public void setValue(String value) {
        this.getDataMapper().setValue(Value, value);
    }

    public String getValue() {
        return this.getDataMapper().getString(Value);
    }

    /**
     * Passes the table and database names to the superclass explicitly, the same values
     * getTableName() and getDbName() return, then stores the key and value through the setters.
     */
    public QMSettings(QMDBContext mDBContext, QMDatabaseManager databaseManager, String settingsId,
                      String value) {
        super(mDBContext, databaseManager, TABLE_NAME, "UserInfoDB");
        this.setSettingId(settingsId);
        this.setValue(value);
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }


}
