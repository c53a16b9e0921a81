/*
 * Logon screen for SSO that reuses the LogonFragment loading flow. initData resolves the SSO
 * component through the user manager, takes its detail helper, attaches this fragment and then
 * starts the content loader. performSilentLogin feeds an SSO name and token into the logon
 * component's regular logOn with the SAML type, and a progress dialog is shown meanwhile.
 */
package com.dralatix.conference.sso.view;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.logon.view.LogonBaseHelper;
import com.dralatix.conference.logon.view.LogonFragment;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class SingleSignOnFragment extends LogonFragment {
    QMSingleSignOnComponent mSSOComponent;

    public static SingleSignOnFragment newInstance(Bundle bundle) {
        SingleSignOnFragment fragment = new SingleSignOnFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initData(Bundle bundle) {

        mLoaderHelper = getLoaderHelper();
        // Must run before getHelperInterface, which reads this field.
        mSSOComponent = getQMQuickEvent().getQMUserManager().getSSOComponent();

        // Exceptions while fetching or attaching the helper are only logged; the null check below
        // then stops initialization if no helper was obtained.
        try {
            mDetailViewFragmentHelper = getHelperInterface();
            mDetailViewFragmentHelper.attachFragment(this, bundle);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()
                    + " must be provided by the " + QMComponent.class.getSimpleName());
        }

        // The loader starts only after a helper is attached.
        startContentLoader();
    }

    @Override
    protected QMDetailViewFragmentHelper getHelperInterface() {
        return mSSOComponent.getDetailFragmentInterface();
    }

    // Calling the regular logon method via an "inject" of a SSO success (User/Token) response
    public void performSilentLogin(Context context, String ssoName, String ssoToken) {
        // Shown before the logon lookup and call, so progress is visible while logOn runs.
        ActivityUtility.showProgressDialog(getChildFragmentManager(), localer.getString(L.ALERT_LOGGING_IN_MESSAGE));


        QMLogonComponent qmLogonComponent = (QMLogonComponent) getQMQuickEvent().getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        // The cast assumes the logon component's helper is a LogonBaseHelper; it is attached to
        // this fragment with no arguments before logOn.
        LogonBaseHelper logonInterface = (LogonBaseHelper) qmLogonComponent.getDetailFragmentInterface();

        // Silent login uses the SAML logon type
        logonInterface.attachFragment(this, null);
        // The same SAML type goes to both the UI callback and logOn, so the callback and the logon
        // treat the response as a SAML logon.
        qmLogonComponent.logOn(context, logonInterface.updateUICallback(context, LogonNetworkHelper.TYPE.SAML), ssoName, ssoToken, true, LogonNetworkHelper.TYPE.SAML, null);
    }
}
