/*
 * Activity hosting the self-signup fragment. bindFragments asks the logon component for the
 * fragment built from the intent's extras and shows it. onCreate sets up the base activity, then
 * re-reads whichever fragment is currently shown into mSelfSignupFragment, and sets a fixed title.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

public class SignupFragmentActivity extends QMToolbarFragmentActivity {

    private QMFragment mSelfSignupFragment;

    @Inject
    QMMultiEventManager multiEventManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();
        bindContents();
        styleViews();
        setTitle("Sign Up");
    }

    @Override
    protected void bindFragments() {
        mSelfSignupFragment = ((QMLogonComponent) qmComponent).getSelfSignupFragment(getIntent().getExtras());
        setFragmentContent(mSelfSignupFragment);
    }

    @Override
    protected void bindContents() {
        // Looks up the fragment already placed as content instead of creating one.
        mSelfSignupFragment = getCurrentFragmentContent(QMFragment.class);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    /**
     * Left empty, though onCreate still calls it.
     */
    @Override
    protected void styleViews() {

    }
}
