/*
 * Ties the opt-in feature together: setup creates the two table DAOs, and onPostSetup creates the
 * network helper. Every server call goes through that helper with the caller's callback: refresh,
 * the post-login check and saving a selection. Stored data is read straight from the DAOs. Detail
 * screens take their arguments from prepareBundle, and the activity route also adds the component
 * title. mNetworkHelper exists only after onPostSetup, so refresh, showOptInDetailsAfterLogin or
 * saveOptInSelection called earlier dereference a null helper.
 */
package com.dralatix.conference.optin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.optin.dao.OptInDescriptionDAO;
import com.dralatix.conference.optin.dao.OptInStatementDAO;
import com.dralatix.conference.optin.dao.OptInStatementDAOImpl;
import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.conference.optin.service.OptInNetworkHelper;
import com.dralatix.conference.optin.service.OptInNetworkHelperImpl;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.conference.optin.view.details.OptInDetailsFragment;
import com.dralatix.conference.optin.view.details.OptInDetailsFragmentActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Set;

/**
 * Opt-in component: after login (and from My Profile) it shows the data-use statements the user can
 * opt into, read from the server ("optin" REST path) or from the OptIns/OptInStatements tables, and
 * sends the chosen statement ids back. It has no main, list or search view.
 */
public class QMOptInComponent extends QMComponentBase {

    /**
     * getComponentKey returns COMPONENT_KEY, the key this component is looked up by. The display
     * name and the analytics type are separate constants that happen to hold the same text.
     */
    private static final String COMPONENT_NAME = "OptIn";
    private static final String COMPONENT_KEY = "optin";
    private static final String OPTIN_COMPONENT_TYPE = "OptIn";

    /**
     * The DAOs are assigned in setup and the network helper in onPostSetup. Until then each field
     * is null.
     */
    private OptInDescriptionDAO mOptInDescriptionDAO;
    private OptInStatementDAO mOptInStatementDAO;
    private OptInNetworkHelper mNetworkHelper;

    public QMOptInComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {
        // Both DAOs share the event's context, locale manager and database manager, so they read
        // the same ConferenceDB.
        mOptInDescriptionDAO = new OptInDescriptionDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mOptInStatementDAO = new OptInStatementDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Built once the quick event component's network manager can be read. The helper also gets
        // this component, so it can reach the DAOs above.
        mNetworkHelper = new OptInNetworkHelperImpl(getQMQuickEvent(), this, getQuickEventComponent().getNetworkManager());
    }

    @Override
    public void tearDown() {
    }

    /**
     * Fetches the opt-in statements; the opt-in page is built from what the server returns.
     */
    @Override
    public void refresh() {
        // Passes no callback. refresh(callback) makes the same call and reports the result.
        mNetworkHelper.getOptInFromWebservice(null);
    }

    @Override
    public void refresh(QMCallback callback) {
        mNetworkHelper.getOptInFromWebservice(callback);
    }

    /**
     * Asks the server for the user's opt-in state; the callback decides whether to show the page.
     */
    public void showOptInDetailsAfterLogin(QMCallback<QPRESTResponseWrapper> callback) {
        mNetworkHelper.getOptInFromWebservice(callback);
    }

    public void saveOptInSelection(QMCallback<Boolean> callback, String jsonObject, Set<String> selectedOptInStatementIds) {
        mNetworkHelper.saveOptInSelection(callback, jsonObject, selectedOptInStatementIds);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, OptInDetailsFragmentActivity.class);
        Bundle bundle = prepareBundle(context, object);
        // Only the activity route adds the component title under "activity_title". The fragment
        // route below gets the bundle from prepareBundle unchanged.
        bundle.putString("activity_title", getTitle());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The page's arguments carry the hosting activity's extras (first-time flag, server JSON).
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        QMFragment fragment = new OptInDetailsFragment();
        fragment.setArguments(prepareBundle(context, object));
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public String getAnalyticComponentType() {
        return OPTIN_COMPONENT_TYPE;
    }

    /**
     * The stored description (first active row), or an empty one when none is stored.
     */
    public QMOptInDescription getOptInDescription() {
        // Takes the first row of the active listing. The query sets no order, so when several rows
        // are active the database decides which one comes first.
        Cursor cursor = mOptInDescriptionDAO.getListingData();
        QMOptInDescription description;
        if (cursor != null && cursor.moveToFirst()) {
            // the description reads from the cursor; the caller's invalidate() releases it
            description = mOptInDescriptionDAO.init(cursor);
        } else {
            // When no row is stored, init() returns an empty description. The cursor is closed
            // here because nothing reads from it.
            description = mOptInDescriptionDAO.init();
            if (cursor != null) {
                cursor.close();
            }
        }
        return description;
    }

    /**
     * Active stored statements; the caller closes the cursor.
     */
    public Cursor getOptInStatementList() {
        return mOptInStatementDAO.getListingData();
    }

    public OptInDescriptionDAO getOptInDescriptionDAO() {
        return mOptInDescriptionDAO;
    }

    public OptInStatementDAO getOptInStatementDAO() {
        return mOptInStatementDAO;
    }

    /**
     * Static, so the component can be found in the components map by key without holding an
     * instance.
     */
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }
}
