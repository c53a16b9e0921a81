/*
 * Reads landmarks from the ConferenceDB Landmarks table, taking only rows whose qmActive is 1, and
 * routes object-specific lookups to per-component link DAOs. Callers pass a map from component
 * name to LandmarkObjectBaseDAO. Single-component methods pick one DAO from it by name, while the
 * nearby-object methods iterate over all of them and join their cursors with a MergeCursor. An
 * empty name or id short-circuits to null for single results and to an empty MergeCursor for
 * merged ones.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.util.Pair;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;
import java.util.Map;

public class LandmarkDAOImpl extends LandmarkDAO {

    public LandmarkDAOImpl(QMContext context,
            QMLocaleAccessor localeAccessor, QMDatabaseManager dBManager) {
        super(context, localeAccessor, dBManager);
    }

    @Override
    public QMLandmark init(){
        return new QMLandmark(getDbContext(), getDBManager());
    }

    @Override
    public QMLandmark init(Cursor cursor){
        return new QMLandmark(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMLandmark init(Cursor cursor, int position){
        return new QMLandmark(getDbContext(), getDBManager(), cursor, position);
    }

    /**
     * Finds active landmarks affiliated with a row of another table, matching tableReference to
     * the table name and tableId to the id. The returned cursor is left open for the caller.
     */
    @Override
    public Cursor init(String tableName, String landmarkAffiliationId) {
    	return createDatabaseQuery("ConferenceDB")
                .setSelect("*")
                .setFrom("Landmarks")
                .setWhereClause("qmActive", "1")
                .setWhereClause("tableReference", tableName)
                .setWhereClause("tableId", landmarkAffiliationId)
                .execute();
    }

    @Override
    public QMLandmark init(String landmarkId) {
        return new QMLandmark(getDbContext(), getDBManager(), landmarkId);
    }

    @Override
    public QMLandmark init(long landmarkId) {
        return new QMLandmark(getDbContext(), getDBManager(), landmarkId);
    }


    @Override
    public Cursor getListingData() {
        return createDatabaseQuery("ConferenceDB")
                .setSelect("*")
                .setFrom("Landmarks")
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public ArrayList<QMLandmark> convertToList(Cursor cursor) {
        ArrayList<QMLandmark> landmarks = new ArrayList<QMLandmark>();
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            for (int index=0; index < cursor.getCount(); index++){
                landmarks.add(new QMLandmark(getDbContext(), getDBManager(), cursor, index));
                cursor.moveToNext();
            }
        }
        return landmarks;
    }

    /**
     * Same filter as the no-argument listing, narrowed to one map by mapId.
     */
    @Override
    public Cursor getListingData(String mapId) {
        return createDatabaseQuery("ConferenceDB")
                .setSelect("*")
                .setFrom("Landmarks")
                .setWhereClause("qmActive", "1")
                .setWhereClause("mapId", mapId)
                .execute();
    }

    /**
     * Returns the query unexecuted so callers can add clauses. The active filter is qualified with
     * the Landmarks table name, which keeps it valid when joined tables also have a qmActive
     * column.
     */
    @Override
    public QMDatabaseQuery getListingQuery() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Landmarks")
                .setWhereClause("Landmarks", "qmActive", "1");
    }

    /**
     * Shared factory for the executed queries here, bound to this DAO's database context.
     */
    protected QMDatabaseQuery createDatabaseQuery(String databaseName) {
        return createQuery(getDbContext(), databaseName);
    }

    /**
     * Returns null for an empty component name or object id, or when no DAO is registered under
     * that name. Otherwise it returns the chosen DAO's first landmark for the object, with no map
     * restriction.
     */
    @Override
    public QMLandmark getFirstLandmarkForObject(String componentName, final String objectId,
                                                final Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoMap) {
        if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(objectId)) {

            LandmarkObjectBaseDAO landmarkDAO = qmLandmarkObjectBaseDaoMap.get(componentName);
            if (landmarkDAO == null) {
                return null;
            }
            return landmarkDAO.getFirstLandmarkByObjectId(objectId);
        }
        return null;
    }

    @Override
    public QMLandmark getLandmarkForObject(String componentName, final String objectId,
                                              String mapId, final Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoList){
        if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(objectId)) {

            LandmarkObjectBaseDAO landmarkDAO = qmLandmarkObjectBaseDaoList.get(componentName);
            if(landmarkDAO == null){
                return null;
            } else {
                // The cursor is closed here only when it is empty; a non-empty cursor is passed to
                // init, which builds the landmark from it.
                Cursor landmarkFound = landmarkDAO.getLandmarksByObjectId(objectId, mapId);
                if(landmarkFound.getCount() > 0){
                    return init(landmarkFound);
                } else {
                	landmarkFound.close();
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    @Override
    public Cursor getLandmarkAssociatedWithAttendeeEvent(String attendeeId, String objectId){

        // Runs before the query, which joins UserInfoDB.MySchedules to ConferenceDB tables; its
        // return value is not used.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
        // Returns the distinct landmark ids for one attendee's schedule entries linked to the
        // object. Rows count only where the landmark, the schedule entry, the link and the map are
        // all active and the map is a seating map.
        return createDatabaseQuery("ConferenceDB")
                .setSelect("landmarkId")
                .addDistinct()
                .setFrom("Landmarks")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "LandmarkAttendeeEventLinks", "landmarkId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "UserInfoDB.MySchedules", "myScheduleId", "LandmarkAttendeeEventLinks", "attendeeEventLinkId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Maps", "mapId", "Landmarks", "mapId")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("objectId", objectId)
                .setWhereClause("Landmarks", "qmActive", "1")
                .setWhereClause("MySchedules", "qmActive", "1")
                .setWhereClause("Maps", "qmActive", "1")
                .setWhereClause("Maps", "type", QMMap.MapType.SEATING_MAP.getText())
                .setWhereClause("LandmarkAttendeeEventLinks", "qmActive", "1")
                .execute();

    }

    /**
     * Tags a cursor row with the first component whose object id column appears in the cursor,
     * reading the row id from _id rather than from that column. With no match the result is an
     * empty name and -1. If several components match, the map's key iteration order decides. The
     * cursor must already point at a row and must contain an _id column.
     */
    @Override
    public Pair<String, Long> getComponentNameAndObjectIdFrom(Map< String, LandmarkObjectBaseDAO > qmLandmarkObjectBaseDaoMap, Cursor cursor) {
        String componentName = "";
        Long id  = -1L;
        for(String componentKey : qmLandmarkObjectBaseDaoMap.keySet()) {
            LandmarkObjectBaseDAO landmarkObjectBaseDao = qmLandmarkObjectBaseDaoMap.get(componentKey);
            if(cursor.getColumnIndex(landmarkObjectBaseDao.getObjectIdColumnName()) >=0) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                componentName = componentKey;
                break;
            }
        }
        return new Pair<>(componentName, id);
    }

    @Override
    public Cursor getNearbyObjectsToLandmark(String componentName, String landmarkId, Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoMap) {
        if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(landmarkId)) {

            LandmarkObjectBaseDAO landmarkDAO = qmLandmarkObjectBaseDaoMap.get(componentName);
            if (landmarkDAO == null) {
                return null;
            }
            return landmarkDAO.getNearbyObjectsToLandmark(landmarkId);
        }
        return null;
    }

    @Override
    public MergeCursor getNearbyObjectsToLandmark(String landmarkId, Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoMap){
        // An empty landmark id yields a MergeCursor over two null slots, which MergeCursor skips,
        // so the result has no rows.
        if(TextUtils.isEmpty(landmarkId)){
            return new MergeCursor(new Cursor[2]);
        }

        ArrayList<Cursor> nearbyObjects = new ArrayList<>();
        // Collects one cursor per registered component, in key iteration order; a lookup that
        // returns null adds a null slot. With events and exhibitors registered, the merged cursor
        // lists all rows of the first key's cursor, then those of the second.
        for(String componentName : qmLandmarkObjectBaseDaoMap.keySet()){
            Cursor nearbyObjectsCursor = getNearbyObjectsToLandmark(componentName, landmarkId, qmLandmarkObjectBaseDaoMap);
            nearbyObjects.add(nearbyObjectsCursor);
        }

        // With an empty DAO map no cursors were collected, so the fallback empty MergeCursor is
        // returned.
        if(nearbyObjects.size() > 0) {
            Cursor[] cursors = new Cursor[nearbyObjects.size()];
            for (int i = 0; i < nearbyObjects.size(); i++) {
                cursors[i] = nearbyObjects.get(i);
            }
            return new MergeCursor(cursors);
        }

        return new MergeCursor(new Cursor[2]);
    }

    @Override
    public MergeCursor getNearbyObjectsToLandmarkFilteredBy(String filterComponent, String landmarkId, Map<String, LandmarkObjectBaseDAO> qmLandmarkObjectBaseDaoMap){
        // Only the filter is checked for emptiness; landmarkId is passed to every DAO as given.
        if(TextUtils.isEmpty(filterComponent)){
            return new MergeCursor(new Cursor[2]);
        }

        ArrayList<Cursor> nearbyObjects = new ArrayList<>();
        for(String componentName : qmLandmarkObjectBaseDaoMap.keySet()){
            LandmarkObjectBaseDAO landmarkObjectBaseDao = qmLandmarkObjectBaseDaoMap.get(componentName);
            Cursor filteredCursor = landmarkObjectBaseDao.getNearbyObjectsToLandmarkFilteredBy(filterComponent, landmarkId);
            nearbyObjects.add(filteredCursor);
        }

        if(nearbyObjects.size() > 0) {
            Cursor[] cursors = new Cursor[nearbyObjects.size()];
            for (int i = 0; i < nearbyObjects.size(); i++) {
                cursors[i] = nearbyObjects.get(i);
            }
            return new MergeCursor(cursors);
        }

        return new MergeCursor(new Cursor[2]);
    }

}
