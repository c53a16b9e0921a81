/*
 * Builds cursors over ConferenceDB for categories and the entities linked to them, leaving each
 * subclass to supply the entity's table, id, name, publish and sort columns. Entity lists join the
 * entity table to the category-entity link table on entity id, and the link table to the category
 * table on category id. They keep only rows where all three tables are active and both the link
 * and the category carry this entity name. Two flags fixed at construction shape root-category
 * lookups: one selects the flat query, the other decides whether categories with no linked
 * entities are dropped.
 */
package com.dralatix.conference.categories.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.categories.model.QMCategoryEntityLink;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public abstract class CategoryDAOImpl extends CategoryDAO {
	
	/**
	 * Both flags are set once in the constructor, and showEmptyCategories stores the inverse of
	 * the hideEmptyCategories argument.
	 */
	private boolean useNestedCategories,showEmptyCategories;

	public CategoryDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager,
						   boolean hideEmptyCategories, boolean useNestedCategories) {
		super(context, localeAccessor, databaseManager);
		this.useNestedCategories = useNestedCategories;
		this.showEmptyCategories = !hideEmptyCategories;
	}
	
	@Override
	public QMCategoryObject init() {
		return new QMCategoryObject(this.getDbContext(), this.getDBManager());
	}
	
	@Override
	public QMCategoryObject init(String id) {
		return new QMCategoryObject(this.getDbContext(), this.getDBManager(), id);
	}

	@Override
	public QMCategoryObject init(long rowId) {
		return new QMCategoryObject(this.getDbContext(), this.getDBManager(), rowId);
	}

	@Override
	public QMCategoryObject init(Cursor cursor, int row_index) {
		return new QMCategoryObject(this.getDbContext(), this.getDBManager(), cursor, row_index);
	}

	@Override
	public QMCategoryObject init(Cursor cursor) {
		return new QMCategoryObject(this.getDbContext(), this.getDBManager(), cursor);
	}

	@Override
	public String[] getColumnNames() {
		// The six columns of a category row: the row id, the active flag, and the four columns
		// named by QMCategoryObject's constants.
		return new String[] { "_id", "qmActive", "categoryId", "entityName", "title", "sortOrder" };
	}

	@Override
	public String getEntityAlphaIndexColumn() {
		// Returning null makes the entity list queries skip their setOrderByExact step; a subclass
		// can override this to add an alpha-index ordering.
		return null;
	}

	@Override
	public Cursor getListingData() {

		// Lists every active category whatever its entity name, ordered by sortOrder and then by
		// the title wrapped in noCase.
		QMDatabaseQuery query = this.createQuery(this.getDbContext(), "ConferenceDB");
		query.setSelect("*")
				.setFrom(QMCategoryObject.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(QMCategoryObject.SortOrder,
						QMDatabaseQuery.noCase(QMCategoryObject.Title));
		
		return query.execute();
	}

	@Override
	public Cursor getEntitiesListByCategory(String categoryId){
	
		// Both joins are inner, so an entity appears only when a link row ties it to a category
		// row. Checking the entity name on both the link and the category keeps out rows that
		// belong to other entity types.
		QMDatabaseQuery query = this.createQuery(this.getDbContext(), "ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom(this.getEntityTableName())
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.EntityId,
						this.getEntityIdColumnName())
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMCategoryObject.TABLE_NAME, QMCategoryObject.CategoryId,
						QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.CategoryId)
				.setWhereClause(QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.CategoryId,
						categoryId)
				.setWhereClause(QMCategoryObject.TABLE_NAME, QMCategoryObject.EntityName,
						this.getEntityName())
				.setWhereClause(QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.EntityName,
						this.getEntityName())
				.setWhereClause(QMCategoryObject.TABLE_NAME, "qmActive", "1")
				.setWhereClause(QMCategoryEntityLink.TABLE_NAME, "qmActive", "1")
				.setWhereClause(this.getEntityTableName(), "qmActive", "1");

		// The alpha-index ordering is added only when a column name is given, and it goes in
		// before the subclass sort columns.
		final String entityAlphaIndex = getEntityAlphaIndexColumn();
		if(!TextUtils.isEmpty(entityAlphaIndex)) {
			query.setOrderByExact(entityAlphaIndex);
		}

		query.setOrderBy(this.getEntitySortColumns());

		// The publish filter is optional: if the publish column name is empty, unpublished
		// entities are returned too.
		if (!TextUtility.isEmpty(this.getEntityPublishColumnName())) {
			query.setWhereClause(this.getEntityTableName(), this.getEntityPublishColumnName(), "1");
		}
		
		return query.execute();
	}
	
	@Override
	public Cursor getEntitiesListFilteredByConstraintAndCategory(String constraint, String categoryId){
	
		// Uses the same joins and filters as getEntitiesListByCategory and appends the caller's
		// constraint verbatim through setWhere, so it must be a valid where fragment over the
		// joined tables.
		QMDatabaseQuery query = this.createQuery(this.getDbContext(), "ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom(this.getEntityTableName())
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.EntityId,
						this.getEntityIdColumnName())
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMCategoryObject.TABLE_NAME, QMCategoryObject.CategoryId,
						QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.CategoryId)
				.setWhereClause(QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.CategoryId,
						categoryId)
				.setWhereClause(QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.EntityName,
						this.getEntityName())
				.setWhereClause(QMCategoryObject.TABLE_NAME, QMCategoryObject.EntityName,
						this.getEntityName())
				.setWhereClause(QMCategoryObject.TABLE_NAME, "qmActive", "1")
				.setWhereClause(QMCategoryEntityLink.TABLE_NAME, "qmActive", "1")
				.setWhereClause(this.getEntityTableName(), "qmActive", "1")
				.setWhere(constraint);

		final String entityAlphaIndex = getEntityAlphaIndexColumn();
		if(!TextUtils.isEmpty(entityAlphaIndex)) {
			query.setOrderByExact(entityAlphaIndex);
		}

		query.setOrderBy(this.getEntitySortColumns());

		if (!TextUtility.isEmpty(this.getEntityPublishColumnName())) {
			query.setWhereClause(this.getEntityTableName(), this.getEntityPublishColumnName(), "1");
		}

		return query.execute();
	}

	@Override
	public Cursor getRootLevelCategories() {
		// Only the flat mode builds a query; with nested categories enabled the method returns
		// null, so callers have to check for it.
		if(!useNestedCategories){
		QMDatabaseQuery query = this.createQuery(this.getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMCategoryObject.TABLE_NAME)
				.addDistinct()
				.setWhereClause(QMCategoryObject.TABLE_NAME, "qmActive", "1")
				.setWhereClause(QMCategoryObject.TABLE_NAME, QMCategoryObject.EntityName, this.getEntityName())
				.setOrderBy(QMCategoryObject.SortOrder, QMDatabaseQuery.noCase(QMCategoryObject.Title));
		
		// Only categories linked to at least one (published) entity
		if(!showEmptyCategories){
			// Joining the link table on category id is what removes categories that have no link
			// row.
			query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMCategoryEntityLink.TABLE_NAME,
                    QMCategoryEntityLink.CategoryId, QMCategoryObject.CategoryId);
			// The entity join, and with it the publish filter, is added only when the subclass
			// names both the entity table and its id column. Without them, any link row is enough
			// to keep a category.
			if(!TextUtility.isEmpty(this.getEntityTableName()) && !TextUtility.isEmpty(this.getEntityIdColumnName())){
				query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, this.getEntityTableName(),
                        this.getEntityIdColumnName(), QMCategoryEntityLink.TABLE_NAME, QMCategoryEntityLink.EntityId);
				if(!this.getEntityPublishColumnName().isEmpty()){
					query.setWhereClause(this.getEntityTableName(), this.getEntityPublishColumnName(), "1");
				}
			}
		}
		
		return query.execute();
		}
		
		return null;
	}

	@Override
	public Cursor getCategoriesListWithin(String parentGroupId) {
		if(useNestedCategories){
			return null;
		}
		return null;
	}

}
