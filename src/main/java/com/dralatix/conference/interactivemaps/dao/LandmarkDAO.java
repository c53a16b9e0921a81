/*
 * Declares the landmark data operations the interactive maps feature relies on: listing landmarks,
 * resolving the landmark for an event or exhibitor, and gathering objects near a landmark. Most
 * lookups take a map from component name to LandmarkObjectBaseDAO, so each component's link data
 * is queried through its own DAO.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;
import android.database.MergeCursor;
import android.util.Pair;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.Map;

public abstract class LandmarkDAO extends QMBaseDAO<QMLandmark> {

    public LandmarkDAO(QMContext context,
            QMLocaleAccessor localeAccessor, QMDatabaseManager dBManager) {
        super(context, localeAccessor, dBManager);
    }

    public abstract Cursor init(String tableName, String landmarkAffiliationId);

    public abstract Cursor getLandmarkAssociatedWithAttendeeEvent(String attendeeId, String objectId);

    /**
     * Returns the landmark linked to an object on one map, or null when none is found.
     */
    public abstract QMLandmark getLandmarkForObject(String componentKey, String objectId, String mapId, Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoMap);

    public abstract QMLandmark getFirstLandmarkForObject(String componentKey, String objectId, Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoMap);

    /**
     * Reports which component a cursor row belongs to, together with its row id.
     */
    public abstract Pair<String,Long> getComponentNameAndObjectIdFrom(Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoMap, Cursor cursor);

    public abstract Cursor getNearbyObjectsToLandmark(String componentName, String landmarkId, Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoMap);

    /**
     * Merges the nearby-object cursors of every component in the map into one cursor.
     */
    public abstract MergeCursor getNearbyObjectsToLandmark(String landmarkId, Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoMap);

    public abstract MergeCursor getNearbyObjectsToLandmarkFilteredBy(String filterComponent, String landmarkId, Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoMap);

    public abstract Cursor getListingData(String mapId);

    public abstract QMDatabaseQuery getListingQuery();
}
