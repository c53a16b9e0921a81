/*
 * Decides whether a component shows its items as a category tree, and builds the intents,
 * fragments, cursors and adapters that tree needs. Category mode needs two things: the constructor
 * flag must be "true", and categoryDAO must return at least one root category; prepareMainFragment
 * then swaps in a nested list fragment. A clicked row goes to entity detail when entityDAO accepts
 * its cursor; otherwise it goes to the categories screen, titled with the category name. Row id
 * -100 marks the "All" row that addAllButtonToData puts before the root categories.
 * categoryIdForSearch is shared state: setCurrentCategory sets it, an "All" click clears it, and
 * prepareSearchIntent reads it.
 */
package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.categories.adapter.QMRecyclerViewCategoryCursorAdapter;
import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.nestedLists.QMRecyclerViewNestedListFragment;
import com.dralatix.qmactivity.nestedLists.QMRecyclerViewNestedSocialListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class QMRecyclerViewCategorizedComponentHelper implements
        QMRecyclerViewCategoryListProvider<QMRecyclerViewCursorAdapter, Cursor> {

    public static final String useCategoriesFlag = "useCategories";
    private final QMRecyclerViewStandardListProvider mListProvider;
    /**
     * Category id sent to search as "activeRecordObjectID"; it starts empty and is emptied again
     * whenever the "All" row (-100) is clicked.
     */
    protected String categoryIdForSearch = "";

    private String componentId;
    private String appId;
    private String localizedComponentTitle;
    private Localer localer;
    private boolean componentsCategorySetting;
    private CategoryDAO categoryDAO;
    private QMBaseDAO entityDAO;
    private QMQuickEvent quickEvent;
    private QMStyleSheet styleSheet;

    public QMRecyclerViewCategorizedComponentHelper(String componentId,
                                                    String appId, Localer localer, String categoriesFlag, CategoryDAO categoryDAO, QMQuickEvent quickEvent, QMBaseDAO entityDAO, String localizedComponentTitle, QMRecyclerViewStandardListProvider listProvider) {
        this.componentId = componentId;
        this.appId = appId;
        this.localizedComponentTitle = localizedComponentTitle;
        this.localer = localer;
        // equalsIgnoreCase is called on the literal, so a null or any other flag value turns
        // category mode off instead of throwing.
        this.componentsCategorySetting = "true".equalsIgnoreCase(categoriesFlag);
        this.categoryDAO = categoryDAO;
        this.entityDAO = entityDAO;
        this.quickEvent = quickEvent;
        // The stylesheet comes from quickEvent, so quickEvent must be non-null when this helper is
        // built.
        this.styleSheet = quickEvent.getStyleSheet();
        this.mListProvider = listProvider;
    }

    @Override
    public Intent prepareMainViewIntent(Intent intent) {
        // shouldShowCategoriesView runs a root-category query on every call, so the title depends
        // on the data at the time of the call.
        if (shouldShowCategoriesView()) {
            intent.putExtra("activity_title", localizedComponentTitle);
        }

        return intent;
    }

    @Override
    public QMFragment prepareMainFragment(Bundle bundle, QMFragment f) {
        QMFragment fragment = f;

        // Defaults are built only when no bundle is given; a bundle passed in is used as it is and
        // must already carry component_id and the other keys.
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString("component_id", componentId);
            bundle.putString("snapEventAppId", appId);
            bundle.putString("activity_title", localizedComponentTitle);
        }

        boolean isAllItem = false;
        // An "ID" of -100 means the "All" row was chosen, so the flat fragment f is kept even in
        // category mode; containsKey guards against getLong's 0 default.
        if (bundle.containsKey("ID") && bundle.getLong("ID") == -100L) {
            isAllItem = true;
        }

        if (shouldShowCategoriesView() && !isAllItem) {
            // Only a social provider that reports social enabled gets the social nested fragment;
            // every other case gets the plain nested list.
            if (mListProvider instanceof QMSocialListLoaderProvider) {
                if (((QMSocialListLoaderProvider)mListProvider).isSocialEnabled()) {
                    fragment = new QMRecyclerViewNestedSocialListFragment<>();
                }else{
                    fragment = new QMRecyclerViewNestedListFragment<>();
                }
            }else{
                fragment = new QMRecyclerViewNestedListFragment<>();
            }

        }

        // The arguments go to whichever fragment won, so f gets the same bundle when category view
        // is off or "All" was picked.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent prepareSearchIntent(Context context, Class class1) {
        Intent intent = new Intent(context, class1);
        intent.putExtra("component_id", componentId);
        intent.putExtra("snapEventAppId", appId);
        intent.putExtra("activeRecordObjectID", categoryIdForSearch);

        return intent;
    }

    @Override
    public Intent prepareOnListItemClickedIntent(Context context,
                                                 int listPosition, long rowId, Cursor cursor, Intent entityDetailIntent,
                                                 Intent categoriesIntent) {

        // The row id is stored under "ID" for both targets; prepareMainFragment later reads that
        // key to recognise -100.
        Bundle extras = new Bundle();
        extras.putLong("ID", rowId);

        // Content rows are checked first, so entity rows skip the category title lookup below.
        if (isContent(cursor)) {
            entityDetailIntent.putExtras(extras);
            return entityDetailIntent;
        }

        // Clearing here makes prepareSearchIntent send an empty activeRecordObjectID after "All"
        // is chosen.
        if (rowId == -100L) {
            categoryIdForSearch = "";
        }

        setActivityTitleToCategoryName(rowId, extras);
        categoriesIntent.putExtras(extras);

        return categoriesIntent;
    }

    @Override
    public Fragment prepareOnListItemClickedFragment(Context context,
                                                 int listPosition, long rowId, Cursor cursor, Fragment entityDetailFragment,
                                                 Fragment categoriesFragment) {

        // This mirrors prepareOnListItemClickedIntent, but it merges into existing fragment
        // arguments instead of replacing them. putAll overwrites only "ID" and "activity_title"
        // and keeps the caller's other keys.
        Bundle extras = new Bundle();
        extras.putLong("ID", rowId);

        if (isContent(cursor)) {
            if(entityDetailFragment.getArguments() == null) {
                entityDetailFragment.setArguments(extras);
            } else {
                entityDetailFragment.getArguments().putAll(extras);
            }

            return entityDetailFragment;
        }

        if (rowId == -100L) {
            categoryIdForSearch = "";
        }

        setActivityTitleToCategoryName(rowId, extras);

        if (categoriesFragment.getArguments() == null) {
            categoriesFragment.setArguments(extras);
        } else {
            categoriesFragment.getArguments().putAll(extras);
        }

        return categoriesFragment;
    }

    @Override
    public boolean isCategory(Cursor cursor) {
        return categoryDAO.isValidData(cursor);
    }

    @Override
    public boolean isContent(Cursor cursor) {
        return entityDAO.isValidData(cursor);
    }

    @Override
    public void setCurrentCategory(String categoryId) {
        categoryIdForSearch = categoryId;
    }

    @Override
    public String getCurrentCategory() {
        return categoryIdForSearch;
    }

    /**
     * Opens the root-level cursor only to count its rows and closes it at once; a null cursor or a
     * count of zero leaves the result false.
     */
    protected boolean shouldShowCategoriesView() {
        boolean shouldShowCategoriesView = false;

        if (componentsCategorySetting) {
            Cursor cursor = categoryDAO.getRootLevelCategories();
            if (cursor != null) {
                int rootLevelRecordCount = cursor.getCount();
                cursor.close();
                shouldShowCategoriesView = rootLevelRecordCount > 0;
            }
        }

        return shouldShowCategoriesView;
    }

    /**
     * For a real row it loads the category by row id, takes its title and invalidates the object;
     * for -100 it falls back to the component title. For example, row 42 gets the title of
     * category 42.
     */
    protected void setActivityTitleToCategoryName(long rowId, Bundle bundle) {
        String activityTitle;
        if (rowId != -100L) {
            QMCategoryObject item = categoryDAO.init(rowId);
            activityTitle = item.getTitle();
            item.invalidate();
        } else {
            activityTitle = localizedComponentTitle;
        }

        bundle.putString("activity_title", activityTitle);
    }

    @Override
    public Cursor getCategoriesListData(Context context, String categoryId) {
        // An empty id means the top level: the root categories, with the "All" row in front when
        // needsAllButton agrees.
        if (TextUtility.isEmpty(categoryId)) {
            Cursor rootCategories = categoryDAO.getRootLevelCategories();

            if (needsAllButton()){
                return addAllButtonToData(context, rootCategories);
            } else {
                return rootCategories;
            }

        } else {
            // Inside a category, subcategories win; only when there are none, or the query returns
            // null, are that category's entities listed, so a leaf category shows its entries.
            Cursor categories = categoryDAO.getCategoriesListWithin(categoryId);
            if (categories != null && categories.getCount() > 0) {
                return categories;
            } else {
                Cursor entities = categoryDAO.getEntitiesListByCategory(categoryId);
                return entities;
            }
        }
    }

    @Override
    public QMRecyclerViewCursorAdapter getCategoriesListAdapter(Context context, Cursor cursor) {
        // The adapter gets the same quickEvent, categoryDAO and list provider, so its row clicks
        // go back through mListProvider.
        return new QMRecyclerViewCategoryCursorAdapter(context, cursor, quickEvent, categoryDAO, mListProvider) {};
    }

    @Override
    public String getCategoryIdFrom(long id) {
        // Returns an empty string when categoryDAO.init yields null for the row id.
        String categoryId = "";
        QMCategoryObject categoryObject = categoryDAO.init(id);

        if(categoryObject != null){
            categoryId = categoryObject.getCategoryId();
        }

        if(categoryObject != null) {
            categoryObject.invalidate();
        }
        return categoryId;
    }

    @Override
    public long getCategoryId(String categoryId) {
        // -100 is the default, so an unknown category id maps to the "All" row.
        long rowId = -100L;
        QMCategoryObject categoryObject = categoryDAO.init(categoryId);

        if (categoryObject != null && categoryObject.exists()) {
            rowId = categoryObject.getId();
        }
        if (categoryObject != null) {
            categoryObject.invalidate();
        }
        // When no "All" row is used, the first root category replaces any id found above. This
        // class never takes this branch, because needsAllButton is true.
        if (!needsAllButton()) {
            Cursor rootCategories = categoryDAO.getRootLevelCategories();
            QMCategoryObject firstRootCategoryObject = categoryDAO.init(rootCategories);
            rowId = firstRootCategoryObject.getId();
            firstRootCategoryObject.invalidate();
        }
        return rowId;
    }

    /**
     * Returns the localized title of the "All" category row.
     */
    public String getAllButtonTitle(Context context) {
        return localer.getString(L.LABEL_ALL);
    }

    /**
     * Prepends one synthetic row to the root list, with the same columns as the data: _id -100,
     * categoryId "all", sortOrder 0, qmActive 1, the localized "All" title and the DAO's entity
     * name. Any other column stays null. A null or empty cursor is returned unchanged, so an "All"
     * row never appears alone.
     */
    private Cursor addAllButtonToData(Context context, Cursor data) {
        Cursor mCursor = data;
        if (mCursor != null && mCursor.getCount() > 0) {
            String[] columnNames = mCursor.getColumnNames();
            Object[] values = new Object[columnNames.length];
            MatrixCursor mergeCursor = new MatrixCursor(columnNames);

            for (String columnName : columnNames) {
                if ("_id".equals(columnName)) {
                    values[mCursor.getColumnIndex(columnName)] = -100L;
                } else if ("categoryId".equals(columnName)) {
                    values[mCursor.getColumnIndex(columnName)] = "all";
                } else if ("entityName".equals(columnName)) {
                    values[mCursor.getColumnIndex(columnName)] = categoryDAO.getEntityName();
                } else if ("sortOrder".equals(columnName)) {
                    values[mCursor.getColumnIndex(columnName)] = 0;
                } else if ("qmActive".equals(columnName)) {
                    values[mCursor.getColumnIndex(columnName)] = 1;
                } else if ("title".equals(columnName)) {
                    values[mCursor.getColumnIndex(columnName)] = getAllButtonTitle(context);
                }
            }

            mergeCursor.addRow(values);

            // MergeCursor lists its cursors in order, so the "All" row comes before the real
            // categories.
            return new MergeCursor(new Cursor[]{mergeCursor, mCursor});
        } else {
            return mCursor;
        }
    }

    @Override
    public boolean needsAllButton() {
        return true;
    }
}
