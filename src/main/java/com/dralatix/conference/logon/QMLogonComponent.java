/*
 * Runs logon for one event: it builds the intents and fragments for the logon, email check, self
 * signup, password request, password change and fingerprint screens, and passes network work to
 * helper objects. setup must run first, because it stores the context that the fingerprint steps
 * need. onPostSetup then injects dependencies and creates the helpers, and every network method
 * uses those helpers. On a successful logOn, the login callback posts a QMLogOnEvent and records
 * the username. If fingerprint logon is available, it also asks for an encrypted password, and the
 * encryption callback stores that value in persistence preferences under keys suffixed with the
 * app UUID. logOutRPC removes Twitter credentials, calls logout on the network helper and then
 * runs the local cleanup chain in the logout callback.
 */
package com.dralatix.conference.logon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.biometric.BiometricPrompt;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.event.QMLogOnEvent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference.logon.service.BiometricLogonService;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.logon.service.LogonNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordChangeNetworkHelper;
import com.dralatix.conference.logon.service.PasswordChangeNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordRequestNetworkHelper;
import com.dralatix.conference.logon.service.PasswordRequestNetworkHelperImpl;
import com.dralatix.conference.logon.service.SelfSignupNetworkHelper;
import com.dralatix.conference.logon.service.SelfSignupNetworkHelperImpl;
import com.dralatix.conference.logon.view.EmailCheckFragment;
import com.dralatix.conference.logon.view.EmailCheckHelper;
import com.dralatix.conference.logon.view.EventSilentLogonFragment;
import com.dralatix.conference.logon.view.LoginForComponentWarningFragment;
import com.dralatix.conference.logon.view.LogonFragment;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.LogonFragmentHelper;
import com.dralatix.conference.logon.view.PasswordChangeFragmentActivity;
import com.dralatix.conference.logon.view.PasswordChangeFragmentHelper;
import com.dralatix.conference.logon.view.PasswordRequestFragmentActivity;
import com.dralatix.conference.logon.view.PasswordRequestFragmentHelper;
import com.dralatix.conference.logon.view.SelfSignupFragment;
import com.dralatix.conference.logon.view.SelfSignupHelper;
import com.dralatix.conference.logon.view.SignupFragmentActivity;
import com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragment;
import com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragmentActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.service.TwitterHelperClassic;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class QMLogonComponent extends QMComponentBase { 

    /**
     * Config field keys read through getField: getLogonType parses the logon type field,
     * isFingerprintAuthAvailable checks the biometric field, and getAllowPasswordReset reads the
     * reset field.
     */
    public static final String     FIELD_LOGON_TYPE           = "logonType";
    public static final String     FIELD_BIOMETRIC_ENABLED    = "biometric";
    public static final String     FIELD_ALLOW_P4SSW0RD_RESET = "allowPasswordReset";

    /**
     * Public request code constants; no method in this class reads them.
     */
    public static final int OPTIN_FIRST_TIME_LOAD_REQUEST_CODE = 333;
    public static final int SHOW_OPT_IN_REQUEST_CODE           = 111;
    public static final int PASSWORD_REQUEST_REQUEST_CODE      = 222;
    public static final int PASSWORD_CHANGE_REQUEST_CODE       = 444;
    public static final int CREATE_P4SSW0RD                    = 132;
    public static final int RESET_P4SSW0RD                     = 133;

    /**
     * Key prefixes for persistence preferences. Every read and write adds "_" plus the app UUID,
     * so each event keeps its own fingerprint username, password and opt-in values.
     */
    public static final String SP_BIOMETRIC_LOGIN_OPTIN        = "BiometricLoginOptIn";
    public static final String SP_BIOMETRIC_LOGIN_ID           = "BiometricLoginId";
    public static final String SP_BIOMETRIC_LOGIN_P4SSW0RD     = "BiometricLoginPassword";
    public static final String SP_BIOMETRIC_LOGIN_ENCRYPTED_P4SSW0RD     = "BiometricLoginEncryptedPassword";

    /**
     * Unlike the prefixes above, this flag is kept in the event shared preferences under the bare
     * key, with no UUID suffix.
     */
    static final String SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN = "BiometricLoginOptInSeen";

    /**
     * These helpers are assigned only in onPostSetup and stay null until then, so the logon,
     * password and signup calls need onPostSetup to have run.
     */
    protected LogonNetworkHelper mNetworkHelper;
    protected LogonFragmentHelper mViewHelper;
    protected PasswordRequestNetworkHelper mPasswordRequestNetworkHelper;
    protected PasswordChangeNetworkHelper mPasswordChangeNetworkHelper;
    protected PasswordRequestFragmentHelper mPasswordRequestFragmentHelper;
    protected PasswordChangeFragmentHelper mPasswordChangeFragmentHelper;
    private NetworkManagerInterface networkManager;
    private QMSharedPreferenceManager mQMSharedPreferenceManager;
    private SelfSignupNetworkHelper mSelfNetworkHelper;
    /**
     * Set in setup. While it is null, the login and encryption callbacks skip every fingerprint
     * storage step.
     */
    private Context mContext;
    /**
     * Holds the plain password from logOn until the encryption callback clears it. logOn fills it
     * only when fingerprint logon is available.
     */
    private String mPass;
    /**
     * Assigned by logOn right after the network request is issued. The login callback writes it to
     * the user manager, and the encryption callback stores it as the fingerprint username.
     */
    private String mCurrentUserName;

    /**
     * Filled by the inject call in onPostSetup. Every fingerprint getter and setter uses it to
     * encrypt or decrypt stored values.
     */
    @Inject
    BiometricLogonService biometricLogonService;
    /**
     * Assigned from the quick event component in onPostSetup.
     */
    WebserviceCacheManagerInterface mWebManager;

    /**
     * A plain holder that only setCCPAUrl changes; the callback form of getCCPAUrl does not write
     * to it.
     */
    private String mCCPAUrl;

    /**
     * The constant names are the config strings with their spaces removed, which lets getLogonType
     * map a field value onto them with valueOf.
     */
    public enum LOGON_TYPE {

        Invalid("Invalid"),
        FeatureLevel("Feature Level"),
        EventLevel("Event Level"),
        ContainerLevel("Container Level");

        private final String stringValue;

        private LOGON_TYPE(String stringValue){
            this.stringValue = stringValue;
        }

        public String getStringValue(){
            return stringValue;
        }

        /**
         * Invalid and FeatureLevel return false; EventLevel and ContainerLevel fall to the default
         * and return true.
         */
        public boolean requiresAuthentication(){
            switch(this){
                    case Invalid:
                    case FeatureLevel:
                        return false;
                    default:
                        return true;
            }
        }
    }

    public enum ERROR_CODES{
        LOGON_ACCOUNT_LOCKOUT,
        INVALID_SSO_TOKEN
    }

    private static final String COMPONENT_KEY  = "logon";
    private static final String COMPONENT_NAME = "Logon";

    public QMLogonComponent(Context context, QMQuickEvent quickevent) {
        super(context, quickevent);
        // The title comes from a string resource, and scanFingerprint later uses it as the
        // biometric prompt title.
        setTitle(context.getString(R.string.LABEL_LOGIN));
    }

    @Override
    public String getStringKey() {
        return L.LABEL_LOGIN.name();
    }

    @Override
    public void setup(Context context) {
        // The preference manager and context are stored here, before onPostSetup builds the
        // network helpers.
        mQMSharedPreferenceManager = new QMSPManagerImpl(context);
        mContext = context;
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // The attendees component is declared as a dependency, so it is set up alongside this one.
        Set<String> set = new HashSet<String>();
        set.add(QMAttendeesComponent.getComponentKey());
        return set;
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Injection runs first so that biometricLogonService is in place before any fingerprint
        // method can run.
        new AppComponentAccessor(context).getAppComponent().inject(this);
        // The network manager is fetched before the helpers because each network helper below
        // receives it in its constructor.
        networkManager = getQuickEventComponent().getNetworkManager();
        mWebManager = getQuickEventComponent().getWebCacheManager();
        mNetworkHelper = new LogonNetworkHelperImpl(getQMQuickEvent(), networkManager);
        mViewHelper = new LogonFragmentHelper(getQMQuickEvent(), this);
        mPasswordRequestNetworkHelper = new PasswordRequestNetworkHelperImpl(getQMQuickEvent(), context, networkManager);
        mPasswordRequestFragmentHelper = new PasswordRequestFragmentHelper(getQMQuickEvent());
        mPasswordChangeNetworkHelper = new PasswordChangeNetworkHelperImpl(getQMQuickEvent(), context, networkManager);
        mPasswordChangeFragmentHelper = new PasswordChangeFragmentHelper(getQMQuickEvent(), this);
        mSelfNetworkHelper = new SelfSignupNetworkHelperImpl(getQMQuickEvent(), this, networkManager);

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // Logon has no detail screen, so this logs a warning and returns null.
        QL.with(getQMQuickEvent().getQMContext(), this).w("No Detail for Log On");
        return null;
    }

    /**
     * The extras bundle must not be null: loginUsername is written into the caller's bundle
     * itself, and all extras are copied last, so any of them with the same keys replace the
     * component id and app id set just before.
     */
    public Intent getSignupIntent(Context context, String loginUsername, Bundle extras) {
        Intent i = new Intent(context, SignupFragmentActivity.class);
        extras.putString("loginUsername",loginUsername);
        i.putExtra("component_id", getComponentId());
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        i.putExtras(extras);
        return i;
    }

    /**
     * Picks the first logon screen. The bundle comes from the Activity's intent extras, or is
     * prepared here with the component id and app id. For example, allowSelfSignUp "True" with no
     * userExists flag gives the email check fragment, because Boolean.valueOf ignores case. A
     * null, empty or "false" field, or userExists true, gives the logon fragment.
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        String flag = getField("allowSelfSignUp");
        Bundle bundle;

        if(context instanceof Activity){
            bundle = ((Activity) context).getIntent().getExtras();
        }else {
            bundle = prepareBundle(context, object);
            bundle.putString("component_id",getComponentId());
            bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        }

        // A missing userExists defaults to false, so a signup-enabled event shows the email check
        // first.
        boolean userExists = bundle.getBoolean("userExists", false);

        // Allowing for null and blank value of allow self signup field
        if(!TextUtility.isEmpty(flag) && Boolean.valueOf(flag) && !userExists){

          return getEmailCheckFragment(bundle);

        }else {

            return getLogonFragment(bundle);

        }
    }

    public QMFragment getEmailCheckFragment(Bundle bundle) {
        QMFragment emailCheckFragment = new EmailCheckFragment();
        emailCheckFragment.setArguments(bundle);
        return emailCheckFragment;
    }

    public QMFragment getLogonFragment(Bundle bundle) {
        QMFragment logonFragment = LogonFragment.newInstance(bundle);
        // The arguments are set again on the instance that newInstance returns, so the fragment
        // holds this exact bundle whatever newInstance does with it.
        logonFragment.setArguments(bundle);
        return logonFragment;
    }

    public EmailCheckHelper getEmailCheckHelper(){
        return new EmailCheckHelper(getQMQuickEvent(),this);
    }

    public SelfSignupHelper getSelfSignupHelper(String username){
        return new SelfSignupHelper(getQMQuickEvent(),this,username);
    }

    public QMFragment getSelfSignupFragment(Bundle bundle) {
        return SelfSignupFragment.newInstance(bundle);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // Carries the component id and app id extras that the other screen intents in this class
        // also set.
        Intent logonIntent = new Intent(context, LogonFragmentActivity.class);
        logonIntent.putExtra("component_id", getComponentId());
        logonIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return logonIntent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // The main view fragment is a warning screen built from the prepared bundle, not the logon
        // form itself.
        bundle = prepareBundle(bundle);
        return LoginForComponentWarningFragment.newInstance(bundle);
    }

    public PasswordRequestFragmentHelper getPasswordRequestFragmentHelper() {
        return mPasswordRequestFragmentHelper;
    }

    public PasswordChangeFragmentHelper getPasswordChangeFragmentHelper() {
        return mPasswordChangeFragmentHelper;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("No Search for Log On");
        return null;
    }

    /**
     * Converts the logonType field into an enum value. For example, "Event Level" becomes
     * "EventLevel" and then EventLevel. An unknown value such as "Session Level" logs an error and
     * keeps Invalid. A null or empty field returns Invalid without logging anything.
     */
    public LOGON_TYPE getLogonType(){
        final LOGON_TYPE defaultType = LOGON_TYPE.Invalid;
        final String value = getField(FIELD_LOGON_TYPE);
        LOGON_TYPE logonType = defaultType;

        if(!TextUtils.isEmpty(value)) {
            // Enum constants carry no spaces, e.g. "Container Level" -> ContainerLevel
            String identifier = value.replaceAll(" ", "");
            try {
                logonType = LOGON_TYPE.valueOf(identifier);
            } catch (IllegalArgumentException e) {
                QL.with(getQMQuickEvent().getQMContext(), this).e(String.format("invalid logonType value = %s", identifier));
            }
        }
        return logonType;
    }

    public boolean getAllowPasswordReset(){
        // parseBoolean is true only for "true" in any case; a null or any other value means false.
        return Boolean.parseBoolean(getField(FIELD_ALLOW_P4SSW0RD_RESET));
    }

    /**
     * Replaces mPass with the given value and asks the network helper for an encrypted form of it,
     * tied to the current attendee id. For container logins it also sends the session token in the
     * X-QM-Session header. The result goes to the encryption callback, which stores it and then
     * clears mPass.
     */
    public void passwordEncryption(final String pass){
        mPass = pass;
        QMUserManager userManager = getQMQuickEvent().getQMUserManager();
        Map<String, String> headers = new HashMap<>();
        if(getQMQuickEvent().isContainerLogin()){
            headers.put("X-QM-Session", getQMQuickEvent().getQMContainerUserManager().getUserSessionToken());
        }
        mNetworkHelper.getEncryptedPassword(getEncryptPasswordCallback(), mPass,userManager.getUserAttendeeId(), LogonNetworkHelper.TYPE.QP,headers);
    }
    /**
     * The UI callback runs before the logon event is posted and before the username is saved.
     * Fingerprint encryption starts only after a success, only with a context, only while
     * fingerprint logon is available and only when mPass is not empty. Because mPass is filled
     * only by logOn, a logOnWithEncryptedPassword success starts encryption only if a value is
     * still held from an earlier call.
     */
    private QMCallback<Boolean> getLogInCallback(final QMCallback<Boolean> uiUpdateCallback) {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean logInSuccess, Exception e) {
                if(uiUpdateCallback != null){
                    uiUpdateCallback.done(logInSuccess, e);
                }
                if (logInSuccess) {
                    QMLogOnEvent logOnEvent = new QMLogOnEvent();
                    logOnEvent.logInSuccess = logInSuccess;
                    QMEventBus.getInstance().post(logOnEvent);
                    getQMQuickEvent().getQMUserManager().setUserUsername(mCurrentUserName);

                    if (mContext != null) {
                        //Check Is Fingerprint Logon config-ed
                        if(isFingerprintAuthAvailable(mContext) && !TextUtility.isEmpty(mPass)){
                            passwordEncryption(mPass);
                        }

                    }
                }
            }
        };
    }

    /**
     * The exception is not read; the result alone decides what happens. When the context is set
     * and the result is not empty, the username and the encrypted password are stored and the
     * plain password key is removed. mPass is set to null in every case, including when the result
     * is empty.
     */
    private QMCallback<String> getEncryptPasswordCallback(){

        return new QMCallback<String>() {
            @Override
            public void done(String encryptedPassword, Exception e) {

                if(mContext != null && !TextUtility.isEmpty(encryptedPassword)) {
                    setFingerprintUserName(mContext, mCurrentUserName);
                    setFingerprintEncryptedP4ssw0rd(mContext, encryptedPassword);
                    removeOriginalP4ssw0rd(mContext);
                }

                mPass = null;
            }
          };
        }

    /**
     * The cleanup runs whether or not the logout succeeded. It deletes pending surveys, resets
     * this event's notification count to zero, clears the last-update table and runs
     * postLogOutRPCDataCleanup. The UI callback is called last, after all local state is cleared.
     */
    private QMCallback<Boolean> getLogOutCallback(final QMCallback<Boolean> uiUpdateCallback){
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                //Delete Pending Surveys
                QMSurveysComponent surveysComponent = (QMSurveysComponent) getQMQuickEvent().getQMComponentsByKey().
                        get(QMSurveysComponent.getComponentKey());

                // The surveys component may be missing from the map or not configured, and in
                // either case survey deletion is skipped.
                if (surveysComponent != null && surveysComponent.isConfigured()) {
                    final CompletedSurveyDAO dao = surveysComponent.getCompletedSurveysDAO();
                    if (dao != null) {
                        dao.deletePendingSurveys();
                        QL.with(getQMQuickEvent().getQMContext(), this).i("Cached surveys deleted.");
                    }
                }

                getQMQuickEvent()
                        .getQuickEventComponent()
                        .getMultiEventManager()
                        .getContainerQuickEvent()
                        .getNotificationProvider()
                        .setNotificationForQuickEvent(getQMQuickEvent().getAppId(), 0);

                //Remove LUT data
                getQMQuickEvent().getLastServerUpdateDAO().clearTable();

                //Application specific cleanup
                postLogOutRPCDataCleanup();

                QL.with(getQMQuickEvent().getQMContext(), this).i("Logout RPC performed.");

                if (uiUpdateCallback != null) {
                    uiUpdateCallback.done(success, e);
                }
            }
        };

    }

    /**
     * For an event login, the startup step is set to QuickEventLogin so the startup flow resumes
     * at event logon. A container login leaves the step unset. FLAG_ACTIVITY_CLEAR_TOP brings an
     * existing startup activity to the front and closes the activities above it.
     */
    public Intent getIntentAfterLogout(Context context){
        Intent startupIntent = new Intent(context,AppStartupFlowActivity.class);
        Bundle bundle = prepareBundle(context);
        if(!getQMQuickEvent().isContainerLogin()){
            bundle.putString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME,AppStartupEvents.QuickEventLogin.name());
        }
        startupIntent.putExtras(bundle);
        startupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return startupIntent;
    }

    public void postLogOutRPCDataCleanup(){
        // The authentication token is read first, before the logout calls below, and passed to
        // push unregistration.
        final String pushToken = getQMQuickEvent().getQMUserManager().getUserAuthenticationToken();
        getQuickEventComponent().getPushMessagingComponent().pushUnregisterForAttendee(pushToken);

        // A container login logs out through the container user manager. Otherwise the event user
        // is logged out, and updates are cancelled and the scheduler stopped only when a data
        // update manager exists.
        if(getQMQuickEvent().isContainerLogin()) {
            getQMQuickEvent().getQMContainerUserManager().containerLogout();
        }else {
            getQMQuickEvent().getQMUserManager().logOut();
            if(getQMQuickEvent().getDataUpdateManager() != null) {
                getQMQuickEvent().getDataUpdateManager().cancelAllUpdates();
                getQMQuickEvent().getDataUpdateScheduler().stopScheduler();
            }
        }

        //report Logout Analytics
        getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(getAnalyticsName(), "success:secondary", "");
        getQMQuickEvent().getQMAnalyticsHelper().stopCurrentSession();
    }

    public void setHasLoggedInOnce(boolean hasLoggedInOnce){
        // Stored in the event shared preferences; the getter below returns false when it has never
        // been set.
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue("hasLoggedInOnce", hasLoggedInOnce);
    }

    public boolean getHasLoggedInOnce() {
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue("hasLoggedInOnce", false);
    }
    public void logOn(Context context, QMCallback<Boolean> uiUpdateCallback, String username, String password, Boolean hasAgreedToOptIn, QMCallback<Integer> uiStatusCallback) {
        // Uses the QP logon type by default.
        logOn(context, uiUpdateCallback, username, password, hasAgreedToOptIn, LogonNetworkHelper.TYPE.QP, uiStatusCallback);
    }

    /**
     * mPass keeps the password only when fingerprint logon is available, so it can be encrypted
     * after a successful logon. Otherwise the earlier value is left as it was. For container
     * logins the session token goes in the X-QM-Session header.
     */
    public void logOn(Context context, QMCallback<Boolean> uiUpdateCallback, final String username, String password, Boolean hasAgreedToOptIn, LogonNetworkHelper.TYPE type, QMCallback<Integer> uiStatusCallback) {
        if(isFingerprintAuthAvailable(context)){
          mPass = password;
        }

        Map<String, String> headers =  new HashMap<>();

        if(getQMQuickEvent().isContainerLogin()){
            headers.put("X-QM-Session", getQMQuickEvent().getQMContainerUserManager().getUserSessionToken());
        }

        mNetworkHelper.logOn(getLogInCallback(uiUpdateCallback), username, password, hasAgreedToOptIn,type, uiStatusCallback,headers);
        mCurrentUserName = username;
    }

    /**
     * Sends the same headers as logOn but changes neither mPass nor mCurrentUserName, so on
     * success the login callback saves whatever username was last recorded.
     */
    public void logOnWithEncryptedPassword(QMCallback<Boolean> uiUpdateCallback, final String username, String password, boolean hasAgreedToOptIn, LogonNetworkHelper.TYPE type) {

        Map<String, String> headers = new HashMap<>();

        if(getQMQuickEvent().isContainerLogin()){
            headers.put("X-QM-Session", getQMQuickEvent().getQMContainerUserManager().getUserSessionToken());
        }

        mNetworkHelper.logOnWithEncryptedPassword(getLogInCallback(uiUpdateCallback), username, password, hasAgreedToOptIn, type,headers);
    }

    public void logOutRPC(Context context, final QMCallback<Boolean> uiUpdateCallback) {
        // Twitter credentials are removed locally before the network logout is sent, whatever its
        // outcome.
        logoutFromSocialSite(context, getQMQuickEvent());
        mNetworkHelper.logOut(context,getLogOutCallback(uiUpdateCallback));
    }


    public void getCCPAUrl(QMCallback<String> callback){
        // Passes the fetched URL to the callback; it does not store it in mCCPAUrl.
        mNetworkHelper.getCCPAUrl(callback,getQMQuickEvent().getAppId());
    }

    public String getCCPAUrl() {
        return mCCPAUrl;
    }

    public void setCCPAUrl(String mCCPAUrl) {
        this.mCCPAUrl = mCCPAUrl;
    }

    public Intent getPasswordRequestIntent(Context context) {
        // Carries the same component id and app id extras as the main logon intent.
        Intent passwordRequestIntent = new Intent(context, PasswordRequestFragmentActivity.class);
        passwordRequestIntent.putExtra("component_id", getComponentId());
        passwordRequestIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return passwordRequestIntent;
    }

    public Intent getPasswordChangeIntent(Context context) {
        Intent passwordChangeIntent = new Intent(context, PasswordChangeFragmentActivity.class);
        passwordChangeIntent.putExtra("component_id", getComponentId());
        passwordChangeIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return passwordChangeIntent;
    }

    /**
     * Forwards the request directly; the display flag goes to the password request helper
     * unchanged.
     */
    public void requestPassword(QMCallback<Boolean> uiUpdateCallback, final String emailAddress, boolean display){
        mPasswordRequestNetworkHelper.requestPassword(uiUpdateCallback, emailAddress,display);
    }

    /**
     * The callback receives a list of password rules from the password change helper.
     */
    public void changePassword(Context context, QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>> uiUpdateCallback, String oldPass, String pass){
        mPasswordChangeNetworkHelper.changePassword(context, uiUpdateCallback, oldPass, pass);
    }

    public void getPasswordRules(QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>> uiUpdateCallback){
        mPasswordChangeNetworkHelper.getPasswordRules(uiUpdateCallback);
    }

    public void getRegisteredUsername(QMCallback<Integer> uiUpdateCallback, String username){
        mSelfNetworkHelper.getRegisteredUsernames(uiUpdateCallback,username);
    }

    public void getSelfSignupPasswordRules(QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> uiUpdateCallback){
        mSelfNetworkHelper.getPasswordRule(uiUpdateCallback);
    }

    public void createAccount(QMCallback<HashMap<String,String>> userIdCallback,String firstname,String lastname,String newUsername,String newPassword){
        mSelfNetworkHelper.postNewAttendee(userIdCallback,firstname,lastname,newUsername,newPassword);
    }

    /**
     * A new validator is created on each call. It returns null when the rules map is null or
     * empty; otherwise it returns a list of failed rules, which may be empty.
     */
    public List<PasswordRule.P4SSW0RD_RULES> validatePassword(Map<PasswordRule.P4SSW0RD_RULES, Integer> passwordRules, String newPassword, String confirmPassword, String email) {
        return new PasswordValidator().validate(passwordRules, newPassword, confirmPassword, email);
    }

    /**
     * Every rule is off (0) except matches (1), because each check only runs when its value is
     * above 0. With these defaults, validatePassword reports only a mismatch with the
     * confirmation. A LinkedHashMap keeps the rules in this order.
     */
    public Map<PasswordRule.P4SSW0RD_RULES, Integer> getDefaultDefinedRules() {
        Map<PasswordRule.P4SSW0RD_RULES, Integer> rules = new LinkedHashMap<>();
        rules.put(PasswordRule.P4SSW0RD_RULES.minLength, 0);
        rules.put(PasswordRule.P4SSW0RD_RULES.oneLowerCase, 0);
        rules.put(PasswordRule.P4SSW0RD_RULES.oneUpperCase, 0);
        rules.put(PasswordRule.P4SSW0RD_RULES.oneDigit, 0);
        rules.put(PasswordRule.P4SSW0RD_RULES.oneSpecialCharacter, 0);
        rules.put(PasswordRule.P4SSW0RD_RULES.cannotContainUserName, 0);
        rules.put(PasswordRule.P4SSW0RD_RULES.matches, 1);
        return rules;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback uiUpdatecallback) {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mViewHelper;
    }

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

    private class PasswordValidator {

        /**
         * These are lookaheads used with find, so each one succeeds if any position in the
         * password is followed by a matching character.
         */
        private final Pattern hasNumber = Pattern.compile("(?=.*[0-9])");
        private final Pattern hasUppercase = Pattern.compile("(?=.*[A-Z])");
        private final Pattern hasLowercase = Pattern.compile("(?=.*[a-z])");
        /**
         * Counts an underscore or any non-word character. For example, "abc_1" and "a b" both
         * pass, but "abc1" does not.
         */
        private final Pattern hasSpecialCharacter = Pattern.compile("(_|[^\\w])");

        /**
         * The map must hold all seven rule keys, since every value is unboxed. Errors are added in
         * the order the checks run. For example, with minLength 8, oneDigit 1, matches 1 and the
         * rest 0, the password "Secret" confirmed as "Secret" returns minLength then oneDigit.
         */
        public List<PasswordRule.P4SSW0RD_RULES> validate(Map<PasswordRule.P4SSW0RD_RULES, Integer> passwordDefinedRules, String newPassword, String confirmPassword, String email) {

            if (passwordDefinedRules == null || passwordDefinedRules.size() < 1) {
                return null;
            }

            ArrayList<PasswordRule.P4SSW0RD_RULES> errors = new ArrayList<PasswordRule.P4SSW0RD_RULES>();

            //check min length
            Pattern hasMinLength = Pattern.compile(".{" + passwordDefinedRules.get(PasswordRule.P4SSW0RD_RULES.minLength).intValue() + ",}");
            if(passwordDefinedRules.get(PasswordRule.P4SSW0RD_RULES.minLength) > 0 &&
                    !hasMinLength.matcher(newPassword).find()){
                errors.add(PasswordRule.P4SSW0RD_RULES.minLength);
            }

            //check number
            if(passwordDefinedRules.get(PasswordRule.P4SSW0RD_RULES.oneDigit) > 0 &&
                    !hasNumber.matcher(newPassword).find()){
                errors.add(PasswordRule.P4SSW0RD_RULES.oneDigit);
            }

            //check upper case
            if(passwordDefinedRules.get(PasswordRule.P4SSW0RD_RULES.oneUpperCase) > 0 &&
                    !hasUppercase.matcher(newPassword).find()){
                errors.add(PasswordRule.P4SSW0RD_RULES.oneUpperCase);
            }

            //check lower case
            if(passwordDefinedRules.get(PasswordRule.P4SSW0RD_RULES.oneLowerCase) > 0 &&
                    !hasLowercase.matcher(newPassword).find()){
                errors.add(PasswordRule.P4SSW0RD_RULES.oneLowerCase);
            }

            //must have a special character
            if(passwordDefinedRules.get(PasswordRule.P4SSW0RD_RULES.oneSpecialCharacter) > 0 &&
                    !hasSpecialCharacter.matcher(newPassword).find()){
                errors.add(PasswordRule.P4SSW0RD_RULES.oneSpecialCharacter);
            }

            //check email match. Must compare in lower case
            if(passwordDefinedRules.get(PasswordRule.P4SSW0RD_RULES.cannotContainUserName) > 0 &&
                    TextUtility.toLower(newPassword).contains(TextUtility.toLower(email))){
                errors.add(PasswordRule.P4SSW0RD_RULES.cannotContainUserName);
            }

            //must match the confirmation
            if(passwordDefinedRules.get(PasswordRule.P4SSW0RD_RULES.matches) > 0 &&
                    !newPassword.equals(confirmPassword)){
                errors.add(PasswordRule.P4SSW0RD_RULES.matches);
            }

        return errors;
        }
    }

    public QMFragment getQuickEventSilentLoginFragment(Context context) {
        Bundle bundle;
        // Builds the bundle the same way getDetailFragment does: from the Activity's intent extras
        // when there is an Activity, otherwise prepared here with the component id and app id.
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            bundle = activity.getIntent().getExtras();
        }else {
            bundle = prepareBundle(context);
            bundle.putString("component_id",getComponentId());
            bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        }
        return EventSilentLogonFragment.newInstance(bundle);
    }

    /**
     * Needs fingerprint hardware and at least one enrolled fingerprint. The config field disables
     * it only when it equals "false", in any case, so a missing field leaves fingerprint logon
     * enabled.
     */
    public boolean isFingerprintAuthAvailable(Context context) {
        FingerprintManagerCompat fingerPrintManager = FingerprintManagerCompat.from(context);
        return fingerPrintManager.isHardwareDetected() && fingerPrintManager.hasEnrolledFingerprints()
                // enabled unless the field is explicitly "false"
                && !"false".equalsIgnoreCase(getField(FIELD_BIOMETRIC_ENABLED));
    }

    public Intent getFingerprintDetailIntent(Context context) {
        Intent fingerprintIntent = new Intent(context, FingerprintDetailsFragmentActivity.class);
        fingerprintIntent.putExtra("component_id", getComponentId());
        fingerprintIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        // The activity title is the localized fingerprint activation label.
        fingerprintIntent.putExtra("activity_title", getLocaler().getString(L.LABEL_FINGERPRINT_ACTIVATION_TITLE));
        return fingerprintIntent;
    }

    public QMFragment getFingerprintDetailFragment(Bundle bundle) {
        QMFragment fingerprintLogonFragment = FingerprintDetailsFragment.newInstance(bundle);
        fingerprintLogonFragment.setArguments(bundle);
        return fingerprintLogonFragment;
    }

    public boolean hasSeenFingerprintOptin() {
        // Stored in the event shared preferences and false until setHasSeenFingerprintOptin runs.
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN, false);
    }

    public void setHasSeenFingerprintOptin() {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN, true);
    }

    public void resetHasSeenFingerprintOptin() {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN, false);
    }

    /**
     * The opt-in flag lives in persistence preferences under the UUID-suffixed key and defaults to
     * false.
     */
    public boolean isFingerprintOptin(Context context) {
        return getQMQuickEvent().getPersistenceSharedPreferences(context).
                getBooleanSharedPreferences(SP_BIOMETRIC_LOGIN_OPTIN + "_" + getQMQuickEvent().getAppUuid(), false);
    }

    public void setFingerprintOptin(Context context, boolean isOptin) {
        getQMQuickEvent().getPersistenceSharedPreferences(context).
                putBooleanSharedPreferences(SP_BIOMETRIC_LOGIN_OPTIN + "_" + getQMQuickEvent().getAppUuid(), isOptin);
    }


    /**
     * Reads the stored value, or "" when there is none, and decrypts it with
     * biometricLogonService.
     */
    public String getFingerprintUserName(Context context) {
        String encryptedKey = QMLogonComponent.SP_BIOMETRIC_LOGIN_ID + "_" + getQMQuickEvent().getAppUuid();
        String encryptedUserName = getQMQuickEvent().getPersistenceSharedPreferences(context).getStringSharedPreferences(encryptedKey, "");
        return biometricLogonService.decrypt(encryptedUserName);
    }

    /**
     * Reads the plain password slot, which removeOriginalP4ssw0rd clears once an encrypted
     * password has been stored.
     */
    public String getFingerprintP4ssw0rd(Context context) {
        String encryptedKey = QMLogonComponent.SP_BIOMETRIC_LOGIN_P4SSW0RD + "_" + getQMQuickEvent().getAppUuid();
        String encryptedPassword = getQMQuickEvent().getPersistenceSharedPreferences(context).getStringSharedPreferences(encryptedKey, "");
        return biometricLogonService.decrypt(encryptedPassword);
    }

    /**
     * Encrypts the name with biometricLogonService before writing it under the UUID-suffixed ID
     * key.
     */
    public void setFingerprintUserName(Context context, String name) {
        String encryptedUserName = biometricLogonService.encrypt(name);
        String key = QMLogonComponent.SP_BIOMETRIC_LOGIN_ID + "_" + getQMQuickEvent().getAppUuid();
        getQMQuickEvent().getPersistenceSharedPreferences(context).putStringSharedPreferences(key, encryptedUserName);
    }

    public void setFingerprintP4ssw0rd(Context context, String password) {
        String encryptedPassword = biometricLogonService.encrypt(password);
        String key = QMLogonComponent.SP_BIOMETRIC_LOGIN_P4SSW0RD + "_" + getQMQuickEvent().getAppUuid();
        getQMQuickEvent().getPersistenceSharedPreferences(context).putStringSharedPreferences(key, encryptedPassword);
    }

    /**
     * Returns the password in its server-encrypted form: biometricLogonService decrypts only its
     * own layer added by setFingerprintEncryptedP4ssw0rd.
     */
    public String getFingerprintEncryptedP4ssw0rd(Context context){
        String encryptedKey = QMLogonComponent.SP_BIOMETRIC_LOGIN_ENCRYPTED_P4SSW0RD + "_" + getQMQuickEvent().getAppUuid();
        String encryptedPassword = getQMQuickEvent().getPersistenceSharedPreferences(context).getStringSharedPreferences(encryptedKey, "");
        return biometricLogonService.decrypt(encryptedPassword);
    }

    /**
     * The server-encrypted password is encrypted again by biometricLogonService before it is
     * written.
     */
    public void setFingerprintEncryptedP4ssw0rd(Context context, String encryptedPassword){
        String encryptedKey = biometricLogonService.encrypt(encryptedPassword);
        String key = SP_BIOMETRIC_LOGIN_ENCRYPTED_P4SSW0RD + "_" + getQMQuickEvent().getAppUuid();
        getQMQuickEvent().getPersistenceSharedPreferences(context).putStringSharedPreferences(key,encryptedKey);
    }

    /**
     * The key is removed only when it is present in persistence preferences.
     */
    public void removeOriginalP4ssw0rd(Context context){
        String key = SP_BIOMETRIC_LOGIN_P4SSW0RD + "_" + getQMQuickEvent().getAppUuid();
        if(getQMQuickEvent().getPersistenceSharedPreferences(context).containsKey(key)){
            getQMQuickEvent().getPersistenceSharedPreferences(context).removeKey(key);
        }
    }

    private void logoutFromSocialSite(Context context, QMQuickEvent qmQuickEvent) {
        // A new Twitter component and helper are built here only to remove the stored Twitter
        // credentials.
        QMTwitterComponent twitterComponent = new QMTwitterComponent(context,qmQuickEvent);
        TwitterHelperClassic twitterHelperClassic = new TwitterHelperClassic(context, twitterComponent);
        twitterHelperClassic.removeTwitterCredentials();
    }

    /**
     * Shows the system biometric prompt, titled with this component's title and with a localized
     * cancel button. Each call creates a new single-thread executor, and the authentication
     * callback runs on that thread rather than the main thread, so callback code that touches
     * views must switch threads.
     */
    public void scanFingerprint(FragmentActivity activity, String subTitle, final BiometricPrompt.AuthenticationCallback authenticationCallback) {
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getTitle())
                .setDescription(subTitle)
                .setNegativeButtonText(getLocaler().getString(L.BUTTON_CANCEL))
                .build();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        BiometricPrompt myBiometricPrompt = new BiometricPrompt(activity, executor, authenticationCallback);
        //Authenticate
        myBiometricPrompt.authenticate(promptInfo);
    }

}
