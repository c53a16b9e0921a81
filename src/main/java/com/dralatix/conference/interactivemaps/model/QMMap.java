/*
 * Models one row of the Maps table in ConferenceDB. Accessors read and write columns through the
 * QMObject data mapper. Type is stored as text and turned into the nested MapType enum on read.
 * The DAOs filter on Type, Publish and qmActive and sort by SortOrder and Name, so these constants
 * form part of their queries.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMMap extends QMObject {

	public static final String TABLE_NAME = "Maps";

	@QMTestColumn(type = String.class)
	public static final String MapId = "mapId";
	/**
	 * Stores MapType text such as "AREA"; the DAOs compare it with AREA_MAP.getText().
	 */
	public static final String Type = "type";
	public static final String Name = "name";
	@QMTestColumn(type = String.class)
	public static final String Description = "description";
	/**
	 * First sort key in MapDAOImpl.getListingData.
	 */
	public static final String SortOrder = "sortOrder";
	public static final String ImageURL = "imageURL";
	/**
	 * Stored as an int; the DAOs keep only rows where it equals "1".
	 */
	public static final String Publish = "publish";
	/**
	 * Written by setResources_id; this class has no getter for it.
	 */
	public static final String Resources_id = "Resources_id";


	public QMMap(QMDBContext dbContext,QMDatabaseManager manager) {
		super(dbContext, manager);
	}

	public QMMap(QMDBContext dbContext, QMDatabaseManager manager, Cursor c) {
		super(dbContext, manager, c);
	}
	
	public QMMap(QMDBContext dbContext, QMDatabaseManager manager, Cursor cursor, int linkedTableStartPosition) {
		super(dbContext, manager, cursor, linkedTableStartPosition);
	}

	public QMMap(QMDBContext dbContext, QMDatabaseManager manager, String id) {
		super(dbContext, manager, id);
	}
	
	public QMMap(QMDBContext dbContext, QMDatabaseManager manager, long recordId) {
		super(dbContext, manager, recordId);
	}

	public QMMap(QMDBContext dbContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, manager, dataMapper);
	}

	public String getMapId() {
		return getDataMapper().getString(MapId);
	}

	public void setMapId(String mapId) {
		getDataMapper().setValue(MapId, mapId);
	}

	/**
	 * Goes through MapType.fromString, so a null or unknown stored value comes back as AREA_MAP
	 * instead of null.
	 */
	public MapType getType() {
		return MapType.fromString(getDataMapper().getString(Type));
	}

	/**
	 * Stores the enum's text, not its name, e.g. SEATING_MAP is saved as "SEATING".
	 */
	public void setType(MapType type) {
		getDataMapper().setValue(Type, type.getText());
	}

	public String getName() {
		return getDataMapper().getString(Name);
	}

	public void setName(String name) {
		getDataMapper().setValue(Name, name);
	}

	public String getDescription() {
		return getDataMapper().getString(Description);
	}

	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	public String getImageURL() {
		return getDataMapper().getString(ImageURL);
	}

	public void setImageURL(String imageURL) {
		getDataMapper().setValue(ImageURL, imageURL);
	}
	
	public void setResources_id(String resources_id) {
	    getDataMapper().setValue(Resources_id, resources_id);
    }
	
	/**
	 * Read with getInt, so the sort order is a whole number.
	 */
	public int getSortOrder(){
		return getDataMapper().getInt(SortOrder);
	}
	
	public void setSortOrder(int sortOrder){
		getDataMapper().setValue(SortOrder, sortOrder);
	}

	public int getPublish() {
		return getDataMapper().getInt(Publish);
	}
	
	public void setPublish(int isPublish){
		getDataMapper().setValue(Publish, isPublish);
	}


	/**
	 * Each constant carries the text held in the Type column: AREA_MAP is "AREA" and SEATING_MAP
	 * is "SEATING".
	 */
	public enum MapType {
		AREA_MAP("AREA"), SEATING_MAP("SEATING");

		private String text;

		MapType(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		/**
		 * Compares ignoring case against each constant's text: "seating" gives SEATING_MAP, while
		 * null or "BALLROOM" fall through to AREA_MAP.
		 */
		public static MapType fromString(String text) {
			if (text != null) {
				for (MapType b : MapType.values()) {
					if (text.equalsIgnoreCase(b.text)) {
						return b;
					}
				}
			}
			return AREA_MAP;
		}
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
