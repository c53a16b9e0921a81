/*
 * Base for database-backed records that data binding can observe. Each instance hands all storage
 * work to a QMDatabaseDataMapper bound to a table name and a database name. Subclasses supply
 * those names through getTableName and getDbName, which init reads in most constructors; the
 * four-argument constructor takes them directly instead. The constructors differ only in how the
 * mapper is seeded: empty and marked active, by object id, by row id, from a cursor, or with a
 * shared mapper. Every later operation (save, update, delete, JSON loading, id and active-flag
 * access) goes through getDataMapper, so a mapper must be in place before any of them is called.
 */
package com.dralatix.core.database;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QMObject extends BaseObservable {

    public static final String _id                              = "_id";
    @QMTestColumn(type=Boolean.class, defaultStringValue = "true")
    public static final String QMActive							= "qmActive";

    /**
     * Holds the record's values and does the database work; insertJSONObject swaps in a new one,
     * so a mapper fetched earlier from getDataMapper keeps the old values.
     */
    private QMDatabaseDataMapper mDataMapper;
    protected QMDBContext mDBContext;
    protected String mTableName;
    protected String mDbName;
    private QMDatabaseManager mDatabaseManager;

    /**
     * Leaves the mapper, context and names null, so any method that goes through getDataMapper
     * throws NullPointerException until setDataMapper is called.
     */
    public QMObject() {

    }

    /**
     * Uses the given names as they are and skips init, so the subclass name getters are not
     * consulted here; unlike the two-argument constructor, it does not set the active flag.
     */
    public QMObject(QMDBContext dbContext,
                    QMDatabaseManager dbManager,
                    String tableName,
                    String dbName) {
        this.mDBContext = dbContext;
        this.mTableName = tableName;
        this.mDbName = dbName;
        this.mDatabaseManager = dbManager;

        mDataMapper = new QMDatabaseDataMapper(dbContext, dbManager, mTableName, mDbName);
    }

    /**
     * Starts a new record. setIsActive must come after the mapper is created because it writes
     * through getDataMapper, and it leaves qmActive as "1".
     */
    public QMObject(QMDBContext dbContext,
                    QMDatabaseManager dbManager) {
        init(dbContext);
        this.mDatabaseManager = dbManager;

        mDataMapper = new QMDatabaseDataMapper(dbContext, dbManager, mTableName, mDbName);
        setIsActive(true);
    }

    public QMObject(QMDBContext dbContext,
                    QMDatabaseManager dbManager,
                    String objectId) {
        init(dbContext);
        this.mDatabaseManager = dbManager;

        mDataMapper = new QMDatabaseDataMapper(dbContext, dbManager, mTableName, mDbName, objectId);
    }
    public QMObject(QMDBContext dbContext,
                    QMDatabaseManager dbManager,
                    Cursor cursor) {
        init(dbContext);
        this.mDatabaseManager = dbManager;

        mDataMapper = new QMDatabaseDataMapper(dbContext, dbManager, mTableName, mDbName, cursor);
    }
    public QMObject(QMDBContext dbContext,
                    QMDatabaseManager dbManager,
                    Cursor cursor,
                    int cVIndex) {
        init(dbContext);
        this.mDatabaseManager = dbManager;
        mDataMapper = new QMDatabaseDataMapper(dbContext, dbManager, mTableName, mDbName, cursor, cVIndex);
    }
    /**
     * Shares the given mapper instead of creating one, so changes made through either holder act
     * on the same values.
     */
    public QMObject(QMDBContext dbContext,
                    QMDatabaseManager dbManager,
                    QMDatabaseDataMapper dataMapper) {
        init(dbContext);
        this.mDatabaseManager = dbManager;
        mDataMapper = dataMapper;
    }
    /**
     * Builds the mapper around a numeric row id; no active flag is written.
     */
    public QMObject(QMDBContext dbContext,
                    QMDatabaseManager dbManager,
                    long id) {
        init(dbContext);
        this.mDatabaseManager = dbManager;
        mDataMapper = new QMDatabaseDataMapper(dbContext, dbManager, mTableName, mDbName, id);
    }

     /*********************************************************************
      * 											 							 *
      * 								INIT METHODS							 *
      *											 							 *
      ********************************************************************/

    protected void init(QMDBContext dbContext) {
        this.mDBContext = dbContext;
        // These abstract getters run while the superclass constructor is still executing, so
        // subclass overrides must not depend on subclass instance fields.
        mTableName = getTableName();
        mDbName = getDbName();
    }

    public QMDatabaseDataMapper getDataMapper() {
        return mDataMapper;
    }

    protected void setDataMapper(QMDatabaseDataMapper dataMapper) {
        this.mDataMapper = dataMapper;
    }

    /*********************************************************************
     * 											 							 *
     * 							SIMPLE GET METHODS							 *
     *											 							 *
     ********************************************************************/

    public String getKeyName() {
        return getDataMapper().getKeyName();
    }

    public QMDBContext getDBContext() {
        return mDBContext;
    }

    /*********************************************************************
     * 											 							 *
     * 							BASIC OPERATIONS							 *
     *											 							 *
     ********************************************************************/


    public void insertJSONArray(JSONArray jsonArray) throws JSONException, UnknownTableColumnException {
        // Elements are handled in index order; getJSONObject throws JSONException for an element
        // that is not an object, which ends the loop at that element.
        for (int i = 0; i < jsonArray.length(); i++) {
            insertJSONObject(jsonArray.getJSONObject(i));
        }
    }

    public void insertJSONObject(JSONObject jsonObject) throws UnknownTableColumnException {
        // A fresh mapper for each record keeps values set by an earlier record from carrying over.
        // Nothing is written to the database here; save must follow.
        setDataMapper(new QMDatabaseDataMapper(mDBContext, mDatabaseManager, mTableName, mDbName));
        setWithJSONObject(jsonObject);
    }

    /**
     * Unlike insertJSONObject, this keeps the current mapper rather than replacing it.
     */
    public void setWithJSONObject(JSONObject jsonObject) throws UnknownTableColumnException {
        getDataMapper().setValuesWithJSON(jsonObject);
    }

    public boolean exists() {
        return getDataMapper().exists();
    }

    public void silentSave() throws Exception {
        getDataMapper().silentSave();
    }

    public void save() throws Exception {
        getDataMapper().save();
    }

    public void save(String uniqueIdField) throws Exception {
        getDataMapper().save(uniqueIdField);
    }

    public void update() throws Exception {
        getDataMapper().update();
    }

    public void delete(String idColumnName) throws QMDataMapperException {
        // The table name is read again from getTableName, not mTableName, so for an object built
        // with the four-argument constructor the subclass's name is used.
        getDataMapper().delete(getTableName(), idColumnName, "");
    }

    public void deleteWhere(String whereClause) throws QMDataMapperException {
        // Passes the runtime subclass rather than a table name.
        getDataMapper().deleteWhere(getClass(), whereClause, "");
    }

    public void deleteAll() throws QMDataMapperException {

    }


    /*********************************************************************
     * 											 							 *
     * 							SIMPLE UTILITY CLASSES						 *
     *											 							 *
     ********************************************************************/

    public abstract String getTableName();
    public abstract String getDbName();

    public long getId() {
        return getDataMapper().getId();
    }

    public void setId(long id) {
        // Stored under the _id column through the generic setter; getId reads it back from the
        // mapper.
        getDataMapper().setValue(_id, id);
    }

    public String getObjectId() {
        return getDataMapper().getObjectId();
    }

    public void setIsActive(boolean isActive) {
        // Stored as the string "1" or "0", which isActive reads back.
        getDataMapper().setValue(QMActive, isActive ? "1" : "0");
    }

    public boolean isActive() {
        // Examples: null or "" gives false; "1" gives true and "0" gives false; longer values go
        // through Boolean.parseBoolean, so "true" in any letter case gives true and anything else
        // gives false.
        String active = getDataMapper().getString(QMActive);
        if (TextUtils.isEmpty(active)) return false;
        if (active.length() == 1) {
            //if returns "1" will return true, will otherwise false
            return "1".equals(active);
        }
        //using old system which is just boolean
        return Boolean.parseBoolean(active);
    }

    /**
     * used to refresh data
     */
    public void invalidate() {
        getDataMapper().invalidate();
    }

    /**
     * Checks for QMActive field within the table
     * and sets it to false in case object should
     * not be seen
     */
    public void inActivate() {
        // Any exception from the mapper is logged as a warning and swallowed, so callers cannot
        // tell whether the flag was changed.
        try {
            getDataMapper().inactivate();
        } catch (Exception e) {
            QL.with(mDBContext, this)
                    .w("Could not inactivate QPObject in " + getTableName());
        }
    }

    protected QMDatabaseManager getDatabaseManager() {
        return mDatabaseManager;
    }

}
