/*
 * Maps one row of the Literals table in ConferenceDB to typed getters and setters, with every
 * value read and written through the data mapper inherited from QMObject. Each text column holds
 * the literal's string for one target platform, plus a default string. The constructors pass their
 * arguments straight to QMObject, which decides how the row is loaded.
 */
package com.dralatix.conference.literals.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLiteral extends QMObject {

    /**
     * Table name returned by getTableName, so QMObject knows which table rows of this type belong
     * to.
     */
    public static final String TABLE_NAME = "Literals";
    // Literal keys
    public static final String LiteralId = "literalId";
    public static final String LiteralKey = "literalKey";
    /**
     * Per-platform text columns, one per client the literal can target; DefaultStr is the column
     * that is not tied to a platform.
     */
    public static final String WP7Str = "WP7Str";
    public static final String IPhoneStr = "iPhoneStr";
    public static final String BlackBerryStr = "BlackBerryStr";
    public static final String AndroidStr = "AndroidStr";
    public static final String WebSiteStr = "WebSiteStr";
    public static final String DefaultStr = "DefaultStr";
    /**
     * Stored as an int, so it is read with getInt and written with the int overload of setValue.
     */
    public static final String QmActive = "qmActive";
    public static final String LITERAL_KEY_INTERACTIVE_MAP = "interactiveMapId";

    public QMLiteral(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMLiteral(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    public QMLiteral(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int recordPosition) {
        super(context, databaseManager, cursor, recordPosition);
    }

    public QMLiteral(QMDBContext context, QMDatabaseManager databaseManager, String databaseId) {
        super(context, databaseManager, databaseId);
    }

    public QMLiteral(QMDBContext context, QMDatabaseManager databaseManager, long databaseRowId) {
        super(context, databaseManager, databaseRowId);
    }

    public QMLiteral(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(context, databaseManager, dataMapper);
    }

    /**
     * Each accessor below reads or writes the mapper value keyed by the matching column-name
     * constant; a misspelled key would silently hit a different column.
     */
    public String getLiteralId() {
        return getDataMapper().getString(LiteralId);
    }

    public void setLiteralId(String literalId) {
        getDataMapper().setValue(LiteralId, literalId);
    }
    
    public String getLiteralKey() {
        return getDataMapper().getString(LiteralKey);
    }

    public void setLiteralKey(String literalKey) {
        getDataMapper().setValue(LiteralKey, literalKey);
    }
    
    public String getWP7Str() {
        return getDataMapper().getString(WP7Str);
    }

    public void setWP7Str(String wp7Str) {
        getDataMapper().setValue(WP7Str, wp7Str);
    }

    public String getIPhoneStr() {
        return getDataMapper().getString(IPhoneStr);
    }

    public void setIPhoneStr(String iPhoneStr) {
        getDataMapper().setValue(IPhoneStr, iPhoneStr);
    }

    public String getBlackBerryStr() {
        return getDataMapper().getString(BlackBerryStr);
    }

    public void setBlackBerryStr(String blackBerryStr) {
        getDataMapper().setValue(BlackBerryStr, blackBerryStr);
    }

    public String getAndroidStr() {
        return getDataMapper().getString(AndroidStr);
    }

    public void setAndroidStr(String androidStr) {
        getDataMapper().setValue(AndroidStr, androidStr);
    }

    public String getWebSiteStr() {
        return getDataMapper().getString(WebSiteStr);
    }

    public void setWebSiteStr(String webSiteStr) {
        getDataMapper().setValue(WebSiteStr, webSiteStr);
    }

    public String getDefaultStr() {
        return getDataMapper().getString(DefaultStr);
    }

    public void setDefaultStr(String defaultStr) {
        getDataMapper().setValue(DefaultStr, defaultStr);
    }

    /**
     * Returns the qmActive column as an int; only the mapper, not this class, decides what a
     * missing value reads as.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }
    
    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Fixed database name, returned alongside the table name so QMObject resolves rows against
     * ConferenceDB.
     */
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

}
