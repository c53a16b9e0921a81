/*
 * Plugs the Articles component into the list and detail framework, acting as its own recycler-list
 * provider. setup creates the ArticleDAO, and listing data, detail objects and the adapter all
 * come through that DAO, so setup or setArticleDAO must run first. A list tap builds a detail
 * Intent or Fragment through the same helpers as direct detail requests, then adds the row id
 * under "ID". The detail screen is rendered by ArticleDetailViewFragmentHelper, and many hooks are
 * no-ops returning false or null.
 */
package com.dralatix.conference.articles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.articles.adapter.ArticleRecyclerViewCursorAdapter;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.conference.articles.dao.ArticleDAOCore;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.conference.articles.view.details.ArticleDetailViewFragmentHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class QMArticlesComponent extends QMComponentBase implements
        QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMArticle> {

    /**
     * Returned by the static getComponentName and getComponentKey without needing an instance.
     */
    private final static String COMPONENT_NAME = "Articles";
    private final static String COMPONENT_KEY = "articles";
	/**
	 * Stays null until setup or setArticleDAO runs. getListData, getDetailObject and the adapter
	 * all depend on it.
	 */
	private ArticleDAO articleDAO;

    public QMArticlesComponent(Context context, QMQuickEvent quickEvent) {
		super(context, quickEvent);
	}

	@Override
	public void setup(Context context) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        // Builds the DAO from the quick event's context and locale manager and from this
        // component's database manager, replacing any DAO injected earlier through setArticleDAO.
        articleDAO = new ArticleDAOCore(quickEvent.getQMContext(), quickEvent.getQMEventLocaleManager(), getDatabaseManager());
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
	}

	@Override
	public void tearDown() {
		
	}
	
	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void getOnCreateContextMenu(Context context, Menu menu,
			String contextMenuId) {

	}

	@Override
	public boolean getOnContextItemSelected(Context context,
			MenuItem menuItem, String contextMenuId) {
		return false;
	}

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback qmCallback) {
    }



    /**
     * The bundle comes from the inherited prepareBundle, which receives the object. The localized
     * details label is then added under "activity_title" for WidgetDetailsFragmentActivity.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent localIntent = new Intent(context, WidgetDetailsFragmentActivity.class);
        Bundle localBundle = prepareBundle(context, qmObject);
        localBundle.putString("activity_title",
                getLocaler().getString(L.LABEL_DETAILS));
        localIntent.putExtras(localBundle);
        return localIntent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment localWidgetDetailsFragment = new WidgetDetailsFragment();
        Bundle localBundle = prepareBundle(context, qmObject);
        localBundle.putString("activity_title",
                getLocaler().getString(L.LABEL_DETAILS));
        localWidgetDetailsFragment.setArguments(localBundle);
        return localWidgetDetailsFragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // Opens the standard list activity, whose extras come from the context-only prepareBundle.
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        Bundle extras = prepareBundle(context);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        Bundle bundle = prepareBundle(args);
        // The list fragment gets its rows, adapter and loader from this component through the
        // provider interface.
        QMFragment fragment = new QMRecyclerViewStandardListFragment<>();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * Replaces the DAO created in setup. If setup runs after this call, its DAO overwrites the
     * injected one.
     */
    public void setArticleDAO(ArticleDAO articleDAO) {
        this.articleDAO = articleDAO;
    }


    //region RecyclerViewFragment interface methods

    @Override
    public Cursor getListData(Context context) {
        // Returns null when the DAO's listing query does.
        return articleDAO.getListingData();
    }

    @Override
    public ArticleRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
        QMQuickEvent event = getQMQuickEvent();
        // Passes the DAO through getArticleDAO, so the adapter uses whatever DAO is current at the
        // time it is built.
        return new ArticleRecyclerViewCursorAdapter(context, cursor, event, getArticleDAO());
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // for the empty list message if no data is found.
        return getLocaler().getString(L.LABEL_EMPTY_ARTICLES, getTitle());
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        // A new cursor loader helper is created on each call, so no loader state is shared between
        // lists.
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // Builds the intent with a null object and passes the row identity only as the long extra
        // "ID". For example, tapping row id 7 yields an intent with ID=7.
        Intent intent = getDetailIntent(context, null);
        intent.putExtra("ID", id);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor data) {
        Fragment fragment = getDetailFragment(context, null);
        // getArguments() is non-null here because getDetailFragment always calls setArguments
        // before returning.
        fragment.getArguments().putLong("ID", id);
        return fragment;
    }

    //endregion

    //region Drawer menu component methods
    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, Cursor cursor) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem menuItem, Cursor cursor) {
        return false;
    }

    @Override
    public int getPlaceholderResourceId() {
        // Paired with getPlaceholderImageName, which gives the same drawable by name.
        return R.drawable.bg_articles;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_articles";
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return this;
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // A new helper is made on each call, bound to the current quick event.
        return new ArticleDetailViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public QMObject getDetailObject(String s) {
        // Builds an article from its object id through the DAO's init(String), so the DAO must
        // already be set.
        return articleDAO.init(s);
    }

    //endregion

    @Override
    public String getComponentObjectId() {
        // An empty string means this component has no object id of its own.
        return "";
    }

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public boolean shouldSendV2Data() {
		// Returning false keeps this component out of the version-2 data path.
		return false;
	}

    public ArticleDAO getArticleDAO() {
        return articleDAO;
    }
}
