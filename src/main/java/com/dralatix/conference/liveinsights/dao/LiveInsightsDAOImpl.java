/*
 * Concrete live-insight DAO. The init overloads build a QMLiveInsight from nothing, from a cursor,
 * from a cursor row, from an event id or from a numeric id, each with this DAO's database context
 * and manager. The two queries both read the LiveInsights table in ConferenceDB and keep only rows
 * whose qmActive column equals "1".
 */
package com.dralatix.conference.liveinsights.dao;

import android.database.Cursor;

import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class LiveInsightsDAOImpl extends LiveInsightsDAO {

    public LiveInsightsDAOImpl(QMContext context, QMLocaleAccessor locale, QMDatabaseManager databaseManager) {
        super(context, locale, databaseManager);
    }

    @Override
    public QMLiveInsight init() {
        return new QMLiveInsight(getDbContext(), getDBManager());
    }

    @Override
    public QMLiveInsight init(Cursor c) {
        return new QMLiveInsight(getDbContext(), getDBManager(), c);
    }


    @Override
    public QMLiveInsight init(Cursor c, int position) {
        return new QMLiveInsight(getDbContext(), getDBManager(), c, position);
    }
    
    /**
     * The string here is read as an event id, not a row id: it runs getLivePollForEvent and hands
     * the resulting cursor to the cursor constructor of QMLiveInsight.
     */
    @Override
    public QMLiveInsight init(String eventId) {
    	Cursor cursor = getLivePollForEvent(eventId);
		return new QMLiveInsight(getDbContext(), getDBManager(), cursor);
    }
    
    @Override
    public QMLiveInsight init(long id) {
        return new QMLiveInsight(getDbContext(), getDBManager(), id);
    }

    /**
     * Lists every active row of the table for all events; only the qmActive = "1" condition is
     * applied.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMLiveInsight.TABLE_NAME)
	            .setWhereClause("qmActive", "1")
                .execute();
    }

     /**
      * Builds the same query as getListingData, with one more where clause on the eventId column,
      * so only active rows for that event match.
      */
     @Override
   public Cursor getLivePollForEvent(String eventId) {
       return createQuery(getDbContext(), "ConferenceDB")
               .setSelect("*")
               .setFrom(QMLiveInsight.TABLE_NAME)
	            .setWhereClause("qmActive", "1")
               .setWhereClause(QMLiveInsight.EventId, eventId)
               .execute();
   }

}
