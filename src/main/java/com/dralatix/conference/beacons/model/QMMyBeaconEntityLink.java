/*
 * Models a per-attendee beacon record stored in MyBeaconEntityLinks of UserInfoDB, apart from the
 * conference data in ConferenceDB. It keeps a beacon id, a detection range as text, an integer
 * timestamp and the attendee id in the base class's data mapper. Each setter returns this, so a
 * new record from init() can be filled in one chained expression.
 */
package com.dralatix.conference.beacons.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMMyBeaconEntityLink extends QMObject {

    /**
     * The DAO's getMyBeaconEntityLink matches its itemId argument against this column.
     */
    @QMTestColumn(type = String.class)
    final public static String MyBeaconEntityLinkId ="myBeaconEntityLinkId";
    
    @QMTestColumn(type = String.class)
    final public static String BeaconId ="beaconId";
    
    /**
     * The range is stored as text. DetectionRange.parse(String) matches names such as "near"
     * case-insensitively and throws IllegalArgumentException for any other value.
     */
    @QMTestColumn(type = String.class)
    final public static String DetectionRange ="detectionRange";
    
    /**
     * The accessors handle this column as an int, and the setter writes it as a boxed Integer.
     */
    @QMTestColumn(type = String.class)
    final public static String Timestamp ="timestamp";
    
    @QMTestColumn(type = String.class)
    final public static String AttendeeId ="attendeeId";
    
    /**
     * Unlike the other beacon models, this one names UserInfoDB, so its DAO queries address that
     * database.
     */
    final public static String DB_NAME = "UserInfoDB";
    
    final public static String TABLE_NAME = "MyBeaconEntityLinks";

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor inflatedCursor) {
        super(dbContext, databaseManager, inflatedCursor);
    }

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor inflatedCursor, int inflateRow) {
        super(dbContext, databaseManager, inflatedCursor, inflateRow);
    }

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager, String cloudId) {
        super(dbContext, databaseManager, cloudId);
    }

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager, long localId) {
        super(dbContext, databaseManager, localId);
    }

    public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public QMMyBeaconEntityLink setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId,attendeeId);
        return this;
    }

    /**
     * The accessor names end in LinksId, while the constant is MyBeaconEntityLinkId; both refer to
     * the same column.
     */
    public String getMyBeaconEntityLinksId() {
        return getDataMapper().getString(MyBeaconEntityLinkId);
    }

    public QMMyBeaconEntityLink setMyBeaconEntityLinksId(String myBeaconEntityLinksId) {
        getDataMapper().setValue(MyBeaconEntityLinkId, myBeaconEntityLinksId);
        return this;
    }

    public String getDetectionRange() {
        return getDataMapper().getString(DetectionRange);
    }

    /**
     * Stores the range text as given. Passing a name such as DetectionRange.NEAR.name() keeps it
     * readable by DetectionRange.parse(String).
     */
    public QMMyBeaconEntityLink setDetectionRage(String detectionRange) {
        getDataMapper().setValue(DetectionRange, detectionRange);
        return this;
    }

    public int getTimestamp() {
        return getDataMapper().getInt(Timestamp);
    }

    public QMMyBeaconEntityLink setTimestamp(int timestamp) {
        // Integer.valueOf boxes the value for setValue. getTimestamp reads it back with getInt, so
        // it is limited to the int range.
        getDataMapper().setValue(Timestamp, Integer.valueOf(timestamp));
        return this;
    }

    public String getBeaconId() {
        return getDataMapper().getString(BeaconId);
    }

    public QMMyBeaconEntityLink setBeaconId(String beaconId) {
        getDataMapper().setValue(BeaconId, beaconId);
        return this;
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
