package com.dralatix.conference.core.user;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

/**
 * manager class
 */
public class QMUserManagerCore implements QMUserManager {
    /**
     * Every stored value is scoped by qmContext, so two managers built with different contexts
     * read and write separate values.
     */
    QMSharedPreferenceManager mSPManager;
    private QMContext qmContext;
    private Context context;
    QMMultiEventManager mMultiEventManager;
    QMQuickEvent qmQuickEvent;

    /**
     * Takes the multi-event manager from the application component rather than from a quick event.
     */
    public QMUserManagerCore(Context context, QMContext qmContext) {
        mSPManager = new QMSPManagerImpl(context);
        this.qmContext = qmContext;
        this.context = context;
        mMultiEventManager = new AppComponentAccessor(context).getAppComponent().getMultiEventManager();
    }

    /**
     * Takes the context and multi-event manager from the given quick event and keeps the given
     * Android context.
     */
    public QMUserManagerCore(Context context, QMQuickEvent qmQuickEvent) {
        mSPManager = new QMSPManagerImpl(context);
        this.qmContext = qmQuickEvent.getQMContext();
        this.qmQuickEvent = qmQuickEvent;
        this.context = context;
        mMultiEventManager = qmQuickEvent.getQuickEventComponent().getMultiEventManager();
    }

    @Override
    public Intent getLogOnView() {
        Intent view;
        QMSingleSignOnComponent SSOComponent = getSSOComponent();
        // A present but unconfigured SSO component falls back to the standard logon component.
        if (SSOComponent != null && SSOComponent.isConfigured()){
            view = SSOComponent.getMainViewIntent(context);
        }
        else{
            view = getLogOnComponent().getMainViewIntent(context);
        }
        return view;
    }

    public Fragment getLogOnFragment(){
        // Passes null as the argument; getLogOnComponent is not null-checked, so a missing logon
        // component throws here.
        return getLogOnComponent().getMainFragment(null);
    }

    /**
     * helper method to get the QMComponent
     *
     * @return QMLogonComponent
     */
    public QMLogonComponent getLogOnComponent() {
        // Looks the component up by key on the quick event for the current app id; returns null if
        // that event has no such component.
        return (QMLogonComponent) mMultiEventManager.getQuickEvent(qmContext.getAppId())
                .getQMComponentsByKey()
                .get(QMLogonComponent.getComponentKey());
    }

    /**
     * helper method to get the QMComponent
     *
     * @return QMSingleSignOnComponent
     */

    public QMSingleSignOnComponent getSSOComponent() {
        return (QMSingleSignOnComponent) mMultiEventManager.getQuickEvent(qmContext.getAppId())
                .getQMComponentsByKey()
                .get(QMSingleSignOnComponent.getComponentKey());
    }
    
    /**
     * <p/>
     * Saves the attendee id of the given attendee as the current user's attendee id
     *
     * @param attendee
     */
    @Override
    public void logInUser(QMAttendee attendee) {
        // The attendee id becomes part of several other preference keys, so set it before writing
        // any per-attendee value for this user.
        setUserAttendeeId(attendee.getAttendeeId());

    }

    /**
     * Logs out the user, clears the container login state and SSO token
     * and resets the current quick event when the container requires login
     */
    @Override
    public void containerLogout() {
        logOut();
        // Cleared before resetCurrentQuickEvent, which resets only when the container's user
        // manager reports not logged in; for the container's own manager this ordering is what
        // lets the reset run.
        setUserContainerLoggedIn(false);
        setUserAuthenticationSSOToken("");
        resetCurrentQuickEvent();
    }

    private void resetCurrentQuickEvent() {
        QMContainerQuickEvent containerQuickEvent = mMultiEventManager.getContainerQuickEvent();
        // Resets only when the container is enabled, container login is enabled and the container
        // user is logged out; otherwise the current event stays as is.
        if (containerQuickEvent.isContainerEnabled() && containerQuickEvent.isContainerLoginEnable()){
            if (!containerQuickEvent.getQMUserManager().getUserContainerLoggedIn()){
                final QMQuickEvent quickEvent = mMultiEventManager.getCurrentQuickEvent();
                if (quickEvent != null){
                    // Reset failures are swallowed so logout always completes.
                    try {
                        quickEvent.reset();
                    }
                    catch (Exception e){
                        // ignored
                    }
                }
            }
        }
    }

    /**
     * <p/>
     * Clears the stored user values and posts a QMUserDidLogOutEvent
     * with the previous attendee id
     */
    @Override
    public void logOut() {
        // Username, session token, last-seen and idle period are keyed by the attendee id, so they
        // must be cleared before the id is blanked below; after that they would be written under
        // keys ending in "_".
        setUserUsername("");
        setUserLoggedIn(false);
        setUserAuthenticationToken("");
        setUserAuthenticationTemporaryToken("");
        setUserSessionToken("");
        // -1 matches the default returned when no value is stored, so a cleared value reads the
        // same as one never set.
        setUserLastSeenMillis(-1L);
        setQPSessionIdlePeriod(-1L);
        // Read before clearing so the posted logout event can carry the previous attendee id.
        String oldAttendeeId = getUserAttendeeId();
        setUserAttendeeId("");
        setUserHasSeenComponentLoginWarningOnMainMenu(false);
        // Posted last, after all stored values are cleared, so listeners see the logged-out state.
        QMEventBus.getInstance().post(new QMUserDidLogOutEvent(oldAttendeeId, qmContext.getAppId()));
    }

    /**
     * <p/>
     * user entity method getter
     * <p/>
     * Reads QMUser values from the shared preferences
     *
     * @return QMUser returns storage of user information stored in the shared preferences
     */
    @Override
    public QMUser getUser() {
        // Builds a fresh snapshot each call; changing the returned object does not update stored
        // values until passed to setUser.
        QMUser user = new QMUser();
        user.attendeeId = getUserAttendeeId();
        user.authenticationToken = getUserAuthenticationToken();
        user.isLoggedIn = getUserLoggedIn();
        return user;
    }

    /**
     * <p/>
     * user entity method setter
     * <p/>
     * Saves data to the shared preferences
     *
     * @param value
     */
    @Override
    public void setUser(QMUser value) {
        // Attendee id is written first; the token and logged-in keys do not depend on it, but any
        // per-attendee keys written afterwards would.
        setUserAttendeeId(value.attendeeId);
        setUserAuthenticationToken(value.authenticationToken);
        setUserLoggedIn(value.isLoggedIn);
    }

    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "user_attendeeId"
     *
     * @return String UserAttendeeId
     */
    @Override
    public String getUserAttendeeId() {
        // Returns "" when no attendee is stored or after logout; per-attendee keys then end in a
        // bare "_".
        return mSPManager.getStringSharedPreferences(qmContext, k_ATTENDEE_ID, "");
    }
    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to Shared Preferences value "hasContainerLogin"
     *
     * @param value
     */
    @Override
    public void setUserContainerLoggedIn(boolean value) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_CONTAINER_LOGIN, value);
    }

    @Override
    public boolean getUserContainerLoggedIn() {
        // Defaults to false when never stored.
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_CONTAINER_LOGIN, false);
    }

    public void setUserAttendeeId(String value) {
        mSPManager.putStringSharedPreferences(qmContext, k_ATTENDEE_ID, value);
    }


    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "ssoToken"
     *
     * @return String authenticationSSOToken
     */
    @Override
    public String getUserAuthenticationSSOToken() {
        return mSPManager.getStringSharedPreferences(qmContext, k_AUTHENTICATION_SSO_TOKEN, "");
    }
    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to Shared Preferences value "ssoToken"
     *
     * @param value
     */
    @Override
    public void setUserAuthenticationSSOToken(String value) {
        mSPManager.putStringSharedPreferences(qmContext, k_AUTHENTICATION_SSO_TOKEN, value);
    }

    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "token"
     *
     * @return String authenticationToken
     */
    @Override
    public String getUserAuthenticationToken() {
        return mSPManager.getStringSharedPreferences(qmContext, k_AUTHENTICATION_TOKEN, "");
    }

    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "token"
     *
     * @param value
     */
    @Override
    public void setUserAuthenticationToken(String value) {
        mSPManager.putStringSharedPreferences(qmContext, k_AUTHENTICATION_TOKEN, value);
    }

    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "temporaryToken"
     *
     * @return String authenticationTemporaryToken
     */
    @Override
    public String getUserAuthenticationTemporaryToken() {
        return mSPManager.getStringSharedPreferences(qmContext, k_AUTHENTICATION_TEMPORARY_TOKEN, "");
    }

    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "temporaryToken"
     *
     * @param value
     */
    @Override
    public void setUserAuthenticationTemporaryToken(String value) {
        mSPManager.putStringSharedPreferences(qmContext, k_AUTHENTICATION_TEMPORARY_TOKEN, value);
    }

    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "needChangePassword"
     *
     * @return boolean
     */
    @Override
    public boolean getNeedChangePassword() {
        return mSPManager.getBooleanSharedPreferences(qmContext, k_NEED_CHANGE_P4SSW0RD, false);
    }

    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "needChangePassword"
     *
     * @param value
     */
    @Override
    public void setNeedChangePassword(boolean value) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_NEED_CHANGE_P4SSW0RD, value);
    }
    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "loggedIn"
     *
     * @return boolean
     */
    @Override
    public boolean getUserLoggedIn() {
        return mSPManager.getBooleanSharedPreferences(qmContext, k_LOGGED_IN, false);
    }
    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "loggedIn"
     *
     * @param value
     */
    @Override
    public void setUserLoggedIn(boolean value) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_LOGGED_IN, value);
    }
    /**
     * Unlike the per-attendee flags, this one is shared by all attendees under the same context
     * and is reset to false on logout.
     */
    private static final String k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU = "hasSeenComponentLoginPromptOnMainMenu";

    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "hasSeenComponentLoginPromptOnMainMenu"
     *
     * @return boolean
     */
    @Override
    public boolean getUserHasSeenComponentLoginWarningOnMainMenu() {
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU, false);
    }

    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "hasSeenComponentLoginPromptOnMainMenu"
     *
     * @param value
     */
    @Override
    public void setUserHasSeenComponentLoginWarningOnMainMenu(boolean value) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU, value);
    }
    private static final String k_HAS_SUBMITTED_OPTIN = "hasSubmittedOptIn";

    /**
    * <p/>
    * user attribute getter
    * <p/>
    * Returns Shared Preferences value "hasSubmittedOptIn"
    *
    * @return boolean
    */
    @Override
    public boolean getUserHasSubmittedOptIn() {
        // Key is "hasSubmittedOptIn_" plus the attendee id, e.g. attendee "7" gives
        // "hasSubmittedOptIn_7"; logOut leaves it in place, so it comes back when the same
        // attendee logs in again.
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_OPTIN + "_" + this.getUserAttendeeId(), false);
    }

    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "hasSubmittedOptIn"
     *
     * @param value
     */
    @Override
    public void setUserHasSubmittedOptIn(boolean value) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_OPTIN + "_" + this.getUserAttendeeId(), value);
    }
    private static final String k_HEADER_KEY_SESSION_IDLE = "userLastSeenMillis";

    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "name-user_userAttendeeId"
     *
     * @return String
     */
    @Override
    public String getUserUsername() {
        // Key is "name-user_" plus the attendee id; with no attendee stored it is "name-user_".
        return mSPManager.getStringSharedPreferences(qmContext, "name-user_" + this.getUserAttendeeId(), "");
    }

    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "name-user_userAttendeeId"
     *
     * @param value
     */
    @Override
    public void setUserUsername(String value) {
        mSPManager.putStringSharedPreferences(qmContext, "name-user_" + this.getUserAttendeeId(), value);
    }

    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "X-QM-Session"
     *
     * @return String
     */
    @Override
    public String getUserSessionToken() {
        // Key joins prefix, app id and attendee id, e.g. app "42" and attendee "7" give
        // "X-QM-Session_42_7", so sessions for different apps or attendees do not overwrite each
        // other.
        return mSPManager.getStringSharedPreferences(qmContext, "X-QM-Session" + "_" + qmContext.getAppId() + "_" + this.getUserAttendeeId(), "");
    }

    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "X-QM-Session"
     *
     * @param value
     */
    @Override
    public void setUserSessionToken(String value) {
        mSPManager.putStringSharedPreferences(qmContext, "X-QM-Session" + "_" + qmContext.getAppId() + "_" + this.getUserAttendeeId(), value);
    }

    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "X-QM-Idle"
     *
     * @return long
     */
    @Override
    public long getQPSessionIdlePeriod() {
        // Same key layout as the session token, e.g. "X-QM-Idle_42_7"; -1 when not stored.
        return mSPManager.getLongSharedPreferences(qmContext, "X-QM-Idle" + "_" + qmContext.getAppId() + "_" + this.getUserAttendeeId(), -1L);
    }

    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "X-QM-Idle"
     *
     * @param value
     */
    @Override
    public void setQPSessionIdlePeriod(long value) {
        mSPManager.putLongSharedPreferences(qmContext, "X-QM-Idle" + "_" + qmContext.getAppId() + "_" + this.getUserAttendeeId(), value);
    }

    /**
     * <p/>
     * user attribute getter
     * <p/>
     * Returns Shared Preferences value "userLastSeenMillis"
     *
     * @return long
     */

    @Override
    public long getUserLastSeenMillis() {
        // Key layout is "userLastSeenMillis_<appId>_<attendeeId>"; the int default -1 widens to
        // -1L.
        return mSPManager.getLongSharedPreferences(qmContext, k_HEADER_KEY_SESSION_IDLE + "_" + qmContext.getAppId() + "_" + this.getUserAttendeeId(), -1);
    }

    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "userLastSeenMillis_appId_userid"
     *
     * @param value
     */
    @Override
    public void setUserLastSeenMillis(long value) {
        mSPManager.putLongSharedPreferences(qmContext, k_HEADER_KEY_SESSION_IDLE + "_" + qmContext.getAppId() + "_" + this.getUserAttendeeId(), value);
    }

    /**
     * <p/>
     * user attribute setter
     * <p/>
     * Stores value to the Shared Preferences value "hasSubmittedPrivacySettings"+"_"+getUserAttendeeId()
     *
     * @param value
     */
    private static final String k_HAS_SUBMITTED_PRIVACY_SETTINGS = "hasSubmittedPrivacySettings";
    /**
     * Keyed per attendee like the opt-in flag and not cleared by logOut.
     */
    @Override
    public void setUserHasSubmittedPrivacySettings(boolean value) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_PRIVACY_SETTINGS+"_"+getUserAttendeeId(), value);
    }

    @Override
    public boolean getUserHasSubmittedPrivacySettings() {
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_PRIVACY_SETTINGS + "_" + this.getUserAttendeeId(), false);
    }

    /**
     * Shared Preferences value key values
     */
    static final String k_ATTENDEE_ID = "user_attendeeId";
    /**
     * These key strings are what is stored on the device; renaming one orphans values already
     * saved under the old name.
     */
    public static final String k_ATTENDEE = "attendee";
    public static final String k_AUTHENTICATION_SSO_TOKEN = "ssoToken";
    public static final String k_AUTHENTICATION_TOKEN = "token";
    public static final String k_AUTHENTICATION_TEMPORARY_TOKEN = "temporaryToken";
    public static final String k_NEED_CHANGE_P4SSW0RD = "needChangePassword";
    public static final String k_HAS_CONTAINER_LOGIN = "hasContainerLogin";
    static final String k_LOGGED_IN = "loggedIn";

    /**
     * <p/>
     * Returns Multi Event Manager
     *
     * @return QMMultiEventManager
     */
    @Override
    public QMMultiEventManager getMultiEventManager() {
        return mMultiEventManager;
    }
}
