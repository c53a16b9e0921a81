/*
 * Drives the info booth feature: a recycler-view list of booths, a detail web view for each booth,
 * and beacon-triggered notifications. setup creates the InfoBoothDAOImpl that the list, detail and
 * beacon paths use, so setup must run before getListData, getDetailObject or getBeaconEvent. This
 * class serves as the list's QMRecyclerViewStandardListProvider, supplying the data, adapter,
 * loader helper and item-click targets. A click builds the detail intent or fragment with the row
 * id under "ID". getBeaconEvent turns a booth object id into a notification, and
 * isAllowedToDisplayObject hides unpublished booths.
 */
package com.dralatix.conference.infobooths;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.infobooths.adapter.InfoBoothRecyclerViewCursorAdapter;
import com.dralatix.conference.infobooths.dao.InfoBoothDAO;
import com.dralatix.conference.infobooths.dao.InfoBoothDAOImpl;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.conference.infobooths.view.details.InfoBoothDetailsActivity;
import com.dralatix.conference.infobooths.view.details.InfoBoothDetailsWebFragment;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMInfoBoothsComponent extends QMComponentBase implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMInfoBooth>, BeaconsComponent {

    private static final String COMPONENT_KEY = "info-booths";
    private static final String COMPONENT_NAME = "InfoBooths";

    /**
     * Returned by getAnalyticComponentType as this component's analytics type.
     */
    private static final String INFOBOOTH_COMPONENT_TYPE = "InfoBooth";

    /**
     * Null until setup runs or setInfoBoothDAO replaces it; the setter lets another DAO
     * implementation be swapped in.
     */
    private InfoBoothDAO mInfoBoothDAO;

    public QMInfoBoothsComponent (
            Context context,
            QMQuickEvent QMQuickEvent) {
        super(context, QMQuickEvent);
    }

    public InfoBoothDAO getInfoBoothDAO() {
        return mInfoBoothDAO;
    }

    @Override
    public void setup(Context context) {
        mInfoBoothDAO = new InfoBoothDAOImpl(
            getQMQuickEvent().getQMContext(),
            getQMQuickEvent().getQMEventLocaleManager(),
            getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {

    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Names the web view component as the only dependency; a new set is built on each call.
        Set<String> dependentComponentKeys = new HashSet<>();
        dependentComponentKeys.add(QMWebViewComponent.getComponentKey());
        return dependentComponentKeys;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject QMObject) {
        Intent intent = new Intent(context, InfoBoothDetailsActivity.class);
        Bundle args = prepareBundle(context, QMObject);
        // A localized details label is added as the activity title, on top of the common extras
        // from prepareBundle.
        args.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(args);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject QMObject) {
        Bundle fragmentBundleArguments = prepareBundle(context, QMObject);
        return InfoBoothDetailsWebFragment.newInstance(fragmentBundleArguments);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        Bundle args = prepareBundle(context);
        intent.putExtras(args);
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle fragmentBundleArguments) {
        Bundle prepareFragmentBundleArguments = prepareBundle(fragmentBundleArguments);
        // A generic recycler list fragment is used. This component acts as its provider by
        // returning itself from getRecyclerViewFragmentInterface, while getListFragmentInterface
        // returns null.
        QMRecyclerViewStandardListFragment fragment = new QMRecyclerViewStandardListFragment();
        fragment.setArguments(prepareFragmentBundleArguments);
        return fragment;

    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w(
                "Search fragment for InfoBooth is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    public void setInfoBoothDAO(InfoBoothDAO InfoBoothDAO) {
        mInfoBoothDAO = InfoBoothDAO;
    }

    @Override
    public Cursor getListData(Context context) {
        // Delegates to the DAO, so it depends on setup having run.
        return mInfoBoothDAO.getListingData();
    }

    @Override
    public String getAnalyticComponentType() {
        return INFOBOOTH_COMPONENT_TYPE;
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
        QMQuickEvent qmQuickEvent = this.getQMQuickEvent();
        return new InfoBoothRecyclerViewCursorAdapter(context, cursor, qmQuickEvent, mInfoBoothDAO);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        // No object is passed. Instead the clicked row's database id is added under "ID" after the
        // shared detail extras.
        Intent intent = getDetailIntent(context, null);
        intent.putExtra("ID", id);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        Fragment fragment = getDetailFragment(context, null);
        // The id is written into the bundle the fragment already holds, so the arguments prepared
        // in getDetailFragment are kept.
        Bundle args = fragment.getArguments();
        args.putLong("ID", id);
        return fragment;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, Menu menu, String Id) {

    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor searchCursor) {

    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, String Id) {
        return false;
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor searchCursor) {
        return false; //You are not handling this menu item
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return "";
    }

    @Override
    public String getListTitle(Context context) {
        // The list title is the localized empty-info-booth label, formatted with this component's
        // title.
        return getLocaler().getString(L.LABEL_EMPTY_INFO_BOOTH, getTitle());
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        // Looks up a booth by object id through the DAO.
        return mInfoBoothDAO.init(objectId);
    }

    @Override
    public String getComponentObjectId () {
        return "";
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return null;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return this;
    }

    @Override
    public int getPlaceholderResourceId() {
        // This method and getPlaceholderImageName name the same placeholder image, one as a
        // resource id and one as a name.
        return R.drawable.bg_info_booth;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_info_booth";
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    /**
     * Returns null when messaging is off, when login is still pending, or when the booth is
     * missing or inactive. For a live booth, it builds a deep link to the booth's object id and
     * fills the title, secondary and follow-up messages from localized templates that use the
     * booth title.
     */
    @Override
    public BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beaconComponent, String objectId,
                                      QMComponentNavigator qmComponentNavigator) {

        //Check if QMBeaconsComponent is active, and if the bluetooth messaging enabled flag is enabled
        if(beaconComponent == null || !beaconComponent.isMessagingEnabled()){
            return null;
        }

        //Check to see if on first install or after logging out the login screen is still displayed and the attendee needs to login before continuing.
        if (getQMQuickEvent().isFeatureLogin() && isLoginRequired()) {
            return null;
        }

        QMInfoBooth object = null;

        try {
            // The object is invalidated in the finally block on every path, including the early
            // null return for a missing or inactive booth.
            object = mInfoBoothDAO.init(objectId);

            if (!object.exists() || !object.isActive()) {
                return null;
            }

            BeaconEvent beaconEvent;

            // The navigator builds the URI from this component and the booth's object id; the URI
            // becomes the data of an ACTION_VIEW intent.
            Uri uri = qmComponentNavigator.createDeepLinkUri(this, object.getObjectId());
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
            String customCategory = "com.dralatix.sampleevents";
            // Android matches an intent only to filters that declare all of its categories, so
            // this custom category narrows which activities can receive the notification.
            notificationIntent.addCategory(customCategory);

            String titleMessage = getQMQuickEvent().getLocaler().getString(L.ALERT_INFOBOOTH_MESSAGE, object.getTitle());

            beaconEvent = new BeaconEvent(notificationIntent, "", titleMessage);

            String secondaryMessage = getQMQuickEvent().getLocaler().getString(L.LABEL_INFOBOOTH_NOTIFICATION_MESSAGE, object.getTitle());

            beaconEvent.setNotificationSecondaryMessage(secondaryMessage);
            beaconEvent.setTargetObjectId(object.getObjectId());

            // Unlike the two messages above, this one uses the component's own localer and also
            // passes the component name.
            String followUpMessage = getLocaler().getString(L.LABEL_INFOBOOTH_FOLLOW_UP_MESSAGE,
                    object.getTitle(), getName());

            beaconEvent.setFollowUpMessage(followUpMessage);


            return beaconEvent;

        } finally {
            if (object != null) {
                object.invalidate();
            }
        }
    }

    @Override
    public Boolean isAllowedToDisplayObject(QMObject QMObject) {

        // Defaults to allowed; only a QMInfoBooth whose publish value is not 1 is hidden. For
        // example, a booth with publish 0 returns false, while a non-booth object or null returns
        // true.
        boolean allow = true;

        if (QMObject instanceof QMInfoBooth) {

            QMInfoBooth QMCastedObject = (QMInfoBooth)QMObject;
            if (QMCastedObject.getPublish() != 1) {
                allow = false;
            }
        }

        return allow;
    }

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }
}
