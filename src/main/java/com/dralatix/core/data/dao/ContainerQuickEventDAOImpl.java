/*
 * Reads and clears quick events stored in the SnapEvents table of the SnapAppDB database, turning
 * rows or JSON into QMContainerQuickEvent objects. Each init variant passes the current db context
 * and the database manager to a matching QMContainerQuickEvent constructor. Listing queries all
 * start from getQuickEventsQuery, which selects every column ordered by startDate, endDate and
 * case-insensitive name. The date-filtered queries compare against today's date as a yyyy-MM-dd
 * string. getListingData merges three such queries so that current events come first, then future,
 * then past.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;
import android.database.MergeCursor;

import androidx.annotation.Nullable;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.Calendar;

import org.json.JSONObject;

public class ContainerQuickEventDAOImpl extends ContainerQuickEventDAO {

    public ContainerQuickEventDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    @Override
    public QMContainerQuickEvent init(JSONObject quickEventJSON) throws UnknownTableColumnException {
        // The model is created first with the current db context and then filled from the JSON, so
        // the locale in force at this call is the one it carries.
        QMContainerQuickEvent quickEvent = new QMContainerQuickEvent(getDbContext(), getDBManager());
        quickEvent.setWithJSONObject(quickEventJSON);
        return quickEvent;
    }

    @Override
    public QMContainerQuickEvent init() {
        return new QMContainerQuickEvent(getDbContext(), getDBManager());
    }

    @Override
    public QMContainerQuickEvent init(Cursor data) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), data);
    }

    @Override
    public QMContainerQuickEvent init(Cursor data, int position) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), data, position);
    }

    @Override
    public QMContainerQuickEvent init(String id) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMContainerQuickEvent init(long id) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Dates are compared as text. This orders correctly only because yyyy-MM-dd is zero-padded
        // from the largest unit down; for example, month 03 sorts before month 10.
        String todaysDate = DateTimeExtensions.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");

        QMDatabaseQuery currentEventsQuery = getQuickEventsQuery();
        // The future filter below (start after today) and the past filter (end before today) are
        // strict comparisons. An event that starts or ends today is therefore never picked up by
        // them.
        currentEventsQuery.setWhere("startDate<='" + todaysDate + "'");
        currentEventsQuery.setWhere("endDate>='" + todaysDate + "'");
        Cursor currentEvents = currentEventsQuery.execute();

        QMDatabaseQuery futureEventsQuery = getQuickEventsQuery();
        futureEventsQuery.setWhere("startDate>'" + todaysDate + "'");
        Cursor futureEvents = futureEventsQuery.execute();

        QMDatabaseQuery pastEventsQuery = getQuickEventsQuery();
        pastEventsQuery.setWhere("endDate<'" + todaysDate + "'");
        Cursor pastEvents = pastEventsQuery.execute();

        // MergeCursor presents the three results back to back, each keeping its own ordering.
        // Closing the merged cursor closes all three underlying cursors.
        MergeCursor eventsList = new MergeCursor(new Cursor[] { currentEvents, futureEvents, pastEvents });
        return eventsList;
    }

    /**
     * Same filter as the first part of getListingData, returned on its own. The caller owns the
     * cursor and must close it.
     */
    public Cursor getCurrentEventsData() {
        String todaysDate = getCurrentDate();

        QMDatabaseQuery currentEventsQuery = getQuickEventsQuery();
        currentEventsQuery.setWhere("startDate<='" + todaysDate + "'");
        currentEventsQuery.setWhere("endDate>='" + todaysDate + "'");
        Cursor currentEvents = currentEventsQuery.execute();

        return currentEvents;
    }

    /**
     * Only events whose end date is strictly before today.
     */
    public Cursor getPastEventsData() {
        String todaysDate = getCurrentDate();

        QMDatabaseQuery pastEventsQuery = getQuickEventsQuery();
        pastEventsQuery.setWhere("endDate<'" + todaysDate + "'");
        Cursor pastEvents = pastEventsQuery.execute();
        return pastEvents;
    }

    /**
     * Only events whose start date is strictly after today.
     */
    public Cursor getFutureEventsData() {
        String todaysDate = getCurrentDate();

        QMDatabaseQuery futureEventsQuery = getQuickEventsQuery();
        futureEventsQuery.setWhere("startDate>'" + todaysDate + "'");
        Cursor futureEvents = futureEventsQuery.execute();
        return futureEvents;
    }

    /**
     * Uses the same pattern as the inline expression in getListingData. Both must stay yyyy-MM-dd
     * for the text comparison against startDate and endDate.
     */
    private String getCurrentDate() {
        return DateTimeExtensions.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
    }


    @Override
    public Cursor getQuickEventsList() {
        // Unlike getListingData, this returns every event in a single ordered cursor with no date
        // filter.
        Cursor eventsList = createQuery(getDbContext(), "SnapAppDB")
                .setSelect("*")
                .setFrom("SnapEvents")
                .setOrderBy("startDate", "endDate", QMDatabaseQuery.noCase("name"))
                .execute();
        return eventsList;
    }

    /**
     * Returns an unexecuted query so callers can add where conditions before execute(). A new
     * query is built on each call, so filters added for one listing do not carry into another.
     */
    private QMDatabaseQuery getQuickEventsQuery() {
        return createQuery(getDbContext(), "SnapAppDB")
                .setSelect("*")
                .setFrom("SnapEvents")
                .setOrderBy("startDate", "endDate", QMDatabaseQuery.noCase("name"));
    }

    @Override
    public boolean deleteAll() {
        boolean result = true;
        try {
            // The cursor from runQuery is closed at once because only the delete's effect matters.
            // Any exception, whether from opening the database or running the statement, makes the
            // method return false instead of propagating.
            this.getDBManager().getQMDatabase(getDbContext(), "SnapAppDB").runQuery("DELETE FROM SnapEvents").close();
        }
        catch(Exception e){
            result = false;
        }
        return result;
    }

    @Nullable
    @Override
    public QMContainerQuickEvent getQuickEventByUuid(String uuid) {
        // An invalid uuid never reaches the database and yields null.
        if(TextUtility.isValidUUID(uuid)) {
            QMDatabaseQuery qmDatabaseQuery = createQuery(getDbContext(), "SnapAppDB")
                    .setSelect("*")
                    .setFrom("SnapEvents")
                    .setWhereClause("uuid", uuid)
                    .setOrderBy("startDate", "endDate", QMDatabaseQuery.noCase("name"));
            Cursor eventsList = qmDatabaseQuery.execute();
            // The whole cursor goes to init(Cursor). Which row it reads, and what happens when no
            // row matches, is decided by the QMContainerQuickEvent constructor.
            QMContainerQuickEvent quickEvent = init(eventsList);
            return quickEvent;
        } else {
            return null;
        }
    }
}
