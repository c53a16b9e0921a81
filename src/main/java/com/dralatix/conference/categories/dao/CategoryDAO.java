/*
 * Declares the category data-access contract for one kind of categorised entity. Subclasses name
 * the entity's table, id, publish, alpha-index and sort columns, and the query methods use those
 * names to join the entity to the shared category tables. The constructor only forwards its
 * collaborators to QMBaseDAO.
 */
package com.dralatix.conference.categories.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class CategoryDAO extends QMBaseDAO<QMCategoryObject>{
	
	public abstract String[] getEntitySortColumns();
	
	public abstract String getEntityTableName();
	
	public abstract String getEntityName();

	public abstract String getEntityIdColumnName();
	
	public abstract String getEntityPublishColumnName();
	
	public abstract String getEntityAlphaIndexColumn();
	
	/**
	 * The first argument is a raw where-clause fragment, applied on top of the category and entity
	 * filters.
	 */
	protected abstract Cursor getEntitiesListFilteredByConstraintAndCategory(String selection, String categoryId);

	public abstract Cursor getEntitiesListByCategory(String categoryId);
	
	public abstract Cursor getCategoriesListWithin(String parentGroupId);
	
	public abstract Cursor getRootLevelCategories();
	
	public abstract Cursor getCategoryFilteredByUniversalFilter(String filter, String categoryId);
	
	public CategoryDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(context, localeAccessor, databaseManager);
	}

}
