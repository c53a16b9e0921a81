/*
 * Maps one row of the Analytics table in the UserInfoDB database to string accessors, reading and
 * writing every value through the inherited data mapper under the key constants declared here. A
 * row is either a startSession record or a markEvent record, and its methodName tells which.
 * QMAnalyticsHelperImpl puts the same keys into JSON and passes it to the DAO's init to build an
 * instance; the params helper reads them back when it builds a submission. The nested KEYS
 * interface holds event key strings formed from an action, a colon and a rank.
 */
package com.dralatix.conference.analytics.v1;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMAnalytics extends QMObject {

    /**
     * Rank suffixes that KEYS joins to actions. Because they are private, only this class and its
     * nested interface can use them.
     */
    private static final String PRIMARY = "primary";

    private static final String SECONDARY = "secondary";

    private static final String TERTIARY = "tertiary";

    private static final String QUATERNARY = "quaternary";

    public static final String TABLE_NAME = "Analytics";

    /**
     * Each constructor only forwards to the QMObject constructor that takes the same extra
     * argument. Where the row data comes from (nothing, a cursor, a cursor offset, an insert URI,
     * a row id or a mapper) is decided there.
     */
    public QMAnalytics(QMDBContext context, QMDatabaseManager quickmobiledatabase) {
        super(context, quickmobiledatabase);
    }
    public QMAnalytics(QMDBContext context, QMDatabaseManager quickmobiledatabase, Cursor cursor) {
        super(context, quickmobiledatabase, cursor);
    }
    public QMAnalytics(QMDBContext context, QMDatabaseManager quickmobiledatabase, Cursor cursor, int offset) {
        super(context, quickmobiledatabase, cursor, offset);
    }
    public QMAnalytics(QMDBContext context, QMDatabaseManager quickmobiledatabase, String inserturi) {
        super(context, quickmobiledatabase, inserturi);
    }
    public QMAnalytics(QMDBContext context, QMDatabaseManager quickmobiledatabase, long rowid) {
        super(context, quickmobiledatabase, rowid);
    }
    public QMAnalytics(QMDBContext context, QMDatabaseManager quickmobiledatabase, QMDatabaseDataMapper jsonobject) {
        super(context, quickmobiledatabase, jsonobject);
    }

    /*
     *
     * KEYS
     *
     */


    public static final String START_SESSION = "startSession";
    /**
     * These are the methodName values for the two record kinds. The params helper matches them
     * with equals: it sends fourteen parameters for a startSession and seven for a markEvent, and
     * it stops the batch at a second startSession.
     */
    public static final String MARK_EVENT = "markEvent";

    /**
     * Data mapper keys. The helper writes these exact strings into JSON before init, and the
     * getters read them back, so renaming a key means changing both sides together.
     */
    public static final String MethodName = "methodName";
    public static final String AppID = "appID";
    public static final String Timestamp = "timestamp";
    public static final String SessionID = "sessionID";
    public static final String UDID = "UDID";
    public static final String EventName = "eventName";
    public static final String PID = "pID";
    public static final String SID = "sID";
    /**
     * For startSession records the helper stores the integer 1 or 0 under this key, and pID
     * carries the attendee id.
     */
    public static final String IsLoginSession = "isLoginSession";

    /*
     *
     * GETTERS AND SETTERS
     *
     */

    public String getMethodName() {
        // Every getter and setter goes through getDataMapper with the matching key constant;
        // nothing is converted or checked here.
        return getDataMapper().getString(MethodName);
    }

    public void setMethodName(String methodName) {
        getDataMapper().setValue(MethodName, methodName);
    }

    public String getAppID() {
        return getDataMapper().getString(AppID);
    }

    public void setAppID(String appID) {
        getDataMapper().setValue(AppID, appID);
    }

    public String getTimestamp() {
        return getDataMapper().getString(Timestamp);
    }

    public void setTimestamp(String timestamp) {
        getDataMapper().setValue(Timestamp, timestamp);
    }

    public String getSessionID() {
        return getDataMapper().getString(SessionID);
    }

    public void setSessionID(String value) {
        getDataMapper().setValue(SessionID, value);
    }

    public String getUDID() {
        return getDataMapper().getString(UDID);
    }

    public void setUDID(String value) {
        getDataMapper().setValue(UDID, value);
    }

    public String getEventName() {
        return getDataMapper().getString(EventName);
    }

    public void setEventName(String value) {
        getDataMapper().setValue(EventName, value);
    }

    public String getPID() {
        return getDataMapper().getString(PID);
    }

    public void setPID(String value) {
        getDataMapper().setValue(PID, value);
    }

    public String getSID() {
        return getDataMapper().getString(SID);
    }

    public void setSID(String value) {
        getDataMapper().setValue(SID, value);
    }

    /**
     * Read with getString even though the helper puts the integer 1 or 0 into the JSON; the params
     * helper forwards whatever this returns.
     */
    public String getIsLoginSession() {
        return getDataMapper().getString(IsLoginSession);
    }

    public void setIsLoginSession(String value) {
        getDataMapper().setValue(IsLoginSession, value);
    }


    /**
     * These two overrides tell QMObject where the record lives: the table Analytics in the
     * database named UserInfoDB.
     */
    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    @Override
    public String getTableName() {
        return QMAnalytics.TABLE_NAME;
    }

    /**
     * Event key strings passed to reportAnalyticsByKey or reportAnalyticsByDescription.
     * QMAnalyticsHelperImpl rejects four of them as bare keys (LISTING, DETAILS, LISTING_PRIMARY
     * and DETAILS_PRIMARY) and logs an error instead of caching the event.
     */
    public interface KEYS {
        String LISTING = "listing";
        String DETAILS = "details";
        String COMPOSE = "compose";
        String SAVE = "save";
        String DELETE = "delete";
        String EMAIL = "email";
        String PHONE = "phone";
        String WEBSITE = "website";
        String FAILURE = "failure";
        String SUCCESS = "success";
        String SENT = "sent";
        String ADD = "add";

        /**
         * Capitalised variants with no rank suffix. The helper's exact, case-sensitive check does
         * not match them against LISTING or DETAILS, so they pass.
         */
        String LISTING_V2 = "Listing";
        String DETAILS_V2 = "Details";

        /**
         * A composite key is the action, a colon and the rank; for example, LISTING + ":" +
         * PRIMARY gives "listing:primary".
         */
        String LISTING_PRIMARY = LISTING + ":"
                + PRIMARY;
        String LISTING_SECONDARY = LISTING + ":"
                + SECONDARY;
        String LISTING_TERTIARY = LISTING + ":"
                + TERTIARY;

        String DETAILS_PRIMARY = DETAILS + ":"
                + PRIMARY;
        String DETAILS_SECONDARY = DETAILS + ":"
                + SECONDARY;
        String DETAILS_TERTIARY = DETAILS + ":"
                + TERTIARY;

        String COMPOSE_PRIMARY = COMPOSE + ":"
                + PRIMARY;
        String COMPOSE_SECONDARY = COMPOSE + ":"
                + SECONDARY;
        String COMPOSE_TERTIARY = COMPOSE + ":"
                + TERTIARY;

        String SAVE_PRIMARY = SAVE + ":" + PRIMARY;
        String SAVE_SECONDARY = SAVE + ":"
                + SECONDARY;
        String SAVE_TERTIARY = SAVE + ":"
                + TERTIARY;

        String DELETE_PRIMARY = DELETE + ":"
                + PRIMARY;
        String DELETE_SECONDARY = DELETE + ":"
                + SECONDARY;
        String DELETE_TERTIARY = DELETE + ":"
                + TERTIARY;

        String EMAIL_PRIMARY = EMAIL + ":" + PRIMARY;
        String EMAIL_SECONDARY = EMAIL + ":"
                + SECONDARY;
        String EMAIL_TERTIARY = EMAIL + ":"
                + TERTIARY;

        String PHONE_PRIMARY = PHONE + ":" + PRIMARY;
        String PHONE_SECONDARY = PHONE + ":"
                + SECONDARY;
        String PHONE_TERTIARY = PHONE + ":"
                + TERTIARY;

        String WEBSITE_PRIMARY = WEBSITE + ":"
                + PRIMARY;
        String WEBSITE_SECONDARY = WEBSITE + ":"
                + SECONDARY;
        String WEBSITE_TERTIARY = WEBSITE + ":"
                + TERTIARY;

        String SUCCESS_PRIMARY = SUCCESS + ":"
                + PRIMARY;
        String SUCCESS_SECONDARY = SUCCESS + ":"
                + SECONDARY;
        String SUCCESS_TERTIARY = SUCCESS + ":"
                + TERTIARY;

        String FAILURE_PRIMARY = FAILURE + ":"
                + PRIMARY;
        String FAILURE_SECONDARY = FAILURE + ":"
                + SECONDARY;
        String FAILURE_TERTIARY = FAILURE + ":"
                + TERTIARY;

        String SENT_PRIMARY = SENT + ":" + PRIMARY;
        String SENT_SECONDARY = SENT + ":" + SECONDARY;
        String SENT_TERTIARY = SENT + ":" + TERTIARY;

        String ADD_PRIMARY = ADD + ":" + PRIMARY;
        String ADD_SECONDARY = ADD + ":" + SECONDARY;
        String ADD_TERTIARY = ADD + ":" + TERTIARY;
        /**
         * QUATERNARY is used only here and in DETAILS_QUATERNARY below.
         */
        String ADD_QUATERNARY = ADD + ":" + QUATERNARY;

        String DETAILS_QUATERNARY = DETAILS + ":"
                + QUATERNARY;

    }

}
