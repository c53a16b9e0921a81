/*
 * Settings component that opens the user's profile screen and forwards profile saving, photo
 * upload and photo removal to a SettingsNetworkHelper. onPostSetup reads the attendee DAO from the
 * attendees component, which is declared as a dependency, and then builds the network helper and
 * the shared-preference manager. The profile and LinkedIn methods therefore rely on onPostSetup
 * having run first. Each intent and fragment builder falls back to the localized My Profile title
 * when the configured title is empty or the marker string. Per-app, per-LinkedIn-id flags record
 * that the user declined a LinkedIn install.
 */
package com.dralatix.conference.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.settings.service.SettingsNetworkHelper;
import com.dralatix.conference.settings.service.SettingsNetworkHelperImpl;
import com.dralatix.conference.settings.view.MyProfileViewFragmentHelper;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragment;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragmentActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMSettingsComponent extends QMComponentBase {

    private static final String COMPONENT_KEY = "settings";
    public static final String COMPONENT_NAME = "Settings";
    /**
     * Prefix of the preference key built in getLinkedInInstallDeniedKey.
     */
    static final String DENIED_LINKEDIN_INSTALL = "deniedLinkedInInstall";

    private SettingsNetworkHelper mNetworkHelper;
    private AttendeeDAO mAttendeeDAO;

    protected QMSharedPreferenceManager mSharedPreferenceManager;
    private Context mContext;

    public QMSettingsComponent(Context applicationContext, QMQuickEvent quickEvent) {
        super(applicationContext, quickEvent);
        // Kept for getDetailFragmentInterface, which passes it to the profile fragment helper.
        mContext = applicationContext;
    }

    @Override
    public void onPostSetup(Context applicationContext){
        super.onPostSetup(applicationContext);
        // The cast result is used directly, so the attendees component must be registered under
        // its key by this point.
        mAttendeeDAO = ((QMAttendeesComponent)getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey())).getQPAttendeeDAO();
        QMUserManager userManager = getQMQuickEvent().getQMUserManager();
        mNetworkHelper = new SettingsNetworkHelperImpl(getQMQuickEvent(), userManager, mAttendeeDAO, getQuickEventComponent().getNetworkManager());
        mSharedPreferenceManager = new QMSPManagerImpl(applicationContext);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Lists the attendees component as the only dependency, since onPostSetup reads its DAO.
        Set<String> components = new HashSet<String>();
        components.add(QMAttendeesComponent.getComponentKey());
        return components;
    }


    /**
     * The refresh, setup and tearDown hooks below do no work for this component.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public void setup(Context applicationContext) {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public Intent getDetailIntent(Context applicationContext, QMObject quickObject) {
        // The detail intent and the main-view intent both target the profile activity and set
        // activityBackgroundMain; the fragment builders do not set that flag.
        Intent intent = new Intent(applicationContext, MyProfileDetailsFragmentActivity.class);
        Bundle args = prepareBundle(applicationContext, quickObject);
        args.putBoolean("activityBackgroundMain", true);
        String title = getTitle();
        // When the title is empty or equals the marker, LABEL_MY_PROFILE_TITLE is stored under
        // activity_title; otherwise no title is put in the bundle here.
        if(TextUtility.isEmpty(title) || "***NO_KEY_DEFINED***".equals(title)){
            args.putString("activity_title", getLocaler().getString(L.LABEL_MY_PROFILE_TITLE));
        }
        intent.putExtras(args);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context applicationContext, QMObject quickObject) {
        Bundle args = prepareBundle(applicationContext, quickObject);
        String title = getTitle();
        if(TextUtility.isEmpty(title) || "***NO_KEY_DEFINED***".equals(title)){
            args.putString("activity_title", getLocaler().getString(L.LABEL_MY_PROFILE_TITLE));
        }
        return MyProfileDetailsFragment.newInstance(args);
    }

    @Override
    public Intent getMainViewIntent(Context applicationContext) {
        Intent intent = new Intent(applicationContext, MyProfileDetailsFragmentActivity.class);
        Bundle args = prepareBundle(applicationContext);
        args.putBoolean("activityBackgroundMain", true);
        String title = getTitle();
        if(TextUtility.isEmpty(title) || "***NO_KEY_DEFINED***".equals(title)){
            args.putString("activity_title", getLocaler().getString(L.LABEL_MY_PROFILE_TITLE));
        }
        intent.putExtras(args);
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // The caller's bundle is replaced by what prepareBundle returns, and the title goes into
        // that result.
        args = prepareBundle(args);
        String title = getTitle();
        if(TextUtility.isEmpty(title) || "***NO_KEY_DEFINED***".equals(title)){
            args.putString("activity_title", getLocaler().getString(L.LABEL_MY_PROFILE_TITLE));
        }
        return MyProfileDetailsFragment.newInstance(args);
    }

    @Override
    public Intent getSearchIntent(Context applicationContext) {
        QL.with(getQMQuickEvent().getQMContext(), this).d("No Search for Settings");
        // Null means this component has no search screen, so callers must handle a null intent.
        return null;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * Delegates to mNetworkHelper, which exists only after onPostSetup or setSettingsNetworkHelper
     * has run.
     */
    public void saveMyProfile(QMCallback<Boolean> saveProfileCompletion, Map<String, String> params, QMCallback<Integer> errorHandlerCallback) {
        mNetworkHelper.saveMyProfile(saveProfileCompletion, params, errorHandlerCallback);
    }

    public void updateMyProfilePhoto(QMCallback<String> updateProfilePhotoCompletion, Context context, String profileURL, byte[] data, Map<String, String> params, QMCallback<Integer> errorHandlerCallback) {
        mNetworkHelper.uploadMyProfilePhoto(updateProfilePhotoCompletion, context, profileURL, data, params, errorHandlerCallback);
    }

    public void removeMyProfilePhoto(QMCallback<Boolean> callback, QMCallback<Integer> errorHandlerCallback){
        mNetworkHelper.removeMyProfilePhoto(callback, errorHandlerCallback);
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Map.get returns null for a missing key, so the like-minded and attendees components are
        // passed on as null if they are not registered.
        QMLikeMindedComponent likeMindedComponent = (QMLikeMindedComponent) getQMQuickEvent().getQMComponentsByKey().get(QMLikeMindedComponent.getComponentKey());
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        QMUserManager userManager = getQMQuickEvent().getQMUserManager();
        return new MyProfileViewFragmentHelper(mContext, getQMQuickEvent(), this, attendeesComponent, likeMindedComponent, userManager);
    }

    /**
     * Replaces the helper built in onPostSetup; later profile calls go to the new helper.
     */
    public void setSettingsNetworkHelper(SettingsNetworkHelper mNetworkHelper) {
        this.mNetworkHelper = mNetworkHelper;
    }

    public String getPhotoUploadURL(){
        QMAttendeesComponent component = (QMAttendeesComponent)getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        // Returns an empty URL when no attendees component is registered.
        if(component != null){
            return component.getPhotoUploadURL();
        }
        return "";
    }

    public boolean getLinkedInInstallDenied(String linkedInId) {
        QMContext context = getQMQuickEvent().getQMContext();
        String keyForDeniedLinkedInInstall = getLinkedInInstallDeniedKey(linkedInId);
        // False when the flag has never been written for this app and id.
        return mSharedPreferenceManager.getBooleanSharedPreferences(context, keyForDeniedLinkedInInstall, false);
    }

    public void setLinkedInInstallDenied(String linkedInId) {
        QMContext context = getQMQuickEvent().getQMContext();
        String keyForDeniedLinkedInInstall = getLinkedInInstallDeniedKey(linkedInId);
        mSharedPreferenceManager.putBooleanSharedPreferences(context, keyForDeniedLinkedInInstall, true);
    }

    /**
     * Scopes the flag to one app and one LinkedIn id: appId "app1" and id "abc" give
     * "deniedLinkedInInstall_app1_abc". A null id is concatenated as the text "null".
     */
    private String getLinkedInInstallDeniedKey(String linkedInId) {
        String appId = getQMQuickEvent().getAppId();
        String userid = linkedInId;
        return DENIED_LINKEDIN_INSTALL + "_" + appId + "_" + userid;
    }
}
