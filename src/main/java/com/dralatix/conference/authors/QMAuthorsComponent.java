/*
 * Provides the authors feature: list data, detail screens, search results and social list support,
 * all served by one component that returns itself as its list, social-loader and search provider.
 * setup creates the AuthorDAO that listing, search, search widgets and the recycler adapter all
 * read through, so it must run before any of them touch the DAO. List clicks and detail requests
 * share one bundle shape, built by prepareBundle with the row id under "ID". Whether social
 * features show depends on the social component found by key in the event's component map.
 */
package com.dralatix.conference.authors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.authors.adapter.AuthorRecyclerViewCursorAdapter;
import com.dralatix.conference.authors.dao.AuthorDAO;
import com.dralatix.conference.authors.dao.AuthorDAOImpl;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.conference.authors.view.AuthorDetailViewFragmentHelper;
import com.dralatix.conference.authors.view.AuthorDetailsFragment;
import com.dralatix.conference.authors.view.AuthorDetailsFragmentActivity;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAuthorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardSocialListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMAuthorsComponent extends QMComponentBase implements
        QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMAuthor>,
        QMSocialListLoaderProvider,
        SearchComponent {

    /**
     * Null until setup or setAuthorDAO runs; every DAO-backed method here and in the adapter reads
     * it through getAuthorDAO.
     */
    private AuthorDAO mAuthorDAO;

    /**
     * The key feeds dependency and map lookups, the name is returned as the target component name,
     * and the type is what analytics reports.
     */
    private static final String COMPONENT_KEY = "authors";
    public static final String COMPONENT_NAME = "Authors";
    private static final String AUTHOR_COMPONENT_TYPE = "Author";

    public QMAuthorsComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // The events component is the only dependency declared.
        Set<String> componentKeys = new HashSet<>();

        componentKeys.add(QMEventsComponent.getComponentKey());

        return componentKeys;
    }

    @Override
    public boolean shouldSendV2Data() {
        // Returns true unconditionally.
        return true;
    }

    /**
     * Both refresh variants are deliberate no-ops.
     */
    @Override
    public void refresh(QMCallback callback) {
        //Override as desired
    }

    @Override
    public void refresh() {
        //Override as desired
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new AuthorDetailViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public String getAnalyticComponentType() {
        return AUTHOR_COMPONENT_TYPE;
    }

    @Override
    public Cursor getListData(Context context) {
        // Returns the DAO's listing cursor; this fails if setup has not created the DAO yet.
        return mAuthorDAO.getListingData();
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // Null means the list shows no header message.
        return null;
    }

    @Override
    public String getListTitle(Context context) {
        // The empty-list text fills the localized template with this component's title.
        return getLocaler().getString(L.LABEL_EMPTY_AUTHORS, getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.icon_authors_empty;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        // Context menus are not registered, so the context-menu hooks below do nothing and report
        // nothing handled.
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, String intentFlavor) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, Menu menu, String intentFlavor) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
        // Inflates the standard list menu; the search item from it is handled in
        // getOnOptionsItemSelected.
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        // The detail target is created for no object; the clicked row id is added under "ID" so
        // the detail screen can load the author. The fragment variant below builds the same
        // bundle.
        Intent detailIntent = getDetailIntent(context, null);
        Bundle b = prepareBundle(context);
        b.putLong("ID", id);
        detailIntent.putExtras(b);
        return detailIntent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        Fragment detailsFragment = getDetailFragment(context, null);
        Bundle b = prepareBundle(context);
        b.putLong("ID", id);
        detailsFragment.setArguments(b);
        return detailsFragment;
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
        // The search item is reported as consumed without further action here; any other item
        // returns false so it can be handled elsewhere.
        switch (item.getItemId()) {
            case R.id.search:
                return true;
        }
        return false;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_authors";
    }

    @Override
    public String getTargetComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public String getComponentObjectId() {
        // The empty string is returned as the object id.
        return "";
    }

    @Override
    public void setup(Context context) {

        // Builds the DAO from the event's context, locale manager and database manager; replaces
        // any DAO set earlier through setAuthorDAO.
        mAuthorDAO = new AuthorDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject obj) {
        Intent detailIntent = new Intent(context, AuthorDetailsFragmentActivity.class);
        // Both the intent and the fragment variant add a localized "details" title on top of the
        // object's bundle.
        Bundle bundle = prepareBundle(context, obj);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        detailIntent.putExtras(bundle);
        return detailIntent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject obj) {

        QMFragment author = new AuthorDetailsFragment();

        Bundle bundle = prepareBundle(context, obj);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        author.setArguments(bundle);

        return author;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent mainViewIntent = new Intent(context, QMStandardListFragmentActivity.class);
        Bundle b = prepareBundle(context);
        mainViewIntent.putExtras(b);
        return mainViewIntent;
    }

    @Override
    public QMFragment getMainFragment(Bundle arguments) {
        Bundle b = prepareBundle(arguments);
        // The social list fragment receives this component as its social loader provider so it can
        // load like and comment data.
        QMFragment fragment = new QMRecyclerViewStandardSocialListFragment();
        ((QMRecyclerViewStandardSocialListFragment)fragment).setQMSocialListLoaderProvider(this);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Search opens the author details activity with only the base bundle, not a list screen.
        Intent intent = new Intent(context, AuthorDetailsFragmentActivity.class);
        Bundle b = prepareBundle(context);
        intent.putExtras(b);
        return intent;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void tearDown() {
    }

    public AuthorDAO getAuthorDAO() {
        return mAuthorDAO;
    }

    /**
     * Swaps the DAO used by every list, search and adapter call that follows.
     */
    public void setAuthorDAO(AuthorDAO dao) {
        this.mAuthorDAO = dao;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        // Looked up by key in the event's component map; the result is null when no entry exists
        // under that key.
        return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
    }

    @Override
    public boolean isSocialEnabled() {
        // Social UI shows only when the social component exists and at least one of author likes
        // or author comments is enabled.
        return getSocialComponent() != null && (getSocialComponent().isAuthorLikesEnabled() || getSocialComponent().isAuthorCommentsEnabled());
    }


    @Override
    public AuthorRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
        QMQuickEvent qmQuickEvent = getQMQuickEvent();
        // The flag is evaluated once per adapter and passed to each widget that adapter creates.
        Boolean isShowSocial = QMAuthorsComponent.this.isSocialEnabled();
        return new AuthorRecyclerViewCursorAdapter(context, cursor, qmQuickEvent, this, isShowSocial);
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return this;
    }

    @Override
    public Cursor getSearchQuery(String filter) {
        // Uses the same universal filter query as the adapter's background filtering.
        return getAuthorDAO().getUniversalAuthorsListFilter(filter);
    }

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return getAuthorDAO();
    }
    /**
     * Builds one widget per search result row from the author at that cursor position. Passes
     * false where the list adapter passes its social flag, and no component.
     */
    @Override
    public QMWidget getSearchWidget(Context act, Cursor cursor, int position) {
        //noinspection unchecked
        return new QMAuthorWidget(act,
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getStyleSheet(),
                getQMQuickEvent().getQPicContext(),
                getAuthorDAO().init(cursor, position),
                "",
                null,
                false);
    }

    @Override
    public boolean isSearchAvailable() {
        // Search availability follows whether the component is publicly available.
        return isPubliclyAvailable();
    }
}
