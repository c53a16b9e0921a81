package com.dralatix.core.conference.container;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.reminder.QMMyReminderHelperImp;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.service.ContainerNetworkHelper;
import com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerQuickEventDAOImpl;
import com.dralatix.core.data.dao.ContainerSettingsDAO;
import com.dralatix.core.data.dao.ContainerSettingsDAOImpl;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.ContainerMyEventsDetailsFragmentHelper;
import com.dralatix.snap.ContainerSearchEventsDetailsFragmentHelper;
import com.dralatix.snap.ContainerSettingDetailsFragmentHelper;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class QMContainerComponent extends QMComponentBase {

    public static final String ANALYTICS_CONTAINER_COMPONENT_NAME = "SnapApp";
    /**
     * A single space title, so the container shows no visible heading text.
     */
    static final String TITLE = " ";

    protected ContainerQuickEventDAO mContainerQuickEventDAO;
    protected MyContainerQuickEventDAO mMyContainerQuickEventDAO;
    protected ContainerNetworkHelper mContainerNetworkHelper;
    protected ContainerSettingsDAOImpl mContainerSettingsDAO;
    protected QMAnalyticsHelper mQPAnalyticsHelper;
    protected QMSharedPreferenceManager mQPSharedPreferenceManager;
    QMMultiEventManager mMultiEventManager;
    /**
     * Per-event download status, keyed by the caller's chosen string; the live map is returned,
     * not a copy.
     */
    private final HashMap<String,QuickEventDownloadingStatusObject> qmQuickEventStatusHashMap =  new HashMap<>();
    CacheNetworkHelper cacheNetworkHelper;

    public QMContainerComponent(Context context, QMQuickEvent QMQuickEvent) {
        super(context, QMQuickEvent);
    }

    public static String getComponentName(){
        return "Container";
    }

    @Override
    public void setup(Context context) {
        // Runs before onPostSetup; the preference manager must exist before setAsCurrentQuickEvent
        // is used.
        mQPSharedPreferenceManager = new QMSPManagerImpl(context);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

        // The DAOs and helpers below all depend on components from the quick event, so they are
        // built here rather than in setup.
        mMultiEventManager = getQuickEventComponent().getMultiEventManager();

        QMContext qmContext = getQMQuickEvent().getQMContext();
        QMLocaleManager localeManager = getQMQuickEvent().getQMEventLocaleManager();

        QMDatabaseManager databaseManager = getDatabaseManager();
        mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(qmContext,localeManager,databaseManager);
        mMyContainerQuickEventDAO = new MyContainerQuickEventDAOImpl(context,qmContext,localeManager,databaseManager);
        mContainerSettingsDAO = new ContainerSettingsDAOImpl(qmContext,localeManager,databaseManager);

        NetworkManagerInterface networkManager = getQuickEventComponent().getNetworkManager();
        mContainerNetworkHelper = new ContainerNetworkHelperImpl(getQMQuickEvent(),mContainerQuickEventDAO,this, networkManager);

        mQPAnalyticsHelper = getQuickEventComponent().getAnalyticsHelper();
        cacheNetworkHelper = getQuickEventComponent().getCacheNetworkHelper();
        setReminderVisibility(context, true);

    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject objectID) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject objectID) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = null;
        Bundle args = new Bundle();
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        args.putString("component_id", getComponentId());
        // An intent is built only when no event is current; otherwise this returns null.
        if(TextUtility.isEmpty(mMultiEventManager.getCurrentQuickEventId())){
            com.dralatix.quickstart.configuration.QMContainerQuickEvent snapEvent = mMultiEventManager.getContainerQuickEvent();
            // Container-enabled events open the event list; others open the single-event screen
            // with the same extras.
            if (snapEvent.isContainerEnabled()) {
                intent = new Intent(context, ContainerMainFragmentActivity.class);
                intent.putExtras(args);
            } else {
                intent = new Intent(context, SingleEventFragmentActivity.class);
                intent.putExtras(args);
            }
        }
        return intent;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    public void getEventsByString(QMCallback<ArrayList<QMContainerQuickEvent>> qmcallback, String eventName) {
        mContainerNetworkHelper.getEventsByString(qmcallback,eventName);
    }

    public void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> qmcallback, String... eventAppUuids) {
        mContainerNetworkHelper.getEvents(qmcallback,eventAppUuids);
    }

    public void getEventSynopsis(QMCallback<QMContainerQuickEvent> qmcallback, String eventAppUuid) {
        mContainerNetworkHelper.getEventSynopsis(qmcallback,eventAppUuid);
    }

    public void getEventInfo(QMCallback<QMContainerQuickEvent> qmcallback, String eventAppUuid) {
        mContainerNetworkHelper.getEventInfo(qmcallback,eventAppUuid);
    }

    public void verifyEventPassword(QMCallback<Boolean> qmcallback, String eventAppUuid, String password) {
        mContainerNetworkHelper.verifyEventPassword(qmcallback, eventAppUuid,password);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback qmcallback) {

    }

    @Override
    public void tearDown() {

    }

    public ContainerQuickEventDAO getSnapEventDAO() {
        return mContainerQuickEventDAO;
    }

    public MyContainerQuickEventDAO getMySnapEventDAO() {
        return mMyContainerQuickEventDAO;
    }

    public ContainerSettingsDAO getSnapSettingsDAO() {
        return mContainerSettingsDAO;
    }

    public void setAsCurrentQuickEvent() {
        String currentQuickEventId = getMultiEventManager().getCurrentQuickEventId();
        if (!TextUtils.isEmpty(currentQuickEventId)) {
            String selectedLocale = getMultiEventManager().getQMLocaleManager(currentQuickEventId).getSelectedLocale();
            QMDBContext dbContext = new QMDBContext(currentQuickEventId,selectedLocale);
            // Databases of the previously current event are closed before the current event is
            // reset, so no handles stay open on it.
            getDatabaseManager().closeDBsForContext(dbContext);
            getMultiEventManager().resetCurrentSnapEvent();
        }
        stopAnalyticsSession();
        // Sets the splash flag so the container splash shows again on its next display.
        mQPSharedPreferenceManager.putBooleanSharedPreferences("shouldShowSnapSplash", true);

    }

    protected QMMultiEventManager getMultiEventManager() {
        return mMultiEventManager;
    }

    protected boolean stopAnalyticsSession() {
        mQPAnalyticsHelper.sendAnalyticsSession();
        return true;
    }

    public QMDetailViewFragmentHelper getContainerSettingDetailFragmentInterface(){
        return new ContainerSettingDetailsFragmentHelper(getQMQuickEvent());
    }

    public QMDetailViewFragmentHelper getMyEventsDetailFragmentInterface(){
        return new ContainerMyEventsDetailsFragmentHelper(getQMQuickEvent());
    }
    public QMDetailViewFragmentHelper getSearchEventsDetailFragmentInterface(){
        return new ContainerSearchEventsDetailsFragmentHelper(getQMQuickEvent());
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return getContainerSettingDetailFragmentInterface();
    }

    public HashMap<String,QuickEventDownloadingStatusObject> getQuickEventStatusHashMap(){
        return qmQuickEventStatusHashMap;
    }

    public Bundle launchEvent(Context context, QMMyContainerQuickEvent quickEvent) {
        QMQuickEvent qmQuickEvent = getMultiEventManager().getQuickEvent(quickEvent.getAppId());
        QMQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        for(QMComponent qmComponent: qmQuickEvent.getQMComponents()) {
            // Components are set up again only on the main thread; from a background thread the
            // loop does nothing.
            if(Looper.getMainLooper() == Looper.myLooper()) {
                qmComponent.onPostSetup(context);
            }
        }
        if (!quickEvent.exists()) {
            QL.with(containerQuickEvent.getQMContext(), this).d("MyQuickEvent with appId "+quickEvent.getId()+" doesn't exist");
        }
        // Called whether or not the event exists; a missing event is only logged.
        quickEvent.invalidate();

        QMLogonComponent qmComponent = (QMLogonComponent) qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        // The event is launched only when its logon component is configured with a valid type;
        // otherwise a toast appears and null is returned.
        if(!qmComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.Invalid) && qmComponent.isConfigured()){
            // The container's data update scheduler stops once an event is chosen, before the
            // chosen flag is handed back.
            containerQuickEvent.getDataUpdateScheduler().stopScheduler();
            Bundle containerResult = new Bundle();
            containerResult.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
            return containerResult;
        }else{
            ActivityUtility.showShortToastMessage(context,context.getString(R.string.LABEL_LOGIN_NOT_CONFIGURED));
        }
        return null;
    }

    public Bundle launchEvent(Context context, String eventAppId) {
        QMMyContainerQuickEvent quickEvent = mMyContainerQuickEventDAO.init(eventAppId);
        return launchEvent(context, quickEvent);
    }

    /*
     * Looks up the stored appID of the event with the given UUID.
     */
    public @Nullable String getAppIdFromUUID(String eventUUID) {
        // Invalid UUIDs return null without touching the database.
        if (!TextUtility.isValidUUID(eventUUID)) {
            return null;
        } else {
            String appId = null;
            MyContainerQuickEventDAOImpl mContainerQuickEventDAOImpl =
                    (MyContainerQuickEventDAOImpl) mMyContainerQuickEventDAO;
            Cursor c = mContainerQuickEventDAOImpl.getQuickEventByUUID(eventUUID);
            // Exactly one matching row is required; zero or several matches give null.
            if (c.moveToFirst() && c.getCount() == 1) {
                int appIdIndex = c.getColumnIndex("appID");
                if (appIdIndex != -1) {
                    appId = c.getString(appIdIndex);
                }
            }
            // The cursor is closed on every path after the lookup.
            c.close();
            return appId;
        }
    }

    public @Nullable String getSnapEventIdFromUUID(String eventUUID) {
        if (!TextUtility.isValidUUID(eventUUID)) {
            return null;
        } else {
            String eventId = null;
            MyContainerQuickEventDAOImpl mContainerQuickEventDAOImpl =
                    (MyContainerQuickEventDAOImpl) mMyContainerQuickEventDAO;
            Cursor c = mContainerQuickEventDAOImpl.getQuickEventByUUID(eventUUID);
            if (c.moveToFirst() && c.getCount() == 1) {
                // Same lookup as getAppIdFromUUID but reads the mySnapEventId column.
                int appIdIndex = c.getColumnIndex("mySnapEventId");
                if (appIdIndex != -1) {
                    eventId = c.getString(appIdIndex);
                }
            }
            c.close();
            return eventId;
        }
    }

    public void setReminderVisibility(Context context, boolean visibility){
        QMMyReminderHelperImp abstractMyRreminderHelper = new QMMyReminderHelperImp(context.getApplicationContext(),getQuickEventComponent().getEventsComponent());
        //Enable/disable My Reminders
        if(visibility){
            abstractMyRreminderHelper.enableReminderFeature(visibility);
        }else{
            abstractMyRreminderHelper.enableReminderFeature(visibility);
        }
    }
}
