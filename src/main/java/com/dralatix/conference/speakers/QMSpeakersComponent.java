/*
 * Plugs speakers into the conference framework as a component, answering the framework's provider
 * interfaces for the list screen, detail screens, search and social settings. setup creates the
 * speaker DAO, and the listing cursor, detail objects and search all go through it, so setup or
 * setSpeakerDAO must run before them. List taps become detail intents or fragments that carry the
 * tapped row's ID under "ID". Social features depend on the separate social component being
 * registered with speaker likes or comments switched on, and the events component is declared as
 * this component's dependency.
 */
package com.dralatix.conference.speakers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.speakers.adapter.SpeakersRecyclerViewCursorAdapter;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference.speakers.view.details.SpeakerDetailViewFragmentHelper;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragment;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.conference.speakers.view.search.SpeakerSearchActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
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

public class QMSpeakersComponent extends QMComponentBase implements
        QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMSpeaker>,
        QMSocialListLoaderProvider, SearchComponent {

    public static final String COMPONENT_NAME = "Speakers";
    private static final String COMPONENT_KEY = "speakers";

    private static final String SPEAKER_COMPONENT_TYPE = "Speaker";

    public QMSpeakersComponent(Context context, QMQuickEvent aQuickEvent) {
        super(context, aQuickEvent);
    }

    /**
     * Null until setup or setSpeakerDAO runs; the DAO-backed methods below would throw a
     * NullPointerException before then.
     */
    private SpeakerDAO mSpeakerDAO;

    @Override
    public void setup(Context aContext) {
        mSpeakerDAO = new SpeakerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context aContext) {
        super.onPostSetup(aContext);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // The events component key is the only dependency returned.
        Set<String> retVal = new HashSet<String>();
        retVal.add(QMEventsComponent.getComponentKey());
        return retVal;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback qmCallback) {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent;
        intent = new Intent(context, SpeakerDetailsFragmentActivity.class);
        // qmObject may be null here, as the list click path passes; the shared bundle then gets a
        // localized details title.
        Bundle bundle = prepareBundle(context, qmObject);
        bundle.putString("activity_title",
                getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment;
        fragment = new SpeakerDetailsFragment();
        Bundle bundle = prepareBundle(context, qmObject);
        bundle.putString("activity_title",
                getLocaler().getString(L.LABEL_DETAILS));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        Bundle bundle = prepareBundle(context);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        Bundle mainViewBundle = prepareBundle(bundle);
        QMFragment fragment;
        // Registering this component as the social list loader provider routes the fragment's list
        // data, adapters and social flags back to methods in this class.
        fragment = new QMRecyclerViewStandardSocialListFragment();

        ((QMRecyclerViewStandardSocialListFragment)fragment).setQMSocialListLoaderProvider(this);
        fragment.setArguments(mainViewBundle);

        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context aContext) {
        Intent intent = new Intent(aContext, SpeakerSearchActivity.class);
        Bundle bundle = prepareBundle(aContext);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Pairs with getOnCreateOptionsMenu, which inflates the standard list menu holding the search
     * item.
     */
    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    public SpeakerDAO getSpeakerDAO() {
        return mSpeakerDAO;
    }

    public void setSpeakerDAO(SpeakerDAO aSpeakerDAO) {
        mSpeakerDAO = aSpeakerDAO;
    }

    @Override
    public Cursor getListData(Context context) {
        return mSpeakerDAO.getListingData();
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position,
                                             long id, Cursor object) {
        // The detail intent is built without an object; putExtras merges this second bundle, so
        // the intent carries both the details title and the row ID.
        Intent intent = getDetailIntent(context, null);
        Bundle bundle = prepareBundle(context);
        bundle.putLong("ID", id);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position,
                                          long itemId, Cursor object) {
        // setArguments replaces the bundle built in getDetailFragment, so the fragment's arguments
        // become this fresh bundle with the "ID" value.
        Fragment fragment = getDetailFragment(context, null);
        Bundle bundle = prepareBundle(context);
        bundle.putLong("ID", itemId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_speakers";
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_speakers;
    }

    @Override
    public String getTargetComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return this;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // A new helper is created on every call.
        return new SpeakerDetailViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        // Looks the social component up by its key in the event's component map; a missing entry
        // yields null, which isSocialEnabled checks before use.
        return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey()
                .get(QMSocialComponent.getComponentKey());
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public boolean isSocialEnabled() {
        // Example: with the social component registered, likes off and comments on, this returns
        // true; with no social component it returns false without reading either flag.
        return (getSocialComponent() != null && (getSocialComponent()
                .isSpeakerLikesEnabled() || getSocialComponent()
                .isSpeakerCommentsEnabled()));
    }

    @Override
    public String getAnalyticComponentType() {
        return SPEAKER_COMPONENT_TYPE;
    }

    @Override
    public QMObject getDetailObject(String id) {
        // Loads one speaker by its string ID through the DAO.
        return getSpeakerDAO().init(id);
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        // Returns a fresh cursor loader helper each time, so no loader state is shared between
        // callers.
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
        // Social state is read once when the adapter is made, so a later change to likes or
        // comments shows only in a newly created adapter.
        return new SpeakersRecyclerViewCursorAdapter(context, cursor, this, isSocialEnabled());
    }

    @Override
    public String getListTitle(Context context){
        // The component title fills the placeholder in the empty-speakers label.
        return getLocaler().getString(L.LABEL_EMPTY_SPEAKERS, getTitle());
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor){
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor){
        // Reports true for the search item only and performs no action itself; the caller decides
        // what to open.
        return item.getItemId() == R.id.search;
    }

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return getSpeakerDAO();
    }

    @Override
    public Cursor getSearchQuery(String query) {
        // Single quotes are doubled before filtering, so a query of O'Brien reaches the DAO as
        // O''Brien; a null query would throw here.
        return getSpeakerDAO().getUniversalSpeakersListFilter(query.replace("'", "''"));
    }

    @Override
    public QMWidget getSearchWidget(Context context, Cursor cursor, int position) {
        // Builds the widget for one search result by initializing a speaker from the cursor row at
        // position.
        return new QMSpeakerWidget(context, getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getQPicContext(),
                getSpeakerDAO().init(cursor, position), null, false);
    }

    @Override
    public boolean isSearchAvailable() {
        // Search is offered exactly when the component is publicly available.
        return this.isPubliclyAvailable();
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() { return COMPONENT_NAME; }

    @Override
    public String getListHeaderMessage(Context context) {
        return "";
    }

    @Override
    public void getOnCreateContextMenu(Context context, Menu menu, String headerTitle) {

    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, String headerTitle) {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

}
