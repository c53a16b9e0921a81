/*
 * Maps a row of the LikeMindedInterests table in ConferenceDB, which ties a like-minded set to an
 * interest. Unlike the other models, it has only an empty constructor and a data-mapper
 * constructor. In the DAO, its column constants appear in where clauses and its table name in
 * joins.
 */
package com.dralatix.conference.likeminded.model;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLikeMindedInterestsLink extends QMObject{

    public static final String TABLE_NAME = "LikeMindedInterests";
    public static final String SortOrder = "sortOrder";
    public static final String LikeMindedInterestId = "likeMindedInterestId";
    /**
     * The DAO filters on this column to limit joined rows to one set.
     */
    public static final String LikeMindedId = "likeMindedId";
    /**
     * Same column name as QMInterest.InterestsId and QMMyInterest.InterestId; the DAO's joins rely
     * on this shared key.
     */
    public static final String InterestId = "interestId";

    public QMLikeMindedInterestsLink(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMLikeMindedInterestsLink(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
    }

    public String getLikeMindedInterestId(){
        return getDataMapper().getString(LikeMindedInterestId);
    }
    public void setLikeMindedInterestId(String likeMindedInterestId){
        getDataMapper().setValue(LikeMindedInterestId, likeMindedInterestId);
    }

    public String getLikeMindedId(){
        return getDataMapper().getString(LikeMindedId);
    }
    public void setLikeMindedId(String likeMindedId){
        getDataMapper().setValue(LikeMindedId, likeMindedId);
    }

    public String getInterestsId(){
        return getDataMapper().getString(InterestId);
    }
    public void setInterestsId(String interestsId){
        getDataMapper().setValue(InterestId, interestsId);
    }

    public int getSortOrder(){
        return getDataMapper().getInt(SortOrder);
    }
    public void setSortOrder(int sortOrder){
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // This table lives in ConferenceDB, so pick queries run on UserInfoDB must name it with a
        // ConferenceDB prefix.
        return "ConferenceDB";
    }
}
