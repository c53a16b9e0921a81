package com.dralatix.conference.exhibitors.dao;

import android.database.Cursor;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.interactivemaps.dao.LandmarkFilterableDAO;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

/**
 * Base exhibitor DAO; holds the multi-event manager so implementations can find the current
 * event's interactive map.
 */
public abstract class ExhibitorDAO extends QMBaseDAO<QMExhibitor> implements QMObjectTypeNameProvider, LandmarkFilterableDAO {

    public ExhibitorDAO(QMContext context,
                        QMLocaleAccessor localeAccessor,
                        QMDatabaseManager databaseManager,
                        QMMultiEventManager multiEventManager) {
        super(context, localeAccessor, databaseManager);
        this.multiEventManager = multiEventManager;
    }
    QMMultiEventManager multiEventManager;

    /**
     * The object type name of exhibitors; landmarks reference exhibitors with this name
     * as their table reference.
     */
    @Override
    public String getObjectTypeName() {
        // Must match Landmarks.tableReference for exhibitor landmarks, since the landmark queries
        // filter on this value.
        return "Exhibitors";
    }

    /**
     * whereClause is appended to the query as raw SQL, so callers must escape any user text inside
     * it.
     */
    public abstract Cursor getEntitiesListFilteredByConstraintAndCategory(String whereClause, String categoryIds);

    public abstract Cursor getExhibitorsListSortedByCompany();

    /**
     * columnToFilter is inserted into the SQL as a column name, so it must be an Exhibitors
     * column, not user input.
     */
    public abstract Cursor getExhibitorsFilter(String columnToFilter,String filterText);

    /**
     * Produces a search filter query to search across all searchable exhibitor fields with
     * the same search query;
     * @param filterText the search query to filter with
     */
    public abstract Cursor getUniversalExhibitorsFilter(String filterText);

    /**
     * pass a map, or null to look up the interactive map of the current event
     */
    public abstract Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String filterText, QMMap map);

    /**
     * pass a map, or null to look up the interactive map of the current event
     */
    public abstract Cursor getExhibitorsWithLandmarkFilterByName(String filterText,QMMap map);

    /**
     * Returns exhibitors linked to the given landmark through Landmarks.tableId.
     */
    public abstract Cursor getExhibitorsWithValidLandmark(String landmarkId);

}
