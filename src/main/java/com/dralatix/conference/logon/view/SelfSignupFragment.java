/*
 * Fragment for the self-signup screen. newInstance stores the given bundle as arguments, initUI
 * adds the localized account-creation title, and getHelperInterface reads the "loginUsername"
 * argument and asks the logon component for a SelfSignupHelper built with it.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.localization.L;

public class SelfSignupFragment extends LogonBaseFragment {

    public static QMFragment newInstance(Bundle bundle){
        SelfSignupFragment selfSignupFragment = new SelfSignupFragment();
        selfSignupFragment.setArguments(bundle);
        return selfSignupFragment;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setActivityTitle(getLocaler().getString(L.LABEL_CREATE_ACCOUNT_TITLE));
    }

    @Override
    protected QMDetailViewFragmentHelper getHelperInterface() {
        // The helper prefills its username field with this value and uses it for account creation.
        String signUpText = getArguments().getString("loginUsername");
        return ((QMLogonComponent)qmComponent).getSelfSignupHelper(signUpText);
    }
}
