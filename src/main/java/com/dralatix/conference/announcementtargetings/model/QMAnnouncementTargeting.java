/*
 * Represents one row of the AnnouncementTargetings table in ConferenceDB, linked to an
 * announcement through its announcementId. Like the announcement model, it passes each
 * construction source straight to QMObject. Every getter and setter reads or writes string columns
 * through the data mapper. The column constants are also used by the DAO to build its filter and
 * its ordering.
 */
package com.dralatix.conference.announcementtargetings.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMAnnouncementTargeting extends QMObject {

    /**
     * Shared by getTableName and the DAO's FROM clause.
     */
    public static final String TABLE_NAME = "AnnouncementTargetings";

    /**
     * Used by the DAO as the sort column, which gives each announcement's rows a fixed order.
     */
    public static final String AnnouncementTargetingId = "announcementTargetingId";
    /**
     * The key that the DAO matches against the announcement id it is given.
     */
    public static final String AnnouncementId = "announcementId";
    public static final String Operation = "operation";
    public static final String Field = "field";
    public static final String Value = "value";
    public static final String Condition = "condition";
    /**
     * Has no accessor here. The DAO uses it to keep only rows whose value is "1".
     */
    public static final String QmActive = "qmActive";



    /**
     * Each constructor forwards its source (an existing mapper, a cursor, nothing, a cursor with a
     * position, an object id or a row id) to QMObject.
     */
    public QMAnnouncementTargeting(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public QMAnnouncementTargeting(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMAnnouncementTargeting(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMAnnouncementTargeting(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(context, dbManager, cursor, position);
    }

    public QMAnnouncementTargeting(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMAnnouncementTargeting(QMDBContext context, QMDatabaseManager dbManager, long id) {
        super(context, dbManager, id);
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Stored and returned as text, so ordering by this column follows the database's comparison of
     * the stored values.
     */
    public String getAnnouncementTargetingId() {
        return getDataMapper().getString(AnnouncementTargetingId);
    }

    public void setAnnouncementTargetingId(String value) {
        getDataMapper().setValue(AnnouncementTargetingId, value);
    }

    public String getAnnouncementId() {
        return getDataMapper().getString(AnnouncementId);
    }

    public void setAnnouncementId(String value) {
        getDataMapper().setValue(AnnouncementId, value);
    }

    public String getOperation() {
        return getDataMapper().getString(Operation);
    }

    public void setOperation(String value) {
        getDataMapper().setValue(Operation, value);
    }

    public String getField() {
        return getDataMapper().getString(Field);
    }

    public void setField(String value) {
        getDataMapper().setValue(Field, value);
    }

    /**
     * Reads the column named by the Value constant.
     */
    public String getValue() {
        return getDataMapper().getString(Value);
    }

    /**
     * This one-argument setValue writes the Value column. It does not clash with the data mapper's
     * two-argument setValue(key, value) that it calls.
     */
    public void setValue(String value) {
        getDataMapper().setValue(Value, value);
    }

    /**
     * Returned as stored text; this model does not interpret it.
     */
    public String getCondition() {
        return getDataMapper().getString(Condition);
    }

    public void setCondition(String value) {
        getDataMapper().setValue(Condition, value);
    }

}
