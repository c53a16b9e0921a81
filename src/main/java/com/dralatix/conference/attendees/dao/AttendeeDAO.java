/*
 * Abstract attendee data access contract. It adds attendee-specific queries to the generic
 * QMBaseDAO: JSON loading, messaging-eligible lists, attribute and free-text searches, single
 * lookups by column and lookups by id lists. It also reports the object type name that
 * QMObjectTypeNameProvider asks for.
 */
package com.dralatix.conference.attendees.dao;

import android.database.Cursor;

import androidx.recyclerview.widget.SortedList;

import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.List;

import org.json.JSONObject;

public abstract class AttendeeDAO extends QMBaseDAO<QMAttendee> implements QMObjectTypeNameProvider {

    public AttendeeDAO(QMContext dbContext, QMLocaleAccessor qmEventLocaleManager, QMDatabaseManager databaseManager) {
        super(dbContext, qmEventLocaleManager, databaseManager);
    }

    /**
     * Throws UnknownTableColumnException when the JSON cannot be mapped onto the attendee columns.
     */
    public abstract QMAttendee init(JSONObject attendee) throws UnknownTableColumnException;

    public abstract Cursor getAttendeesAvailableForMessagingFilterByName(String name);

    public abstract Cursor getAttendeesAvailableForMessaging();

    /**
     * Selects which column getAttendeesFilterByAttribute matches against. name covers first, last
     * and full name together.
     */
    public enum AttendeeAttribute {
        name, title, company
    }

    public abstract Cursor getAttendeesFilterByAttribute(String searchString, AttendeeAttribute attribute);

    public abstract Cursor getAttendeesFilterByNameWithoutCurrentUser(String searchString);

    public abstract QMAttendee getAttendeeFrom(String rowName, String rowValue);

    public abstract Cursor getUniversalAttendeesFilter(String searchText);

    /**
     * Takes the attendee ids carried by the like-mindedness entries.
     */
    public abstract Cursor getAttendeesInList(SortedList<QMAttendeeLikeMindedness> sortedList);

    public abstract Cursor getAttendeesInListOfIds(List<String> attendeeIds);

    // -----------------------------------------------------------------------------------------------------------------
    // QMObjectTypeNameProvider
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public String getObjectTypeName() {
        // Same text as the attendee table name used by the queries in AttendeeDAOImpl.
        return "Attendees";
    }
}
