/*
 * Database-backed disclaimer record stored in the Disclaimers table of ConferenceDB. Each getter
 * and setter reads or writes one named column through the object's data mapper, and the
 * constructors mirror the ways the DAO creates an instance: empty, by numeric or string id, from a
 * cursor row, or from a data mapper.
 */
package com.dralatix.conference.disclaimer.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMDisclaimer extends QMObject {

    public static final String TABLE_NAME = "Disclaimers";

    /**
     * Column-name constants double as the keys for the data mapper and as the column list in the
     * DAO.
     */
    @QMTestColumn(type = String.class)
    public static final String DisclaimerId = "disclaimerId";
    @QMTestColumn(type = String.class)
    public static final String Title = "title";
    @QMTestColumn(type = String.class)
    public static final String Body = "body";
    /**
     * Annotated with a default string value of "true" and the Boolean type, so the field is
     * required unless set otherwise.
     */
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class)
    public static final String Required = "required";

    public QMDisclaimer(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMDisclaimer(QMDBContext context, QMDatabaseManager databaseManager, long id) {
        super(context, databaseManager, id);
    }

    public QMDisclaimer(QMDBContext context, QMDatabaseManager databaseManager, String id) {
        super(context, databaseManager, id);
    }

    public QMDisclaimer(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    /**
     * Reads the row at the given cursor index rather than the cursor's current position.
     */
    public QMDisclaimer(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int index) {
        super(context, databaseManager, cursor, index);
    }

    public QMDisclaimer(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    public String getDisclaimerId() {
        return getDataMapper().getString(DisclaimerId);
    }

    public void setDisclaimerId(String disclaimerId) {
        getDataMapper().setValue(DisclaimerId, disclaimerId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getBody() {
        return getDataMapper().getString(Body);
    }

    public void setBody(String body) {
        getDataMapper().setValue(Body, body);
    }

    /**
     * Returns the boxed Boolean that the data mapper yields, while the setter takes a primitive
     * boolean.
     */
    public Boolean getRequired() {
        return getDataMapper().getBoolean(Required);
    }

    public void setRequired(boolean required) {
        getDataMapper().setValue(Required, required);
    }

    @Override
    public String getDbName() {
        // Must match the database name used by the DAO listing query, or saved disclaimers would
        // not be found by getActiveDisclaimer.
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
