/*
 * Exhibitors component with category browsing. setup builds a category DAO, and onPostSetup
 * combines that DAO, the exhibitor DAO and the title into a categorized helper. The main view,
 * search and list-click navigation all delegate to the helper, passing along the parent's
 * uncategorized intent or fragment. setup must run before onPostSetup, because the helper takes
 * mCategoryDAO. The navigation methods need onPostSetup to have run, because until then the helper
 * is null. The component also serves as its own recycler-view list provider.
 */
package com.dralatix.conference.exhibitors.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.categories.QMRecyclerViewCategorizedComponentHelper;
import com.dralatix.conference.categories.QMRecyclerViewCategoryListProvider;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.category.dao.ExhibitorCategoryDAOImpl;
import com.dralatix.conference.exhibitors.category.view.search.CategorizedExhibitorSearchActivity;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.nestedLists.QMRecyclerViewNestedListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMCategorizedExhibitorsComponent extends QMExhibitorsComponent implements QMRecyclerViewNestedListProvider<QMRecyclerViewCursorAdapter, Cursor, QMExhibitor>,QMSocialListLoaderProvider {

    /**
     * Created in onPostSetup; every navigation method below goes through it.
     */
    protected QMRecyclerViewCategorizedComponentHelper categorizedComponentHelper;
	protected ExhibitorCategoryDAOImpl mCategoryDAO;

	public QMCategorizedExhibitorsComponent(Context context,
			QMQuickEvent quickEvent) {
		super(context, quickEvent);
	}

	@Override
	public void setup(Context context) {
		super.setup(context);
		// The DAO receives the two category settings from the overrides at the end of this class:
		// hide empty categories is true, nested categories is false.
		mCategoryDAO = new ExhibitorCategoryDAOImpl(
				getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(),
				getDatabaseManager(), shouldHideEmptyCategories(), shouldUseNestedCategories());
	}

	@Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

		final QMQuickEvent quickEvent = getQMQuickEvent();

		// super.getTitle() keeps any getTitle override in a subclass from changing the title given
		// to the helper. The "useCategories" field lets the helper know whether category mode is
		// on.
		categorizedComponentHelper = new QMRecyclerViewCategorizedComponentHelper(
				getComponentId(), quickEvent.getAppId(), getLocaler(),
				getField("useCategories"), mCategoryDAO, quickEvent, getExhibitorDAO(),
				super.getTitle(), this
		);

	}

	@Override
	public Intent getMainViewIntent(Context context) {
		// The parent's main intent is passed to the helper, which adapts it for category browsing.
		return categorizedComponentHelper.prepareMainViewIntent(super.getMainViewIntent(context));
	}

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return categorizedComponentHelper.prepareMainFragment(extras, super.getMainFragment(extras));
    }

	@Override
	public Intent getSearchIntent(Context context) {
		return categorizedComponentHelper.prepareSearchIntent(context,CategorizedExhibitorSearchActivity.class);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
		// The helper receives both a detail intent and the parent's main view intent, so it can
		// pick what a clicked row opens.
		return categorizedComponentHelper.prepareOnListItemClickedIntent(
				context, position, id, cursor, getDetailIntent(context, null),
				super.getMainViewIntent(context)
		);
	}

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        // The extras carry the clicked row id and that row's category id, so the main fragment
        // built below is scoped to that category.
        Bundle extras = new Bundle();
        extras.putLong("ID", id);
        // Loads the category by row id. It is invalidated once its id has been read.
        QMCategoryObject categoryObject = mCategoryDAO.init(id);
        extras.putString("category", categoryObject.getCategoryId());
        categoryObject.invalidate();

        // getMainFragment here resolves to this class's override, so the category-scoped fragment
        // also goes through the helper.
        return  categorizedComponentHelper.prepareOnListItemClickedFragment(
                context, position, id, cursor, getDetailFragment(context, null),
                getMainFragment(extras)
        );
    }

	public ExhibitorCategoryDAOImpl getCategoryDAO() {
		return mCategoryDAO;
	}

	@Override
	public QMRecyclerViewCategoryListProvider<QMRecyclerViewCursorAdapter, Cursor> getCategoryListProvider() {
		// The helper doubles as the category list provider, so category lists and navigation share
		// one object.
		return categorizedComponentHelper;
	}

	@Override
	public boolean shouldSendV2Data() {
		return false;
	}

	@Override
	public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
		// Returns this because the class implements the nested list provider, which is usable
		// where a standard provider is expected.
		return this;
	}

	@Override
	public boolean shouldHideEmptyCategories() {
		return true;
	}

    @Override
    public boolean shouldUseNestedCategories() {
        return false;
    }

}
