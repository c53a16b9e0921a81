/*
 * Maps an attendee's pick of one interest, a row of MyInterests in UserInfoDB rather than in the
 * conference data. The accessors read and write the three id columns through the inherited data
 * mapper. The active flag is set through the inherited setIsActive.
 */
package com.dralatix.conference.likeminded.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMMyInterest extends QMObject{

    public static final String TABLE_NAME = "MyInterests";
    /**
     * The DAO fills this with the interest id followed by the attendee id.
     */
    public static final String MyInterestId = "myInterestId";
    public static final String AttendeeId = "attendeeId";
    public static final String InterestId ="interestId";

    /**
     * There is no id-based constructor; an existing pick is loaded by querying on attendee and
     * interest and wrapping the resulting cursor.
     */
    public QMMyInterest(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper databaseDataMapper) {
        super(dbContext, databaseManager, databaseDataMapper);
    }

    public QMMyInterest(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMMyInterest(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public String getMyInterestId(){
        return getDataMapper().getString(MyInterestId);
    }
    public void setMyInterestId(String myInterestId){
        getDataMapper().setValue(MyInterestId, myInterestId);
    }

    public String getAttendeeId(){
        return getDataMapper().getString(AttendeeId);
    }
    public void setAttendeeId(String attendeeId){
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getInterestId(){
        return getDataMapper().getString(InterestId);
    }
    public void setInterestId(String interestId){
        getDataMapper().setValue(InterestId, interestId);
    }


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }
}
