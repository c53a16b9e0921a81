/*
 * Connects sponsors to the app's list, detail and search screens. setup builds the SponsorDAO, and
 * the list cursor, row adapter, detail lookup and search queries all read from it, so they need
 * setup or setSponsorDAO to have run first. The list is served through the recycler-view provider,
 * which is this object, together with a cursor loader helper, while the classic list provider
 * stays null. List clicks open the generic widget-details screen with the row id under "ID".
 * Search has its own activity and a name-filtered cursor, and is offered only when the component
 * is publicly available. The refresh and tearDown overrides do nothing.
 */
package com.dralatix.conference.sponsors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.sponsors.adapter.SponsorRecyclerViewCursorAdapter;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.dao.SponsorDAOImpl;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.conference.sponsors.view.details.SponsorDetailViewFragmentHelper;
import com.dralatix.conference.sponsors.view.search.SponsorSearchActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSponsorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class QMSponsorsComponent extends QMComponentBase implements
        QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMSponsor>, SearchComponent {

    /**
     * The key and display name are constants exposed through the static getters below.
     */
    private static final String COMPONENT_KEY = "sponsors";
    private static final String COMPONENT_NAME = "Sponsors";

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * The DAO shared by every data call in this component. It is null until setup or setSponsorDAO
     * assigns it.
     */
    private SponsorDAO sponsorDAO;

    public SponsorDAO getSponsorDAO() {
        return sponsorDAO;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }

    public QMSponsorsComponent(Context activityContext, QMQuickEvent quickevent) {
        super(activityContext, quickevent);
    }

    @Override
    public void setup(Context activityContext) {
        // The DAO is built from the quick event's context and locale manager plus this component's
        // database manager.
        sponsorDAO = new SponsorDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context activityContext) {
        super.onPostSetup(activityContext);
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(final Context activityContext, QMObject object) {
        Intent iDetails = new Intent(activityContext, WidgetDetailsFragmentActivity.class);
        Bundle extras = prepareBundle(activityContext, object);
        // activity_title is put after prepareBundle, so it replaces any title that bundle already
        // held.
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        iDetails.putExtras(extras);
        return iDetails;
    }

    @Override
    public QMFragment getDetailFragment(Context activityContext, QMObject object) {
        QMFragment widgetDetailFragment = new WidgetDetailsFragment();
        Bundle extras = prepareBundle(activityContext, object);
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        widgetDetailFragment.setArguments(extras);
        return widgetDetailFragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // A new helper is created on each call, bound to this component and the current quick
        // event.
        return new SponsorDetailViewFragmentHelper(this, getQMQuickEvent());
    }

    @Override
    public Intent getMainViewIntent(final Context activityContext) {
        Intent iMain = new Intent(activityContext, QMStandardListFragmentActivity.class);
        // The main list activity gets only the component bundle, with no id or title added here.
        iMain.putExtras(prepareBundle(activityContext));

        return iMain;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        Bundle extras = prepareBundle(args);
        QMFragment fragment = new QMRecyclerViewStandardListFragment<>();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context activityContext) {
        Intent iSearch = new Intent(activityContext, SponsorSearchActivity.class);
        iSearch.putExtras(prepareBundle(activityContext));
        // setFlags replaces all earlier flags on this intent with just FLAG_ACTIVITY_NO_ANIMATION.
        iSearch.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return iSearch;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // Returns null because list data comes through getRecyclerViewFragmentInterface, which
        // returns this object.
        return null;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return this;
    }

    @Override
    public String getListHeaderMessage(Context activityContext) {
        return null;
    }

    @Override
    public String getListTitle(Context activityContext) {
        // The localized empty-list title is formatted with the component's own title.
        return getLocaler().getString(L.LABEL_EMPTY_SPONSORS_TITLE, getTitle());
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context activityContext, MenuItem item, Cursor data) {
        // The search item is reported as handled with no action taken here. Every other item
        // returns false, so it is left for other handlers.
        switch (item.getItemId()) {
            case R.id.search:
                return true;
        }
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context activityContext, Menu menu, String menuInfo) {
    }

    @Override
    public boolean getOnContextItemSelected(Context activityContext, MenuItem item, String menuInfo) {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        // No context menu is registered, which matches the empty context-menu hooks above.
        return false;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getPlaceholderImageName() {
        // The image name and the drawable resource below both refer to bg_sponsors and should stay
        // in step.
        return "bg_sponsors";
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_sponsors;
    }

    /**
     * Replaces the DAO, including the one set in setup. Every later data call uses the new
     * instance.
     */
    public void setSponsorDAO(SponsorDAO sponsorDAO) {
        this.sponsorDAO = sponsorDAO;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        // A fresh cursor loader helper is returned on each request.
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public Cursor getListData(Context activityContext) {
        // The listing cursor comes straight from the DAO, so this call fails if setup has not run
        // yet.
        return sponsorDAO.getListingData();
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context activityContext, Cursor data) {
        // The adapter is given the DAO and the placeholder drawable so it can build each row and
        // show the fallback image.
        return new SponsorRecyclerViewCursorAdapter(activityContext, data, getQMQuickEvent(), getSponsorDAO(), getPlaceholderDrawable(activityContext));
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int widgetListId, long listItemId, Cursor data) {
        // The detail intent is built with a null object. The component bundle and the clicked row
        // id are then merged into its extras, so "ID" carries listItemId and the localized title
        // is kept unless the bundle holds that key too.
        Intent itemClickedIntent = getDetailIntent(context, null);
        Bundle extras = prepareBundle(context);
        extras.putLong("ID", listItemId);
        itemClickedIntent.putExtras(extras);
        return itemClickedIntent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int widgetListId, long listItemId, Cursor data) {
        // setArguments replaces the bundle that getDetailFragment attached, so this fragment
        // receives only the component bundle and the row id under "ID".
        Fragment itemClickedFragment = getDetailFragment(context, null);
        Bundle extras = prepareBundle(context);
        extras.putLong("ID", listItemId);
        itemClickedFragment.setArguments(extras);
        return itemClickedFragment;
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        // Looks up the sponsor by its string object id through the DAO.
        return getSponsorDAO().init(objectId);
    }

    /* SearchComponent Implementation */
    @Override
    public Cursor getSearchQuery(String searchString) {
        // The search text is matched against sponsor names by the DAO's filter query.
        return getSponsorDAO().getSponsorsListFilterByName(searchString);
    }

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return getSponsorDAO();
    }

    @Override
    public QMWidget getSearchWidget(Context activityContext, Cursor data, int position) {
        // Builds one search-result widget for the sponsor at this cursor position, using the quick
        // event's context, style sheet, picture context and localizer.
        QMSponsorWidget w = new QMSponsorWidget(activityContext, getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getQPicContext(),
                getQMQuickEvent().getLocaler(), getSponsorDAO().init(data, position),
                getPlaceholderDrawable(activityContext), true);
        return w;
    }

    @Override
    public boolean isSearchAvailable() {
        // Search is offered exactly when the component is publicly available.
        return isPubliclyAvailable();
    }
}
