/*
 * Supplies the exhibitor table, id column and sort column to the inherited category DAO. A
 * free-text search becomes an SQL condition over country, company and booth number, which is
 * handed on with a category id to the inherited category-filtered listing query.
 */
package com.dralatix.conference.exhibitors.category.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class ExhibitorCategoryDAOImpl extends CategoryDAOImpl{
    protected static final String ExhibitorsEntityName = "Exhibitors";

    public ExhibitorCategoryDAOImpl(QMContext context,
                   QMLocaleAccessor localeAccessor,
                   QMDatabaseManager databaseManager,
                   boolean sortEntity,
                   boolean sortCategory
    ) {
        super(context, localeAccessor, databaseManager, sortEntity, sortCategory);

    }

    @Override
    public String[] getEntitySortColumns()
    {
        // The column is qualified with the table name, giving Exhibitors.company, and is wrapped
        // by QMDatabaseQuery.noCase.
        return new String[]{QMDatabaseQuery.noCase(ExhibitorsEntityName + ".company")};
    }

    @Override
    public String getEntityName() {
        return ExhibitorsEntityName;
    }

    @Override
    public String getEntityTableName() {
        return ExhibitorsEntityName;
    }

    @Override
    public String getEntityIdColumnName() {
        return "exhibitorId";
    }

    @Override
	public String getEntityPublishColumnName() {
		return "";
    }

    @Override
    public Cursor getCategoryFilteredByUniversalFilter(String filterString, String categoryId){
        // doubles single quotes so the filter stays inside the SQL string literals
        String escapedFilter = filterString == null ? null : filterString.replace("'", "''");
        // Each %%s%% yields a literal % around the value, so the filter ab becomes
        // (Exhibitors.country like '%ab%' OR Exhibitors.company like '%ab%' OR
        // Exhibitors.boothNumber like '%ab%'). A null filter is formatted as the text null.
        String whereClause = String.format("("
                + ExhibitorsEntityName + ".country like '%%%s%%' OR "
                + ExhibitorsEntityName + ".company like '%%%s%%' OR "
                + ExhibitorsEntityName + ".boothNumber like '%%%s%%'"
                +")",escapedFilter,escapedFilter,escapedFilter);
        return this.getEntitiesListFilteredByConstraintAndCategory(whereClause, categoryId);
    }
}
