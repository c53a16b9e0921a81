/*
 * Provides the what's-on-now list of events, delegating detail, search and event loading to the
 * events component it declares as a dependency. setup sets a time window of 120, and onPostSetup
 * then builds the event DAO and the list provider, so both stay null until post setup has run. The
 * main view is a standard list activity and the main fragment a WhatsOnListFragment, both fed from
 * prepareBundle. The list provider reads the window and the DAO back through the getters to query
 * the events currently on.
 */
package com.dralatix.conference.whatsonnow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.whatsonnow.view.WhatsOnListFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMWhatsOnNowComponent extends QMComponentBase {
    private static final String COMPONENT_KEY = "whats-on-now";
    private EventDAO mEventDAO;

    private WhatsOnNowStandardListFragmentImpl mListFragmentProvider;
    private int plusTimeInterval;

	private static final String COMPONENT_NAME = "WhatsOnNow";

    public QMWhatsOnNowComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {
        // The unit of this value is decided by getEventsWhatsOnNow, which receives it from the
        // list provider; subclasses can change it through the protected setter.
        setPlusTimeInterval(120);
    }

    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mListFragmentProvider = new WhatsOnNowStandardListFragmentImpl(this, getQMQuickEvent().getLocaler());
    }

    @Override
    public Set<String> getDependentComponentKeys() {
        Set<String> dependencies = new HashSet<String>();
        dependencies.add(QMEventsComponent.getComponentKey());
        return dependencies;
    }

    @Override
    public void tearDown() {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // Passes the object through unchanged; the list provider calls this with null and then
        // adds the row id to the intent extras.
        return ((QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey())).getDetailIntent(context, object);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return ((QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey())).getDetailFragment(context, object);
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
        Bundle fragmentBundle = prepareBundle(bundle);
        QMFragment whatsOnNowFragment = new WhatsOnListFragment();
        whatsOnNowFragment.setArguments(fragmentBundle);
        return whatsOnNowFragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return ((QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey())).getSearchIntent(context);
    }

    protected void setPlusTimeInterval(int plusTimeInterval) {
        this.plusTimeInterval = plusTimeInterval;
    }

    public int getPlusTimeInterval() {
        return plusTimeInterval;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return mListFragmentProvider;
    }

    @Override
    public QMObject getDetailObject(String QMObjectId) {
        // Loads one event through the DAO built in onPostSetup or set through setEventDAO.
        return mEventDAO.init(QMObjectId);
    }

    /**
     * Lets a subclass replace the DAO; calling it before onPostSetup has no lasting effect, since
     * onPostSetup overwrites the field.
     */
    protected void setEventDAO(EventDAO eventDAO) {
        this.mEventDAO = eventDAO;
    }

    protected EventDAO getEventDAO() {
        return mEventDAO;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_whats_on_now";
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }
}
