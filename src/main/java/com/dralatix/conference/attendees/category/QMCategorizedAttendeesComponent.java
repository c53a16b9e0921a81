/*
 * Wires the attendee list into category browsing. Once onPostSetup has run, an attendee category
 * DAO feeds a QMCategorizedComponentHelper. The main view, main fragment, search and list-click
 * entry points then pass the base component's results through that helper. getListAdapter and the
 * search activity build CategorizedAttendeeWidgetCursorAdapter instances that share the same
 * category DAO. The component also answers as its own nested-list provider, with the helper acting
 * as its category list provider.
 */
package com.dralatix.conference.attendees.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.CategorizedAttendeeWidgetCursorAdapter;
import com.dralatix.conference.attendees.category.dao.AttendeeCategoryDAOImpl;
import com.dralatix.conference.attendees.category.view.search.CategorizedAttendeeSearchActivity;
import com.dralatix.conference.categories.QMCategorizedComponentHelper;
import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.nestedLists.QMNestedListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMCategorizedAttendeesComponent extends QMAttendeesComponent implements QMNestedListProvider<QMCursorBaseAdapter2, Cursor> {

    /**
     * Category DAO for attendees, stays null until onPostSetup. It is shared with the helper, with
     * every list adapter and, through getCategoryDAO, with the search activity.
     */
    protected AttendeeCategoryDAOImpl mCategoryDAO;
    
    /**
     * Every intent and fragment override below goes through this helper, so those methods must
     * only be called after onPostSetup has set it.
     */
    protected QMCategoryListProvider categorizedComponentHelper;
    
    public QMCategorizedAttendeesComponent(Context context, QMQuickEvent quickevent) {
        super(context, quickevent);
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

        // The two flags come from the overridable methods at the bottom, so a subclass can change
        // empty-category hiding or nesting without touching this setup.
        mCategoryDAO = new AttendeeCategoryDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(),
                shouldHideEmptyCategories(), shouldUseNestedCategories());
        
        QMQuickEvent quickEvent = getQMQuickEvent();
        // Passes super.getTitle(), the base attendee title, and this component as the list
        // provider the helper calls back into.
        categorizedComponentHelper = new QMCategorizedComponentHelper(getComponentId(), quickEvent.getAppId(), getLocaler(), getField("useCategories"), mCategoryDAO, quickEvent, getQPAttendeeDAO(), super.getTitle(), this);
    }
    
    @Override
    public Intent getMainViewIntent(Context context) {
        // The plain attendee main-view intent is built first and then handed to the helper, which
        // returns the intent actually used.
        return categorizedComponentHelper.prepareMainViewIntent(super.getMainViewIntent(context));
    }
    
    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return categorizedComponentHelper.prepareMainFragment(bundle, super.getMainFragment(bundle));
    }
    
    @Override
    public Intent getSearchIntent(Context context) {
        return categorizedComponentHelper.prepareSearchIntent(context, CategorizedAttendeeSearchActivity.class);
    }
    
    @Override
    public Intent getOnListItemClickedIntent(final Context context, int position, long id, Cursor cursor) {
        // Gives the helper two ready-made targets: a detail intent built with no item and the
        // uncategorized main-view intent. It returns whatever the helper builds from them.
        return categorizedComponentHelper.prepareOnListItemClickedIntent(context, position, id, cursor, getDetailIntent(context, null), super.getMainViewIntent(context));
    }
    
    @Override
    public Fragment getOnListItemClickedFragment(final Context context, int position, long id, Cursor cursor) {
        // The clicked row id goes in under "ID" so the fallback main fragment built from this
        // bundle knows which row was chosen.
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        return categorizedComponentHelper.prepareOnListItemClickedFragment(context, position, id, cursor, getDetailFragment(context, null), super.getMainFragment(bundle));
    }

    public AttendeeCategoryDAOImpl getCategoryDAO() {
        return mCategoryDAO;
    }
    
    @Override
    public CategorizedAttendeeWidgetCursorAdapter getListAdapter(Context context, Cursor attendeeCursor) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        // The helper's current category is passed in so the adapter works within the category the
        // user is viewing.
        return new CategorizedAttendeeWidgetCursorAdapter(context, attendeeCursor, quickEvent, styleSheet, mAttendeeDAO, mCategoryDAO, categorizedComponentHelper.getCurrentCategory());
    }

    @Override
    public QMCategoryListProvider<QMCursorBaseAdapter2, Cursor> getCategoryListProvider() {
        return categorizedComponentHelper;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // The component itself is the list provider, matching the QMNestedListProvider it
        // implements.
        return this;
    }
    
    @Override
    public boolean shouldHideEmptyCategories() {
        // Read when the category DAO is built, so categories with no linked attendees are hidden.
        return true;
    }

    @Override
    public boolean shouldUseNestedCategories() {
        return false;
    }

}
