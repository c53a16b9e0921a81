/*
 * Reads exhibitors from the Exhibitors table of the ConferenceDB database, building each query
 * with createQuery and QMDatabaseQuery. Results come back as a Cursor, or as QMExhibitor objects
 * through the init overloads. The listing queries keep only rows whose qmActive is 1. Free-text
 * filters are quote-escaped and wrapped in like '%...%' patterns. The landmark searches join
 * Landmarks for one map; when no map is passed, they resolve it from the current event's
 * interactiveMapId literal and fall back to a plain column filter when no map is found.
 */
package com.dralatix.conference.exhibitors.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class ExhibitorDAOImpl extends ExhibitorDAO {

    public ExhibitorDAOImpl(QMContext context,
                            QMLocaleAccessor localeAccessor,
                            QMDatabaseManager databaseManager,
                            QMMultiEventManager multiEventManager) {
        super(context, localeAccessor, databaseManager, multiEventManager);
    }

    // doubles single quotes so the value stays inside an SQL string literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public QMExhibitor init() {
        // Each init overload passes this DAO's database context and manager to QMExhibitor, along
        // with the given cursor, row or id.
        return new QMExhibitor(getDbContext(), getDBManager());
    }

    @Override
    public QMExhibitor init(Cursor cursorItem) {
        return new QMExhibitor(getDbContext(), getDBManager(), cursorItem);
    }

    @Override
    public QMExhibitor init(Cursor cursor, int row) {
        return new QMExhibitor(getDbContext(), getDBManager(), cursor, row);
    }
    @Override
    public QMExhibitor init(String rowId) {
        return new QMExhibitor(getDbContext(), getDBManager(), rowId);
    }
    @Override
    public QMExhibitor init(long rowId) {
        return new QMExhibitor(getDbContext(), getDBManager(), rowId);
    }

    @Override
    public Cursor getListingData() {
        // Builds the same query as getExhibitorsListSortedByCompany: active exhibitors ordered
        // first by QMDatabaseQuery.indexLetter of the noCase company expression, then by that
        // expression itself.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Exhibitors")
                .setWhereClause("qmActive", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase("company")))
                .setOrderBy(QMDatabaseQuery.noCase("company"))
                .execute();
    }

    @Override
    public Cursor getExhibitorsListSortedByCompany(){
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Exhibitors")
                .setWhereClause("qmActive", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase("company")))
                .setOrderBy(QMDatabaseQuery.noCase("company"))
                .execute();

    }

    @Override
    public Cursor getExhibitorsFilter(String columnToFilter,String filterText){
        // columnToFilter is inserted into the SQL as given, so it must name an Exhibitors column
        // such as company or boothNumber; only filterText is escaped. For example, filtering ab on
        // company gives Exhibitors.company like '%ab%'.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom("Exhibitors")
                .setWhereOr(String.format("Exhibitors." + columnToFilter + " like '%%%s%%' ", escapeQuotes(filterText)))
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase("company")))
                .setOrderBy(QMDatabaseQuery.noCase("company"))
                .execute();
    }

    @Override
    public Cursor getUniversalExhibitorsFilter(String filterText){
        // Both patterns go to setWhereOr, so a row matches when either its company or its
        // boothNumber contains the text.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom("Exhibitors")
                .setWhereOr(String.format("Exhibitors.company like '%%%s%%' ", escapeQuotes(filterText)),
                            String.format("Exhibitors.boothNumber like '%%%s%%' ", escapeQuotes(filterText)))
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase("company")))
                .setOrderBy(QMDatabaseQuery.noCase("company"))
                .execute();
    }

    @Override
    public Cursor getEntitiesListFilteredByConstraintAndCategory(String filter, String categoryId) {
        // Here the first argument is raw search text rather than a WHERE clause; it is escaped and
        // wrapped into the country, company and boothNumber condition below.
        String escapedFilter = escapeQuotes(filter);
        String whereClause = String.format("("
                + "Exhibitors.country like '%%%s%%' OR "
                + "Exhibitors.company like '%%%s%%' OR "
                + "Exhibitors.boothNumber like '%%%s%%'"
                +")",escapedFilter,escapedFilter,escapedFilter);
        // Exhibitors are joined to CategoryEntityLinks by entityId and exhibitorId, and on to
        // Categorys by categoryId. The link must point to the given category with entityName
        // Exhibitors. The exhibitor, the link and the category must all have qmActive 1.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom("Exhibitors")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "CategoryEntityLinks", "entityId", "exhibitorId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Categorys", "categoryId", "CategoryEntityLinks", "categoryId")
                .setWhereClause("CategoryEntityLinks", "categoryId", categoryId)
                .setWhereClause("CategoryEntityLinks", "entityName", "Exhibitors")
                .setWhereClause("Categorys", "entityName", "Exhibitors")
                .setWhereClause("Categorys", "qmActive", "1")
                .setWhereClause("CategoryEntityLinks", "qmActive", "1")
                .setWhereClause("Exhibitors", "qmActive", "1")
                .setWhere(whereClause)
                .setOrderBy(QMDatabaseQuery.noCase("company"))
                .execute();
    }

    @Override
    public Cursor getExhibitorsWithLandmarkFilterByName(String filterString, QMMap map) {
        // With no map given, the map comes from the interactiveMapId literal of the current event,
        // or of the container event when the current id resolves to no event. A blank literal, or
        // a map that does not exist, leaves map null, and the search then falls back to
        // getExhibitorsFilter on company without the landmark join.
        if(map == null){
            QMQuickEvent quickEvent = multiEventManager.getQuickEvent(multiEventManager.getCurrentQuickEventId());
            if(quickEvent == null){
                quickEvent = multiEventManager.getContainerQuickEvent();

            }
            if(!TextUtils.isEmpty(quickEvent.getLiteralDAO().getLiteralStringByKey("interactiveMapId"))){
                map = new QMMap(getDbContext(), getDBManager(), quickEvent.getLiteralDAO().getLiteralStringByKey("interactiveMapId"));
                if(!map.exists()){
                    map = null;
                }
            }
            if(map == null){
                return getExhibitorsFilter("company",filterString);
            }
        }
        // Returns only exhibitors that have a landmark on this map whose tableReference equals
        // getObjectTypeName, matched by company.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom("Exhibitors")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Landmarks", "tableId", "exhibitorId")
                .setWhereClause("Exhibitors.qmActive", "1")
                .setWhereClause("Landmarks.mapId", map.getMapId())
                .setWhereClause("Landmarks.tableReference", getObjectTypeName())
                .setWhereOr(String.format("Exhibitors.company like '%%%s%%'", escapeQuotes(filterString)))
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase("company")))
                .setOrderBy(QMDatabaseQuery.noCase("company"))
                .execute();
    }

    @Override
    public Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String filterString, QMMap map) {
        // Resolves the map exactly as the name search does, but falls back to a boothNumber filter
        // when no map is found.
        if(map == null){
            QMQuickEvent quickEvent = multiEventManager.getQuickEvent(multiEventManager.getCurrentQuickEventId());
            if(quickEvent == null){
                quickEvent = multiEventManager.getContainerQuickEvent();

            }
            if(!TextUtils.isEmpty(quickEvent.getLiteralDAO().getLiteralStringByKey("interactiveMapId"))){
                map = new QMMap(getDbContext(), getDBManager(), quickEvent.getLiteralDAO().getLiteralStringByKey("interactiveMapId"));
                if(!map.exists()){
                    map = null;
                }
            }
            if(map == null){
                return getExhibitorsFilter("boothNumber",filterString);
            }
        }
        // Uses the same landmark join as the name search, matching on boothNumber while still
        // ordering by company.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom("Exhibitors")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Landmarks", "tableId", "exhibitorId")
                .setWhereClause("Exhibitors.qmActive", "1")
                .setWhereClause("Landmarks.mapId", map.getMapId())
                .setWhereClause("Landmarks.tableReference", getObjectTypeName())
                .setWhereOr(String.format("Exhibitors.boothNumber like '%%%s%%'", escapeQuotes(filterString)))
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase("company")))
                .setOrderBy(QMDatabaseQuery.noCase("company"))
                .execute();
    }

    @Override
    public QMDatabaseQuery getListingQuery() {
        // Returns the query unexecuted, so the caller can extend it before running; its conditions
        // and order match getListingData.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Exhibitors")
                .setWhereClause("Exhibitors", "qmActive", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase("company")))
                .setOrderBy(QMDatabaseQuery.noCase("company"));
    }

    @Override
    public Cursor getExhibitorsWithValidLandmark(String landmarkId) {
        // Joins Landmarks on tableId and exhibitorId, keeps exhibitors linked to the given
        // landmarkId, and sets no sort order.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom("Exhibitors")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Landmarks", "tableId", "exhibitorId")
                .setWhere("qmActive", "1")
                .setWhere("qmActive", "1")
                .setWhere("Landmarks", "landmarkId", landmarkId)
                .execute();
    }

    @Override
    public String[] getSearchColumnNames() {
        // These are the same two columns that getUniversalExhibitorsFilter matches against.
        return new String[]{"company", "boothNumber"};
    }

    @Override
    public String[] getColumnNames() {
        // Both _id and exhibitorId appear in this list; exhibitorId is the object id, as
        // getObjectIdColumnName returns.
        return new String[]{"_id", "qmActive", "exhibitorId", "company", "address", "city",
                "state", "zipCode", "country", "url", "phone", "imageUrl", "description",
                "boothNumber", "mainContactFirstName", "mainContactLastName", "mainContactEmail",
                "mainContactTitle", "mainContactPhone", "sortOrder", "email"};
    }

    @Override
    public String getObjectIdColumnName() {
        return "exhibitorId";
    }

    @Override
    public String getTableName() {
        return "Exhibitors";
    }
}
