/*
 * Maps one record of the Tracks table in ConferenceDB to typed getters and setters. Each accessor
 * reads or writes a single key through the data mapper it gets from QMObject. All six constructors
 * pass their arguments straight to QMObject, so that class decides how a record is loaded: by
 * numeric id, by object id, from an existing mapper, or from a cursor.
 */
package com.dralatix.conference.tracks.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMTrack extends QMObject {
    /**
     * These key constants are shared by each getter and its setter, so a value written under a key
     * is read back under the same key.
     */
    public static final String TrackId = "trackId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String SortOrder = "sortOrder";
    public static final String Publish = "publish";
    public static final String QmActive = "qmActive";

    public static final String TABLE_NAME = "Tracks";

    public QMTrack(QMDBContext dbContext, QMDatabaseManager dbMgr) {
        super(dbContext, dbMgr);
    }

    public QMTrack(QMDBContext dbContext, QMDatabaseManager dbMgr, long id) {
        super(dbContext, dbMgr, id);
    }

    public QMTrack(QMDBContext dbContext, QMDatabaseManager dbMgr, String objectId) {
        super(dbContext, dbMgr, objectId);
    }

    public QMTrack(QMDBContext dbContext, QMDatabaseManager dbMgr, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbMgr, dataMapper);
    }

    public QMTrack(QMDBContext dbContext, QMDatabaseManager dbMgr, Cursor cursor, int rowNum) {
        super(dbContext, dbMgr, cursor, rowNum);
    }

    public QMTrack(QMDBContext dbContext, QMDatabaseManager dbMgr, Cursor cursor) {
        super(dbContext, dbMgr, cursor);
    }

    public String getTrackId () {
        return getDataMapper().getString(TrackId);
    }

    public void setTrackId (String trackId) {
        getDataMapper().setValue(TrackId, trackId);
    }

    public String getTitle () {
        return getDataMapper().getString(Title);
    }

    public void setTitle (String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getDescription () {
        return getDataMapper().getString(Description);
    }

    public void setDescription (String description) {
        getDataMapper().setValue(Description, description);
    }

    /**
     * The integer fields are read with getInt, so the mapper's integer form of each stored value
     * is returned.
     */
    public int getSortOrder () {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder (int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    /**
     * Publish is stored and returned as a plain int rather than a boolean; callers must interpret
     * the number themselves.
     */
    public int getPublish () {
        return getDataMapper().getInt(Publish);
    }

    public void setPublish (int publish) {
        getDataMapper().setValue(Publish, publish);
    }

    public int getQmActive () {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive (int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

    /**
     * getTableName and getDbName together tell QMObject which table and database this record
     * belongs to.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName () {
        return "ConferenceDB";
    }


}
