/*
 * Decides whether a component's list opens as a category tree or as plain content, and builds the
 * intents, fragments and cursors for each level. Category view requires a setting equal to "true"
 * and at least one root category. On a list click, whichever DAO accepts the cursor row decides
 * the target. Entity rows go to the content target. Category rows go to the category target, with
 * the title set to the category's name. The id -100 marks a synthetic All row placed before the
 * root list; it keeps the component title and clears categoryIdForSearch, which setCurrentCategory
 * and the click handlers share and prepareSearchIntent reads.
 */
package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.categories.adapter.CategoryWidgetCursorAdapter;
import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.nestedLists.QMNestedListFragment;
import com.dralatix.qmactivity.nestedLists.QMNestedSocialListFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

@Deprecated
public class QMCategorizedComponentHelper implements QMCategoryListProvider<QMCursorBaseAdapter2, Cursor>{

    public static final String useCategoriesFlag = "useCategories";

    private final QMStandardListProvider mListProvider;
    private CategoryDAO categoryDAO;
    private Localer localer;
    private QMQuickEvent quickEvent;
    private QMStyleSheet styleSheet;
    private QMBaseDAO entityDAO;
    private String componentId;
    private String appId;
    private String localizedComponentTitle;
    private boolean componentsCategorySetting;
    /**
     * Empty after construction and again after the All row (id -100) is clicked.
     */
    protected String categoryIdForSearch = "";

    public QMCategorizedComponentHelper(String componentId,
                                        String appId,
                                        Localer localer,
                                        String componentsCategorySetting,
                                        CategoryDAO categoryDAO,
                                        QMQuickEvent quickEvent,
                                        QMBaseDAO entityDAO,
                                        String localizedComponentTitle,
                                        QMStandardListProvider listProvider){

        this.componentId = componentId;
        this.appId = appId;
        this.localizedComponentTitle = localizedComponentTitle;
        this.localer = localer;
        // Any value other than a case-insensitive "true", including null, turns category view off.
        this.componentsCategorySetting = "true".equalsIgnoreCase(componentsCategorySetting);
        this.categoryDAO = categoryDAO;
        this.entityDAO = entityDAO;
        this.quickEvent = quickEvent;
        // quickEvent must not be null, since its style sheet is read here.
        this.styleSheet = quickEvent.getStyleSheet();
        this.mListProvider = listProvider;
    }

    @Override
    public Intent prepareMainViewIntent(Intent newMainViewIntent) {
        // The title extra is added only in category mode; otherwise the intent passes through
        // unchanged.
        if (shouldShowCategoriesView()) {
            newMainViewIntent.putExtra("activity_title", localizedComponentTitle);
        }

        return newMainViewIntent;
    }

    @Override
    public QMFragment prepareMainFragment(Bundle newMainFragmentBundle, QMFragment fragment) {
        // With no bundle, a fresh one is filled with the component id, app id and title; a bundle
        // passed in is used as is.
        if(newMainFragmentBundle == null){
            newMainFragmentBundle = new Bundle();
            newMainFragmentBundle.putString("component_id", componentId);
            newMainFragmentBundle.putString("snapEventAppId", appId);
            newMainFragmentBundle.putString("activity_title", localizedComponentTitle);
        }
        boolean isAllListItemSelected = false;
        // -100 is the All row's id, so a fragment opened from it keeps the flat list instead of a
        // nested one.
        if (newMainFragmentBundle.containsKey("ID") &&
           newMainFragmentBundle.getLong("ID") == -100L){
            isAllListItemSelected = true;
        }
        if (shouldShowCategoriesView() && !isAllListItemSelected) {
            // Nested List Fragment
            if(mListProvider instanceof QMSocialListLoaderProvider && ((QMSocialListLoaderProvider) mListProvider).isSocialEnabled()) {
                fragment = new QMNestedSocialListFragment<>();
            } else {
                fragment = new QMNestedListFragment<>();
            }
        }

        // The fragment passed in is kept when category view is off or All is selected.
        fragment.setArguments(newMainFragmentBundle);
        return fragment;
    }

    @Override
    public Intent prepareSearchIntent(Context context, Class searchActivityClass) {
        Intent searchIntent = new Intent(context, searchActivityClass);
        searchIntent.putExtra("component_id", this.componentId);
        searchIntent.putExtra("snapEventAppId", this.appId);
        // Until a category is set this is empty, so a fresh helper's search carries no category.
        searchIntent.putExtra("activeRecordObjectID", this.categoryIdForSearch);
        return searchIntent;
    }

    @Override
    public Intent prepareOnListItemClickedIntent(final Context context,
                                                 int position,
                                                 long id,
                                                 Cursor data,
                                                 Intent contentIntent,
                                                 Intent categoryIntent) {
        Bundle args = new Bundle();
        // Only the row id is sent; the receiving screen resolves it.
        args.putLong("ID", id );

        // Entity rows go to content; anything else, including the All row, is treated as a
        // category.
        if(isContent(data)){
            contentIntent.putExtras(args);
            return contentIntent;
        } else {
            if(id == -100L){
                this.categoryIdForSearch = "";
            }
            // The title comes from the category's DAO record; for -100 the component title is
            // used.
            setActivityTitleToCategoryName(id, args);
            categoryIntent.putExtras(args);
            return categoryIntent;
        }
    }

    @Override
    public Fragment prepareOnListItemClickedFragment(Context context, int position, long id, Cursor data, Fragment contentFragment, Fragment categoryFragment) {
        Bundle args = new Bundle();

        //This component doesn't keep track of categories and can only send in ids.
        args.putLong("ID", id );

        if(isContent(data)){
            // Existing arguments are merged rather than replaced, so extras already on the
            // fragment survive.
            if(contentFragment.getArguments() == null){
                contentFragment.setArguments(args);
            } else {
                contentFragment.getArguments().putAll(args);
            }
            return contentFragment;
        } else {
            if(id == -100L){
                this.categoryIdForSearch = "";
            }
            setActivityTitleToCategoryName(id, args);
            if(categoryFragment.getArguments() == null){
                categoryFragment.setArguments(args);
            } else {
                categoryFragment.getArguments().putAll(args);
            }
            return categoryFragment;

        }
    }

    @Override
    public boolean isCategory(Cursor data) {
        return this.categoryDAO.isValidData(data);
    }

    @Override
    public boolean isContent(Cursor data) {
        return this.entityDAO.isValidData(data);
    }

    @Override
    public void setCurrentCategory(String categoryId) {
        this.categoryIdForSearch = categoryId;
    }


    @Override
    public String getCurrentCategory() {
        return this.categoryIdForSearch;
    }

    /**
     * Queries root categories on each call and closes the cursor. A null cursor or zero rows means
     * no category view. Example: setting "TRUE" with 3 root categories gives true.
     */
    protected boolean shouldShowCategoriesView() {
        if (componentsCategorySetting) {
            Cursor cursor = this.categoryDAO.getRootLevelCategories();
            if (cursor != null) {
                int cursorCount = cursor.getCount();
                cursor.close();
                return cursorCount > 0;
            }
        }

        return false;
    }

    protected void setActivityTitleToCategoryName(long id, Bundle args) {

        String title = localizedComponentTitle;

        if (id != -100L) {
            // The category object is invalidated once its title is read.
            QMCategoryObject categoryObject = this.categoryDAO.init(id);
            title = categoryObject.getTitle();
            categoryObject.invalidate();
        }

        args.putString("activity_title", title);
    }

    @Override
    public Cursor getCategoriesListData(Context context, String categoryId) {
        Cursor data;
        // An empty id means the top level: root categories, with All placed first since
        // needsAllButton returns true here.
        if(TextUtility.isEmpty(categoryId)){
            data = categoryDAO.getRootLevelCategories();

            if (needsAllButton()) {
                data = addAllButtonToData(context, data);
            }

        } else {
            data = categoryDAO.getCategoriesListWithin(categoryId);
            // A category with no subcategories lists its entities instead, so leaf categories show
            // content.
            if(data == null || data.getCount() <= 0) {
                data = categoryDAO.getEntitiesListByCategory(categoryId);
            }
        }
        return data;
    }

    @Override
    public QMCursorBaseAdapter2 getCategoriesListAdapter(Context context, Cursor data) {
        return new CategoryWidgetCursorAdapter(context, data, quickEvent, styleSheet, categoryDAO, mListProvider);
    }

    @Override
    public String getCategoryIdFrom(long id) {
        // An id with no category yields the empty string.
        QMCategoryObject category = categoryDAO.init(id);
        String categoryId = "";
        if(category != null) {
            categoryId = category.getCategoryId();
        }
        if(category != null) {
            category.invalidate();
        }
        return categoryId;
    }

    @Override
    public long getCategoryId(String categoryId) {
        QMCategoryObject category = categoryDAO.init(categoryId);
        // A missing category yields -100, the same id the All row uses.
        long id = -100L;
        if(category!=null && category.exists()) {
            id = category.getId();
        }

        if(category != null) {
            category.invalidate();
        }

        // This block is skipped while needsAllButton returns true; if a subclass returns false,
        // the first root category's id replaces the lookup result.
        if(!needsAllButton()) {
            Cursor firstCategory = categoryDAO.getRootLevelCategories();
            category = categoryDAO.init(firstCategory);
            id = category.getId();
            category.invalidate();
        }

        return id;
    }

    public String getAllButtonTitle(Context context) {
        return localer.getString(L.LABEL_ALL);
    }

    /**
     * Builds a one-row MatrixCursor with the same columns and merges it in front of the data, so
     * All comes first. Known columns get fixed values: _id -100, categoryId "all", sortOrder 0,
     * qmActive 1 and title from L.LABEL_ALL. Other columns stay null. Null or empty data is
     * returned unchanged, so All never appears alone.
     */
    private Cursor addAllButtonToData(Context context, Cursor data) {
        if (data != null && data.getCount() > 0) {
            String[] columnNames = data.getColumnNames();
            Object[] rowData = new Object[columnNames.length];
            MatrixCursor allButton = new MatrixCursor(columnNames);
            for (String columnName : columnNames){
                if("_id".equals(columnName)){
                    rowData[data.getColumnIndex(columnName)] = -100L;
                } else if ("categoryId".equals(columnName)){
                    rowData[data.getColumnIndex(columnName)] = "all";
                } else if ("entityName".equals(columnName)){
                    rowData[data.getColumnIndex(columnName)] = categoryDAO.getEntityName();
                } else if ("sortOrder".equals(columnName)){
                    rowData[data.getColumnIndex(columnName)] = 0;
                } else if ("qmActive".equals(columnName)){
                    rowData[data.getColumnIndex(columnName)] = 1;
                } else if ("title".equals(columnName)){
                    rowData[data.getColumnIndex(columnName)] = getAllButtonTitle(context);
                }
            }
            allButton.addRow(rowData);
            Cursor[] cursorArray = {allButton, data};
            return new MergeCursor(cursorArray);
        }
        return data;
    }

    @Override
    public boolean needsAllButton(){
        return true;
    }

}
