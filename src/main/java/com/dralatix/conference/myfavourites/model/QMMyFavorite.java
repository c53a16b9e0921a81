/*
 * Row model for one favourite in the MyFavorites table of the UserInfoDB database, holding an
 * object id, an object type, an attendee id and a favourite id. Each getter and setter reads or
 * writes its column through the data mapper inherited from QMObject, keyed by the column-name
 * constants. The constructors only forward to QMObject, so a record can be built empty, from a
 * cursor, from a cursor position, by numeric id, by unique identifier or from an existing mapper.
 */
package com.dralatix.conference.myfavourites.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMMyFavorite extends QMObject {

    /**
     * Both favourites list fragments compare changed-table events against this name, so a write to
     * this table reloads their lists.
     */
    public static final String TABLE_NAME = "MyFavorites";

    /**
     * Column names used as data mapper keys by the accessors below; renaming one changes which
     * column is read and written.
     */
    public static final String ObjectId = "objectId";
    public static final String ObjectType = "objectType";
    public static final String AttendeeId = "attendeeId";
    public static final String MyFavoriteId = "myFavoriteId";

    public QMMyFavorite(QMDBContext qmContext,
                        QMDatabaseManager databaseManager) {
        super(qmContext, databaseManager);
    }

    public QMMyFavorite(QMDBContext qmContext,
                        QMDatabaseManager databaseManager, Cursor c) {
        super(qmContext, databaseManager, c);
    }

    /**
     * Passes an explicit cursor position on to QMObject instead of relying on the cursor's current
     * row.
     */
    public QMMyFavorite(QMDBContext qmContext,
                        QMDatabaseManager databaseManager, Cursor c, int pos) {
        super(qmContext, databaseManager, c, pos);
    }

    public QMMyFavorite(QMDBContext qmContext,
                        QMDatabaseManager databaseManager, long id) {
        super(qmContext, databaseManager, id);
    }


    public QMMyFavorite(QMDBContext qmContext,
                        QMDatabaseManager databaseManager, String uniqueIdentifier) {
        super(qmContext, databaseManager, uniqueIdentifier);
    }

    public QMMyFavorite(QMDBContext context,
                        QMDatabaseManager databaseManager, QMDatabaseDataMapper qmDataMapper) {
        super(context, databaseManager, qmDataMapper);
    }

    /**
     * Read from and written to the myFavoriteId column, which is separate from the numeric id the
     * long constructor takes.
     */
    public String getMyFavouriteId() {
        return getDataMapper().getString(MyFavoriteId);
    }
    public void setMyFavouriteId(String myFavoriteId) {
        getDataMapper().setValue(MyFavoriteId, myFavoriteId);
    }

    /**
     * Stored under objectId, and paired with the value under objectType.
     */
    public String getMyFavouriteObjectId() {
        return getDataMapper().getString(ObjectId);
    }

    public void setMyFavouriteObjectId(String objectId) {
        getDataMapper().setValue(ObjectId, objectId);

    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }
    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getObjectType() {
        return getDataMapper().getString(ObjectType);
    }

    public void setObjectType(String objectType) {
        getDataMapper().setValue(ObjectType, objectType);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    @Override
    public String getDbName() {
        // Returned together with getTableName to name where this record is stored.
        return "UserInfoDB";
    }
}
