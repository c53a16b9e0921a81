package com.dralatix.conference.sso.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.utility.QMWebViewOptions;

/**
 * Hosts the SSO fragment and routes to either the native logon screen or the SSO web view, then
 * handles both results.
 */
public class SingleSignOnFragmentActivity extends LogonFragmentActivity {

    // Request codes for the in-app logon and the SSO web logon
    public static int INTENT_LOGON = 123,
    INTENT_SSO_LOGON = 456;

    private QMLogonComponent mLogonComponent;
    QMFragment mSSOFragment;

    @Override
    protected void styleViews() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }


    @Override
    protected void bindContents() {
        mLogonComponent = (QMLogonComponent) qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        qmComponent = qmQuickEvent.getQMComponentsByKey().get(QMSingleSignOnComponent.getComponentKey());
        mSSOFragment = qmComponent.getDetailFragment(this, null);
        setFragmentContent(mSSOFragment);
        // This cast assumes the SSO component's detail fragment is always a SingleSignOnFragment;
        // the toolbar is hidden unless multi-event.
        if (!((SingleSignOnFragment)(mSSOFragment)).isMultiEvent()) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mToolbar != null) {mToolbar.setVisibility(View.GONE);}
        }
    }

    public void launchInternalLogin() {
        Intent loginIntent = mLogonComponent.getMainViewIntent(this);
        startActivityForResult(loginIntent, INTENT_LOGON);
    }

    public void launchExternalLogin() {

        String loginUrl = ((QMSingleSignOnComponent)(qmComponent)).getExternalLoginURL();

        // Creating the web view launcher intent
        Intent i = ((QMWebViewComponent) qmQuickEvent.getQMComponentsByKey().get(QMWebViewComponent.getComponentKey())).getSSOViewIntent(this);

        // Formatting the bundle constraints to manage an SSO login trigger instead of an website open
        Bundle b = new QMWebViewOptions()
                .url(loginUrl)
                .showNavigation(true)
                .enableJavaScript(true)
                .titleActivity(((QMSingleSignOnComponent)(qmComponent)).getSSOButtonString())
                .build();

        // Marks the web view to parse the SSO cookie instead of only showing a site.
        b.putBoolean(QMBundleKeys.SSO_LOGON_PARSE_COOKIE, true);

        // Setting the web view call bundle to the same Intent staging and onward
        i.putExtras(b);
        startActivityForResult(i, INTENT_SSO_LOGON);
    }

    // Handles results of the in-app logon and the SSO web logon
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from completed native in-app logon
        if (requestCode == INTENT_LOGON) {
            Intent returnIntent = new Intent();
            // getIntent().getExtras() must be non-null here, or putExtras throws.
            returnIntent.putExtras(getIntent().getExtras());

            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, returnIntent);
                // Only success closes this screen; a cancelled or failed in-app logon leaves the
                // SSO screen open.
                requestReturnToPreviousState();
            }
            //One of THREE returning intent possibilities, but only caring about SUCCESS
        } else if ((requestCode == INTENT_SSO_LOGON) &&
                (resultCode == RESULT_OK) &&
                (data != null)) {

          // Both keys are required; a result without them is ignored.
          Bundle b = data.getExtras();
          if (b.containsKey(QMBundleKeys.SSO_QM_NAME) && b.containsKey(QMBundleKeys.SSO_QM_TOKEN)) {
              String ssoName = b.getString(QMBundleKeys.SSO_QM_NAME);
              String ssoToken = b.getString(QMBundleKeys.SSO_QM_TOKEN);

              // Log on silently with the SSO name and token
              ((SingleSignOnFragment) mSSOFragment).performSilentLogin(this, ssoName, ssoToken);
          }

        } else {
            // The base handler already ran above, so unmatched results go to it a second time.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void cancelLogin() {
        super.cancelLogin();
        // Cancelling also resets the event state beyond the base cancel.
        resetQuickEvent();
    }
}
