/*
 * Builds the single sign-on feature on top of the logon component. It declares the logon and
 * attendees components as dependencies and takes the logon component from the event's component
 * map in onPostSetup. It then reads the SSO instruction text, button text and CCPA URL through
 * that component. Screens come from getMainViewIntent, which opens SingleSignOnFragmentActivity
 * with a prepared bundle, and from getDetailFragment, which builds the SSO logon fragment. The
 * loginType field decides both whether the component counts as configured and whether hybrid mode
 * is on.
 */
package com.dralatix.conference.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.view.SingleSignOnFragment;
import com.dralatix.conference.sso.view.SingleSignOnFragmentActivity;
import com.dralatix.conference.sso.view.SingleSignOnFragmentViewHelper;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMSingleSignOnComponent extends QMComponentBase {
    private static final String COMPONENT_KEY           = "sso",
                                COMPONENT_NAME          = "Single Sign-On",
                                SSO_LOGIN_INSTRUCTION   = "ssoInstructions",
                                SSO_BUTTON_STRING_KEY   = "ssoLoginButton",
                                LOGIN_TYPE              = "loginType",
                                SSO_AND_IN_APP          = "SSO and In App",
                                SSO_DISABLED            = "SSO Disabled";

    /**
     * Null until onPostSetup runs; the text and CCPA methods dereference it, so calling them
     * earlier, or with no logon component registered, throws a NullPointerException.
     */
    private QMLogonComponent mLogonComponent;

    public QMSingleSignOnComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    @Override
    public void setup(Context context) {

    }

    @Override
    public void tearDown() {

    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new SingleSignOnFragmentViewHelper(getQMQuickEvent(), this);
    }

    @Override
    public void refresh() {}

    @Override
    public void refresh(QMCallback callback) {}

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The cast assumes the map entry under the logon key is a QMLogonComponent; if the key is
        // absent, null is stored.
        mLogonComponent = (QMLogonComponent) getQMQuickEvent().getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // A new set is built on each call, holding the two component keys this component relies
        // on.
        Set<String> keys = new HashSet<String>();
        keys.add(QMLogonComponent.getComponentKey());
        keys.add(QMAttendeesComponent.getComponentKey());
        return keys;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject dataObject) {
        return getSSOLogonFragment(prepareBundle(context, dataObject));
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // No detail intent exists; detail content comes only from getDetailFragment, so callers
        // must handle null.
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent ssoIntent = new Intent(context, SingleSignOnFragmentActivity.class);
        ssoIntent.putExtras(prepareBundle(context));
        return ssoIntent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    public QMFragment getSSOLogonFragment(Bundle bundle){
        QMFragment ssoLogonFragment = SingleSignOnFragment.newInstance(bundle);
        // The arguments are set here as well, even when newInstance skipped them because the
        // bundle was null.
        ssoLogonFragment.setArguments(bundle);
        return ssoLogonFragment;
    }

    // Only enabled if the logon type isn't SSO Disabled and its otherwise enabled
    @Override
    public boolean isConfigured() {
        // A missing loginType makes TextUtils.equals return false, so the base check decides; only
        // the exact value "SSO Disabled" forces false.
        return !TextUtils.equals(getField(LOGIN_TYPE), SSO_DISABLED) &&
                super.isConfigured();
    }

    public boolean isHybridModeEnabled() {
        // Case-sensitive exact match: "SSO and In App" gives true, while any other value, "SSO
        // Disabled" or a missing field gives false.
        return TextUtils.equals(getField(LOGIN_TYPE), SSO_AND_IN_APP);
    }

    public String getInstructionText(){
        // The logon component's field value is used as a localization key, not shown directly, so
        // the displayed text comes from the localer.
        return getLocaler().getString(mLogonComponent.getField(SSO_LOGIN_INSTRUCTION));
    }

    public String getSSOButtonString(){
        return getLocaler().getString(mLogonComponent.getField(SSO_BUTTON_STRING_KEY));
    }

    // Getting / Saving the CCPA URL through the logon component
    public void getCCPAUrl(QMCallback<String> callback) {
        // The callback is passed straight to the logon component, which produces the URL.
        mLogonComponent.getCCPAUrl(callback);
    }

    public void setCCPAUrl(String ccpaUrlState) { mLogonComponent.setCCPAUrl(ccpaUrlState); }

    public String getExternalLoginURL() {
        // Base URL/component name/action url format
        String baseUrl = getQMQuickEvent().getRESTUrl() + "/component/" + getKey() + "/saml/authenticate";

        // For a component whose key is sso, a REST base R yields
        // R/component/sso/saml/authenticate.
        return baseUrl;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

}
