/*
 * Turns analytics events and session starts into stored records and asks the quick event's
 * analytics connector to send them. Each record is built as JSON and made into a QMAnalytics row
 * by the DAO. The connector's massageData converts it to the V1 form, and recordData stores it;
 * sending is requested per session id. The session id, app id and device id are shared state.
 * initializeVariables loads them, startSession may replace the session id, and stopCurrentSession
 * clears it, so the next reported event first opens a new session and then records itself.
 */
package com.dralatix.conference.analytics.v1;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.dralatix.analytics.Installation;
import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.analytics.event.AnalyticsSubmitResponse;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QMAnalyticsLogger;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class QMAnalyticsHelperImpl implements QMAnalyticsHelper {

    private static final String TAG = QMAnalyticsHelperImpl.class.getName();

    private Context mContext;
    private QMQuickEvent mQMQuickEvent;
    CacheNetworkHelper mCacheNetworkHelper;
    private String mAppID;
    private String mAppVersion;
    private String mUDID;
    /**
     * The current session id: a decimal count of seconds since the epoch from getCurrentTime, or
     * null after stopCurrentSession.
     */
    String mSessionID;
    private AnalyticsParamsCreationHelper mAnalyticsCreationHelper;
    /**
     * Session ids this instance has already opened. It is checked together with the DAO so that a
     * session whose start record the store does not report is not started twice.
     */
    Set<String> setOfSessionsStarted;
    private AnalyticsDAO mAnalyticsDAO;

    public enum ANALYTICS_RPC_METHOD_NAMES {
        markBulk
    }

    /**
     * The DAO must be taken from the quick event before the params helper is built with it.
     * initializeVariables(true) gives the new instance a session id at once.
     */
    public QMAnalyticsHelperImpl(Context context, QMQuickEvent quickEvent, CacheNetworkHelper cacheNetworkHelper) {
        this.mContext = context;
        mCacheNetworkHelper = cacheNetworkHelper;
        mQMQuickEvent = quickEvent;
        mAnalyticsDAO = quickEvent.getAnalyticsDAO();
        mAnalyticsCreationHelper = new AnalyticsParamsCreationHelperImpl(context, mAnalyticsDAO);
        initializeVariables(true);
        setOfSessionsStarted = new HashSet<String>();
    }

    /**
     * Reloads the app id, app version and device id. The app id is re-read on every call and falls
     * back to the single-event app id when the analytics id is empty; version and device id are
     * filled only while they are still empty. Passing false keeps the current session id, which is
     * how a successful submission refreshes state without opening a new session.
     */
    public void initializeVariables(boolean shouldCreateNewSessionId) {
        mAppID = mQMQuickEvent.getAnalyticsIdWithFallback();
        if(TextUtils.isEmpty(mAppID)) {
            mAppID = mQMQuickEvent.getSingleEventAppId();
        }
        if(TextUtils.isEmpty(mAppVersion)) {
            mAppVersion = getAppVersion();
        }
        if (TextUtils.isEmpty(mAppID)) {
            QL.with(mQMQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Analytics).w("No analyticsAppID found in application.xml.");
        }
        if(TextUtils.isEmpty(mUDID)){
            // only generate and store the device id once
            mUDID = new Installation().getId(mContext);
            QMSPManagerImpl manager = new QMSPManagerImpl(mContext);
            // mUDID starts out null in each new instance, so each instance generates an id once
            // and saves it under "deviceUdid" in shared preferences.
            manager.putStringSharedPreferences("deviceUdid", mUDID);
        }
        if(shouldCreateNewSessionId) {
            // Example: at 1700000000500 ms the id becomes "1700000000", so two sessions opened
            // within the same second share an id.
            mSessionID = getCurrentTime();
        }
    }

    @Override
    public void reportAnalyticsByKey(String group, String key,
                                     String... values) {
        String eventDescription = getAnalyticsEventName(group, key);
        reportAnalyticsByDescription(eventDescription, values);

    }


    /**
     * Returns false only for the four exact, case-sensitive keys listing, details, listing:primary
     * and details:primary. Any other string, including null, passes.
     */
    private boolean isValidAnalyticsKey(String key) {
        if(TextUtils.equals(QMAnalytics.KEYS.LISTING, key) || TextUtils.equals(QMAnalytics.KEYS.DETAILS, key)
        || TextUtils.equals(QMAnalytics.KEYS.LISTING_PRIMARY, key) || TextUtils.equals(QMAnalytics.KEYS.DETAILS_PRIMARY, key)){
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void reportAnalyticsByDescription(String description, String... values ) {
        if(isValidAnalyticsKey(description)) {
            // The DAO is fetched from the quick event again on every report, replacing the one
            // taken in the constructor.
            mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();

            JSONObject json = new JSONObject();
            try {

                // Check to see if we have a startSession for this session id that's in our database
                boolean hasStartSessionBeenReportedAndSavedForSessionId = mAnalyticsDAO.hasStartSessionAnalyticsForSessionId(mSessionID);

                // A start record is written first when there is no session id, or when neither the
                // store nor this instance's set knows a start for it. startSession(true) replaces
                // the id, so the set receives the new id, not the one that was checked.
                if (TextUtils.isEmpty(mSessionID) ||
                        (!hasStartSessionBeenReportedAndSavedForSessionId && !setOfSessionsStarted.contains(mSessionID))) {
                    QL.with(mQMQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Analytics).d(String.format("Creating StartSession for analytics %s", mSessionID));
                    startSession(true, mQMQuickEvent.getQMUserManager().getUserAttendeeId());
                    setOfSessionsStarted.add(mSessionID); // Add session to list of sessions since they can record multiple times in same session
                }

                json.put(QMAnalytics.MethodName, QMAnalytics.MARK_EVENT);
                json.put(QMAnalytics.AppID, mAppID);
                json.put(QMAnalytics.Timestamp, getCurrentTime());
                json.put(QMAnalytics.SessionID, mSessionID);
                json.put(QMAnalytics.UDID, mUDID);
                json.put(QMAnalytics.EventName, description);


                // Initialize default values of pID and sID to be blank. If they are passed in, they will get set here
                json.put(QMAnalytics.PID, "");
                json.put(QMAnalytics.SID, "");
                // values[0] becomes pID and values[1] becomes sID; any further values are ignored,
                // and with no values both stay empty strings.
                for (int i = 0; i < values.length; i++) {
                    switch (i) {
                        case 0:
                            json.put(QMAnalytics.PID, values[i]);
                            break;
                        case 1:
                            json.put(QMAnalytics.SID, values[i]);
                            break;
                    }
                }

                QMAnalytics qmAnalytics = mAnalyticsDAO.init(json);

                QMAnalyticsLogger.getInstance(mContext).log("JSON: "+json.toString());

                // The connector converts the row to its V1 form before storing it, and
                // sendAnalyticsSession then asks to send the current session right after each
                // event.
                Object massagedData = mQMQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V1, qmAnalytics);

                mQMQuickEvent.getAnalyticsConnector().recordData(massagedData);

                QL.with(mQMQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Analytics).i("Analytics data cached: " + description);


                sendAnalyticsSession(mSessionID);
                // An exception anywhere in this block is logged as a warning and skips the
                // remaining steps, including invalidate.
                qmAnalytics.invalidate();
            } catch (Exception e) {
                QL.with(mQMQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Analytics).w("Failed to cache analytics data", e);
            }
        } else {
            QL.with(mQMQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Analytics).e("Invalid analytics key used with parameters");
        }
    }

    @Override
    public void startSession(boolean createNewSessionId, String attendeeId) {
        startSession(createNewSessionId,attendeeId,false);
    }

    @Override
    public void startSession(boolean createNewSessionId, String attendeeId, boolean isLoginSession) {
        JSONObject json = new JSONObject();
        try {
            // With false the existing id is reused, and it may be null after stopCurrentSession.
            if(createNewSessionId) {
                mSessionID = getCurrentTime();
            }
            json.put(QMAnalytics.MethodName, QMAnalytics.START_SESSION);
            json.put(QMAnalytics.Timestamp, getCurrentTime());
            json.put(QMAnalytics.AppID, mAppID);
            json.put(QMAnalytics.SessionID, mSessionID);
            json.put(QMAnalytics.UDID, mUDID);
            json.put(QMAnalytics.EventName, "");
            // In a start record, pID carries the attendee id, eventName and sID are empty, and
            // isLoginSession is stored as 1 or 0.
            json.put(QMAnalytics.PID, attendeeId);
            json.put(QMAnalytics.SID, "");
            json.put(QMAnalytics.IsLoginSession, isLoginSession ? 1 : 0);

            // The log mirrors the fields the params helper sends for a start session, including
            // the fixed latitude, longitude and context values.
            QMAnalyticsLogger.getInstance(mContext).log("--------------------\n" +
                    "AnalyticsKey: " + mAppID + "\n" +
                    "CurrentTime: " + getCurrentTime() + "\n" +
                    "SessionId: " + mSessionID + "\n" +
                    "UniqueIdentifier: " + mUDID + "\n" +
                    "BundleVersion: " + mContext.getString(R.string.buildNumber) + "\n" +
                    "SystemName: Android\n" +
                    "SystemVersion: " + Build.VERSION.RELEASE + "\n" +
                    "SystemModel: " + (Build.MANUFACTURER + "/" + Build.MODEL).replace("\\", "").replace("/", "") + "\n" +
                    "SystemLocale: " + QMLocale.getSystemLocale() + "\n" +
                    "Latitude?: 0\n" +
                    "Longitude?: 0\n" +
                    "ContextShortName?: default\n" +
                    "AttendeeId: " + attendeeId + "\n" +
                    "LoginSession: " + isLoginSession + "\n" +
                    "-------------------\n");

            QMAnalyticsLogger.getInstance(mContext).log("JSON: "+json.toString()+"\n");

            if (mAnalyticsDAO == null) {
                mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
            }
            QMAnalytics qmAnalytics = mAnalyticsDAO.init(json);

            Object massagedData = mQMQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V1, qmAnalytics);

            mQMQuickEvent.getAnalyticsConnector().recordData(massagedData);

            QL.with(mQMQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Analytics).i("Analytics startSession cached: " + json.getString(QMAnalytics.Timestamp));
            qmAnalytics.invalidate();
            hasCreatedStartSessionBefore = true;
        } catch (Exception e) {
            QL.with(mQMQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Analytics).e("Failed to cache analytics: " + e.getMessage(), e);
        }
    }

    boolean hasCreatedStartSessionBefore = false;

    /**
     * Clears the current session id.
     */
    @Override
    public void stopCurrentSession(){
        // With the id cleared, the next reportAnalyticsByDescription sees it as empty and opens a
        // new session before recording.
        mSessionID = null;
    }

    @Override
    public void sendAnalyticsSession(){
        // Let's get the list of session ids that we have and report them all.
        mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
        // Session ids are read from column 0 into a list so that the cursor is closed before any
        // send begins; empty ids are skipped.
        Cursor cursor = mAnalyticsDAO.getAllSessionIds();
        ArrayList<String> sessionIds = new ArrayList<String>();
        for(int i = 0; i < cursor.getCount(); i++){
            cursor.moveToPosition(i);
            sessionIds.add(cursor.getString(0));
        }
        cursor.close();

        for(String currentSessionId: sessionIds){
            if(!TextUtils.isEmpty(currentSessionId)) {
                sendAnalyticsSession(currentSessionId);
            }
        }

    }

    protected void sendAnalyticsSession(String sessionIdToSend) {
        // Without a connector nothing is sent. Otherwise the data source type is set to V1 before
        // every send, and the session id and device id are passed along.
        if(mQMQuickEvent.getAnalyticsConnector() != null) {
            mQMQuickEvent.getAnalyticsConnector().setDataSourceType(QMAnalyticsConnector.AnalyticsType.V1);
            mQMQuickEvent.getAnalyticsConnector().sendData(mCacheNetworkHelper, sessionIdToSend, mUDID);
        }
    }

    private String getAppVersion() {
        PackageManager manager = mContext.getPackageManager();
        // "Version" is returned only when the package lookup throws NameNotFoundException;
        // otherwise the result is the installed versionName.
        String version = "Version";
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Continue, not necessary
        }
        return version;
    }

    private String getCurrentTime() {
        // Whole seconds since the epoch as a string, used for session ids and record timestamps;
        // integer division drops the fraction.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Looks up the group and then the key in the quick event's analytics map. An empty result or
     * any exception leaves the key itself as the event name, and an exception is logged at debug
     * level.
     */
    private String getAnalyticsEventName(String group, String key) {
        String eventName = key;
        try {
            eventName = mQMQuickEvent.getAnalytics()
                    .get(group).get(key);
            if (TextUtils.isEmpty(eventName)) {
                eventName = key;
            }
        } catch (Exception e) {
            QL.with(mQMQuickEvent.getQMContext(),this).d("Failed to get associated analytics name for key "+key);
        }
        return eventName;
    }


    @Override
    public String getSessionId() {
        return mSessionID;
    }

    @Override
    public String getUDID() {
        return mUDID;
    }

    protected void setQMQuickEvent(QMQuickEvent mQMQuickEvent) {
        this.mQMQuickEvent = mQMQuickEvent;
    }

    protected void setAnalyticsCreationHelper(AnalyticsParamsCreationHelper mAnalyticsCreationHelper) {
        this.mAnalyticsCreationHelper = mAnalyticsCreationHelper;
    }

    /**
     * Milliseconds value copied from each AnalyticsSubmitResponse or set through the
     * package-private setter; it is 0 until then.
     */
    private long lastTimeAnalyticsSubmissionFailed = 0L;

    void setLastTimeAnalyticsSubmissionFailed(long lastTimeAnalyticsSubmissionFailed){
        this.lastTimeAnalyticsSubmissionFailed = lastTimeAnalyticsSubmissionFailed;
    }

    /**
     * Wall-clock milliseconds, unlike getCurrentTime, which returns seconds.
     */
    public long getCurrentTimeInMillis(){
        return System.currentTimeMillis();
    }

    /**
     * On success the ids are reloaded with the session id kept; the failure time is stored
     * whatever the outcome.
     */
    @Subscribe
    public void onAnalyticsSubmitResponse(AnalyticsSubmitResponse response){
        if(response.isSuccess()){
            initializeVariables(false);
        }
        lastTimeAnalyticsSubmissionFailed = response.getLastFailureTime();
    }
}
