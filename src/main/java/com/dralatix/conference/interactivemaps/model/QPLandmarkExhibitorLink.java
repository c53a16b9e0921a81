/*
 * Models one row of the LandmarkExhibitorLinks table in ConferenceDB, pairing a landmark id with
 * an exhibitor id and carrying its own link id. Getters and setters read or write the matching
 * column through the QMObject data mapper, using the constants below. Constructors start empty or
 * load from a cursor row, an id, a record id or an existing mapper.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QPLandmarkExhibitorLink extends QMObject{

	/**
	 * Returned by getTableName, so every load and save of this object uses it.
	 */
	public static final String TABLE_NAME = "LandmarkExhibitorLinks";

	/**
	 * Own id column of the link row, separate from the two ids it pairs.
	 */
	public static final String LandmarkExhibitorLinkId = "landmarkExhibitorLinkId";
	/**
	 * Holds the Landmarks.landmarkId this row points to.
	 */
	public static final String LandmarkId = "landmarkId";
	/**
	 * Holds the id of the exhibitor placed at the landmark.
	 */
	public static final String ExhibitorId = "exhibitorId";

	public QPLandmarkExhibitorLink(QMDBContext dbContext, QMDatabaseManager manager) {
		super(dbContext, manager);
	}

	public QPLandmarkExhibitorLink(QMDBContext dbContext, QMDatabaseManager manager, Cursor c) {
		super(dbContext, manager, c);
	}
	
	public QPLandmarkExhibitorLink(final QMDBContext dbContext, final QMDatabaseManager manager, final Cursor cursor, final int linkedTableStartPosition) {
		super(dbContext, manager, cursor, linkedTableStartPosition);
	}

	public QPLandmarkExhibitorLink(QMDBContext dbContext, QMDatabaseManager manager, String id) {
		super(dbContext, manager, id);
	}

	public QPLandmarkExhibitorLink(QMDBContext dbContext, QMDatabaseManager manager, long recordId) {
		super(dbContext, manager, recordId);
	}

	public QPLandmarkExhibitorLink(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, manager, dataMapper);
	}

	public String getLandmarkExhibitorLinkId() {
		return getDataMapper().getString(LandmarkExhibitorLinkId);
	}

	public void setLandmarkExhibitorLinkId(String landmarkExhibitorLinkId) {
		getDataMapper().setValue(LandmarkExhibitorLinkId, landmarkExhibitorLinkId);
	}

	public String getLandmarkId() {
		return getDataMapper().getString(LandmarkId);
	}

	public void setLandmarkId(String landmarkId) {
		getDataMapper().setValue(LandmarkId, landmarkId);
	}

	/**
	 * Returned as a string straight from the data mapper.
	 */
	public String getExhibitorId() {
		return getDataMapper().getString(ExhibitorId);
	}

	public void setExhibitorId(String exhibitorId) {
		getDataMapper().setValue(ExhibitorId, exhibitorId);
	}

	/**
	 * Same database name as the other interactive map models.
	 */
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
