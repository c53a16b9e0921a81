/*
 * Models one row of the Beacons table in ConferenceDB as a QMObject whose values live in the base
 * class's data mapper. The static string constants are column names, used both by the getters here
 * and by the DAO query builders. The constructors choose how the row is loaded: empty, from a
 * cursor or one row of it, by cloud id, by local id, or from an existing mapper. Equality and
 * hashing depend only on the uuid column.
 */
package com.dralatix.conference.beacons.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMBeacon extends QMObject {

    @QMTestColumn(type = String.class)
    final public static String Uuid = "uuid";
    
    @QMTestColumn(type = String.class)
    final public static String Name = "name";
    
    /**
     * Inside this class, DetectionRange names this column string, not the DetectionRange enum in
     * the same package. getDetectionRange returns the stored text, which
     * DetectionRange.parse(String) can turn into an enum value.
     */
    @QMTestColumn(type = String.class)
    final public static String DetectionRange = "detectionRange";
    
    /**
     * Major and minor are typed Integer and read through getInt, while the DAOs pass them to
     * queries as strings.
     */
    @QMTestColumn(type = Integer.class)
    final public static String MajorNumber = "majorNumber";
    
    @QMTestColumn(type = Integer.class)
    final public static String MinorNumber = "minorNumber";
    
    @QMTestColumn(type = String.class)
    final public static String Title = "title";
    
    @QMTestColumn(type = String.class)
    final public static String Message = "message";
    
    @QMTestColumn(type = String.class)
    final public static String BeaconId = "beaconId";

    final public static String TABLE_NAME = "Beacons";
    
    final public static String DB_NAME = "ConferenceDB";
    
    public QMBeacon(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    /**
     * The DAO lookups use this constructor with a freshly executed query cursor.
     */
    public QMBeacon(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor inflatedCursor) {
        super(dbContext, databaseManager, inflatedCursor);
    }

    public QMBeacon(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor inflatedCursor, int inflateRow) {
        super(dbContext, databaseManager, inflatedCursor, inflateRow);
    }

    /**
     * A String id selects this cloud id constructor and a long selects the local id one below.
     */
    public QMBeacon(QMDBContext dbContext, QMDatabaseManager databaseManager, String cloudId) {
        super(dbContext, databaseManager, cloudId);
    }

    public QMBeacon(QMDBContext dbContext, QMDatabaseManager databaseManager, long localId) {
        super(dbContext, databaseManager, localId);
    }

    public QMBeacon(QMDBContext dbContext, QMDatabaseManager databaseManager,QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
        
    }
    
    public String getBeaconId() {
        return getDataMapper().getString(BeaconId);
    }
    
    public String getUuid() {
        return super.getDataMapper().getString(Uuid);
    }

    public String getName() {
        return getDataMapper().getString(Name);
    }

    public String getDetectionRange() {
        return getDataMapper().getString(DetectionRange);
    }

    public int getMajorNumber() {
        return getDataMapper().getInt(MajorNumber);
    }

    public int getMinorNumber() {
        return getDataMapper().getInt(MinorNumber);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public String getMessage() {
        return getDataMapper().getString(Message);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Two beacons are equal when their uuid strings match exactly, even if major, minor or
     * beaconId differ. The comparison is case-sensitive, unlike the no-case uuid match in the DAO
     * queries. hashCode uses the same column, so the two stay consistent in hash-based sets.
     */
    @Override
    public boolean equals(Object o) {
        // assuming uuid is unique for the application
        return getUuid().equals(((QMBeacon) o).getUuid());
    }

    @Override
    public int hashCode() {
        // assuming uuid is unique for the application
        return getUuid().hashCode();
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    
}
