/*
 * SQL-backed attendee DAO over the Attendees table of ConferenceDB. Each listing query limits rows
 * to qmActive and, except for getAttendeeFrom, to published ones. Search text is escaped by
 * doubling single quotes and then formatted into LIKE contains-patterns. List queries order by the
 * lastName index letter plus sortOrder and names, while id-list queries skip the index letter and
 * add company. The user manager is consulted only to leave the signed-in user's attendee out of
 * one name search.
 */
package com.dralatix.conference.attendees.dao;

import android.database.Cursor;

import androidx.recyclerview.widget.SortedList;

import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.List;

import org.json.JSONObject;

public class AttendeeDAOImpl extends AttendeeDAO {

    /**
     * Used only by getAttendeesFilterByNameWithoutCurrentUser to find the signed-in user's
     * attendee id.
     */
    private QMUserManager mQMUserManager;

    public AttendeeDAOImpl(QMContext dbContext, QMLocaleAccessor qmEventLocaleManager, QMDatabaseManager databaseManager, QMUserManager qmUserManager) {
        super(dbContext, qmEventLocaleManager, databaseManager);
        this.mQMUserManager = qmUserManager;
    }

    /**
     * Every init overload builds a QMAttendee bound to this DAO's database context and manager.
     * The model is empty, read from a cursor (optionally at a row index) or loaded by row id.
     */
    @Override
    public QMAttendee init() {
        return new QMAttendee(getDbContext(), getDBManager());
    }

    @Override
    public QMAttendee init(Cursor cursor) {
        return new QMAttendee(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMAttendee init(Cursor cursor, int index) {
        return new QMAttendee(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMAttendee init(String rowId) {
        return new QMAttendee(getDbContext(), getDBManager(), rowId);
    }

    @Override
    public QMAttendee init(long rowId) {
        return new QMAttendee(getDbContext(), getDBManager(), rowId);
    }

    @Override
    public QMAttendee init(JSONObject attendee) throws UnknownTableColumnException {
        // Starts from an empty model and fills it from the JSON, so an unknown key surfaces as
        // UnknownTableColumnException from setWithJSONObject.
        QMAttendee model = init();
        model.setWithJSONObject(attendee);
        return model;
    }

    @Override
    public Cursor getListingData() {
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName"))));
        // Sets both an exact ordering on the case-insensitive initial of lastName and an ordering
        // on sortOrder, lastName and firstName, matching the alphabetic grouping of the list.
        query.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"));
        return query.execute();
    }

    @Override
    public Cursor getAttendeesAvailableForMessagingFilterByName(String name) {
        // single quotes would end the SQL string literal, so they are doubled
        name = name.replace("'", "''");
        // For name "Li" this yields (firstName like '%Li%' or lastName like '%Li%' or
        // (firstName||' '||lastName like '%Li%')). The concatenation lets a typed full name with a
        // space match.
        String searchCriteria = String.format("(%s like '%%%s%%' or %s like '%%%s%%' or (%s||' '||%s like '%%%s%%'))", "firstName", name, "lastName", name, "firstName", "lastName", name);
        // Same as the plain messaging list but narrowed by the name criteria, so only attendees
        // with allowMessage set can match.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhereClause("allowMessage", "1")
                .setWhere(searchCriteria)
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName"))));
        query.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"));
        return query.execute();
    }

    @Override
    public Cursor getAttendeesAvailableForMessaging() {
        // Unlike getListingData, attendees must also have allowMessage = 1.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhereClause("allowMessage", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName"))));
        query.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"));
        return query.execute();
    }

    @Override
    public Cursor getAttendeesFilterByAttribute(String searchString, AttendeeAttribute attribute) {
        // A null search string is left as it is.
        if (searchString != null) {
            searchString = searchString.replace("'", "''");
        }
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1");
        query.setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName"))));
        query.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"));

        // With a null attribute no text condition is added, so every active, published attendee is
        // returned.
        if (attribute != null) {
            switch (attribute) {
                case name:
                    query.setWhere(String.format("(%s LIKE '%%%s%%' OR %s LIKE '%%%s%%' OR (%s||' '||%s LIKE '%%%s%%'))", "firstName", searchString, "lastName", searchString, "firstName", "lastName", searchString));
                    break;
                case title:
                    query.setWhere(String.format("%s LIKE '%%%s%%'", "title", searchString));
                    break;
                case company:
                    query.setWhere(String.format("%s LIKE '%%%s%%'", "company", searchString));
                    break;
                default:
                    break;
            }
        }
        return query.execute();
    }

    @Override
    public Cursor getAttendeesFilterByNameWithoutCurrentUser(String searchString) {
        if (searchString != null) {
            searchString = searchString.replace("'", "''");
        }
        // The user's attendee id goes through quoteLiteral, so it is compared as a quoted, escaped
        // SQL string.
        String userAttendeeInteralId = mQMUserManager.getUserAttendeeId();
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhere(String.format("%s != %s", "attendeeId", quoteLiteral(userAttendeeInteralId)))
                .setWhere(String.format("(%s like '%%%s%%' or %s like '%%%s%%' or (%s||' '||%s like '%%%s%%'))", "firstName", searchString, "lastName", searchString, "firstName", "lastName", searchString))
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName"))));
        query.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"));
        return query.execute();
    }

    @Override
    public QMAttendee getAttendeeFrom(String rowName, String rowValue) {
        // rowName is used as the column name and rowValue as its value. Only qmActive is checked,
        // so unpublished attendees can still be found. The resulting cursor is handed to
        // init(Cursor).
        return init(createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause(rowName, rowValue)
                .execute());
    }

    @Override
    public Cursor getUniversalAttendeesFilter(String filter) {
        filter = filter.replace("'", "''");
        // Names are matched against both an upper-case and a lower-case copy of the text, for
        // example "Ann" is tried as ANN and ann. company and the additional fields are matched
        // with the text as typed.
        String uFilter = filter.toUpperCase();
        String lFilter = filter.toLowerCase();
        // setWhereOr joins the twelve contains-tests, so a row matches if any one of them matches.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhereOr(String.format("firstName like '%%%s%%'", uFilter),
                        String.format("firstName like '%%%s%%'", lFilter),
                        String.format("lastName like '%%%s%%'", uFilter),
                        String.format("lastName like '%%%s%%'", lFilter),
                        String.format("firstName||' '||lastName like '%%%s%%'", uFilter),
                        String.format("firstName||' '||lastName like '%%%s%%'", lFilter),
                        String.format("company like '%%%s%%'", filter),
                        String.format("additionalField1 like '%%%s%%'", filter),
                        String.format("additionalField2 like '%%%s%%'", filter),
                        String.format("additionalField3 like '%%%s%%'", filter),
                        String.format("additionalField4 like '%%%s%%'", filter),
                        String.format("additionalField5 like '%%%s%%'", filter))
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName"))))
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"));
        return query.execute();
    }

    @Override
    public Cursor getAttendeesInList(SortedList<QMAttendeeLikeMindedness> sortedList) {
        // The ids come back already quoted and comma-separated from generateAttendeeIdList.
        String attendeeNames = generateAttendeeIdList(sortedList);
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhere("attendeeId" + " IN (" + attendeeNames + ") ")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"), QMDatabaseQuery.noCase("company"));
        return query.execute();
    }

    @Override
    public Cursor getAttendeesInListOfIds(List<String> attendeeIds) {
        // For ids ["a1", "b'2"] the loop builds 'a1','b''2'. A null or empty list leaves the
        // string empty and the clause reads attendeeId IN () .
        String attendeesIdInStr = "";
        if (attendeeIds != null) {
            for (int i = 0; i < attendeeIds.size(); i++){
                String attendeeId = attendeeIds.get(i);
                if (i > 0) {
                    attendeesIdInStr += ",";
                }
                attendeesIdInStr += quoteLiteral(attendeeId);
            }
        }

        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhere("attendeeId" + " IN (" + attendeesIdInStr + ") ")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"), QMDatabaseQuery.noCase("company"));
        return query.execute();
    }

    /**
     * Builds the IN list from each entry's attendee id, in the sorted list's order, with commas
     * only between items. A null list gives an empty string.
     */
    protected String generateAttendeeIdList(SortedList<QMAttendeeLikeMindedness> sortedList) {
        String uniqueSessionIds = "";
        if (sortedList != null){
            for (int i = 0; i < sortedList.size(); i++){
                QMAttendeeLikeMindedness attendeeLikeMinded = sortedList.get(i);
                if (i > 0) {
                    uniqueSessionIds += ",";
                }
                uniqueSessionIds += quoteLiteral(attendeeLikeMinded.getAttendeeId());
            }
        }
        return uniqueSessionIds;
    }

    /**
     * Wraps the value in single quotes after doubling any inner quote. String.valueOf turns a null
     * value into the text null, giving 'null'.
     */
    private static String quoteLiteral(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    public String[] getColumnNames() {
        // Column names of the attendee table as this DAO reports them to QMBaseDAO.
        return new String[]{"_id", "qmActive", "attendeeId", "firstName", "lastName",
                "sortOrder", "publish", "company", "title",
                "email", "phone", "bio", "website",
                "smallImageUrl", "mediumImageUrl", "largeImageUrl",
                "allowEmail", "allowPhone", "allowMessage",
                "pinId", "additionalField1", "additionalField2",
                "additionalField3", "additionalField3", "additionalField4", "additionalField5"
        };
    }
}
