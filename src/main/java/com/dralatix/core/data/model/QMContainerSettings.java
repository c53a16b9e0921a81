/*
 * Key-value model for the Settings table in SnapAppDB: each row pairs a settingId with a string
 * value, both stored through the QMObject data mapper. Most constructors pass straight to
 * QMObject; the settingId/value one builds an object for this table and database and fills both
 * columns. The two column constants carry QMTestColumn annotations typed as String.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMContainerSettings extends QMObject{

    public static final String TABLE_NAME = "Settings";
    
    public QMContainerSettings(QMDBContext context,
            QMDatabaseManager manager, long rowId) {
        super(context, manager, rowId);
    }

    public QMContainerSettings(QMDBContext context,
            QMDatabaseManager manager, Cursor cursor) {
        super(context, manager, cursor);
    }

    public QMContainerSettings(QMDBContext context,
            QMDatabaseManager manager, Cursor cursor, int position) {
        super(context, manager, cursor, position);
    }

    public QMContainerSettings(QMDBContext context,
            QMDatabaseManager manager, String objectId) {
        super(context, manager, objectId);
    }

    public QMContainerSettings(QMDBContext context,
            QMDatabaseManager manager) {
        super(context, manager);
    }

    public QMContainerSettings(QMDBContext context,
            QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(context, manager, dataMapper);
    }
    
    /**
     * Passes the table and database names to the base explicitly, then writes both columns;
     * nothing here looks for an existing row with the same settingId.
     */
    public QMContainerSettings(QMDBContext context,
            QMDatabaseManager manager, String settingId, String value) {
        super(context, manager, TABLE_NAME, "SnapAppDB");

        setSettingId(settingId);
        setValue(value);
    }

    @QMTestColumn(type = String.class)
    public static final String SettingId = "settingId";

    public void setSettingId(String settingId) {
        getDataMapper().setValue(SettingId, settingId);
    }

    @QMTestColumn(type = String.class)
    public static final String Value = "value";

    public void setValue(String value) {
        getDataMapper().setValue(Value, value);
    }

    public String getValue() {
        return getDataMapper().getString(Value);
    }
    
    @Override
    public String getDbName() {
        return "SnapAppDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
