/*
 * Specializes the shared category DAO for attendees. It supplies the entity name, table, id and
 * publish columns, an alpha-index expression and a sort order that the base class uses to build
 * its category queries. It also adds a lookup of the active categories linked to one attendee and
 * a free-text attendee search inside a category.
 */
package com.dralatix.conference.attendees.category.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class AttendeeCategoryDAOImpl extends CategoryDAOImpl {

    protected static final String AttendeesEntityName = "Attendees";

    public AttendeeCategoryDAOImpl(QMContext dbContext, QMLocaleAccessor qmEventLocaleManager, QMDatabaseManager databaseManager, boolean hideEmptyCategories, boolean useNestedCategories) {
        super(dbContext, qmEventLocaleManager, databaseManager, hideEmptyCategories, useNestedCategories);
    }

    @Override
    public String getEntityName() {
        return AttendeesEntityName;
    }

    @Override
    public String getEntityTableName() {
        return "Attendees";
    }

    @Override
    public String getEntityAlphaIndexColumn() {
        // Groups rows by the first letter of lastName, compared without regard to case.
        return QMDatabaseQuery.noCase(QMDatabaseQuery.indexLetter("Attendees.lastName"));
    }

    @Override
    public String getEntityIdColumnName() {
        return "attendeeId";
    }

    @Override
    public String getEntityPublishColumnName() {
        return "publish";
    }

    @Override
    public String[] getEntitySortColumns() {
        // Rows order by sortOrder first, then by last name, first name and company, each compared
        // without case.
        return new String[]{"Attendees.sortOrder", QMDatabaseQuery.noCase("Attendees.lastName"), QMDatabaseQuery.noCase("Attendees.firstName"), QMDatabaseQuery.noCase("Attendees.company")};
    }

    /**
     * @param entityId an attendeeId
     * @return the active attendee categories linked to the given attendee
     */
    public Cursor getCategoriesListFilteredByAttendees(String entityId) {
        // Joins categories to their links on categoryId. Both the link and the category must carry
        // the "Attendees" entity name and be qmActive, so categories of other entity types never
        // match.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Categorys")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "CategoryEntityLinks", "categoryId",
                        "Categorys", "categoryId")
                .setWhereClause("CategoryEntityLinks", "entityId", entityId)
                .setWhereClause("CategoryEntityLinks", "entityName", this.getEntityName())
                .setWhereClause("Categorys", "entityName", this.getEntityName())
                .setWhereClause("Categorys", "qmActive", "1")
                .setWhereClause("CategoryEntityLinks", "qmActive", "1");
        return query.execute();
    }

    @Override
    public Cursor getCategoryFilteredByUniversalFilter(String filter, String categoryId) {
        // Doubling single quotes keeps the text inside the SQL literal. For example O'Neil becomes
        // O''Neil and gives LIKE '%O''Neil%'. filter must not be null, since replace is called on
        // it directly.
        filter = filter.replace("'", "''");
        // In the format string "%%" prints a literal percent, so each "%%%s%%" becomes a contains
        // match. The full-name clause also lets "Ann Lee" match firstName Ann with lastName Lee.
        String criteria = "Attendees.firstName" + " LIKE '%%%s%%' OR " + "Attendees.lastName" + " LIKE '%%%s%%' OR (" + "Attendees.firstName" + "||' '||" + "Attendees.lastName" + " LIKE '%%%s%%') OR " + "Attendees" + "." + "title" + " LIKE '%%%s%%' OR " + "Attendees" + "." + "company" + " LIKE '%%%s%%'";
        String innerWhere = "(" + String.format(criteria, filter, filter, filter, filter, filter) + ")";

        // The OR group is wrapped in parentheses so the publish test applies to every alternative
        // rather than to the first one only.
        final String filterCriteria = "Attendees.publish = '1' AND " + innerWhere;
        return getEntitiesListFilteredByConstraintAndCategory(filterCriteria, categoryId);
    }
}
