/*
 * Hosts the fingerprint opt-in fragment in a toolbar activity that can be left only through that
 * fragment. The logon component builds the fragment from the intent extras, so those extras become
 * the fragment's arguments. Up navigation is turned off and back presses are ignored.
 */
package com.dralatix.conference.logon.view.fingerprint;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class FingerprintDetailsFragmentActivity extends QMToolbarFragmentActivity {

    private QMFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        // qmComponent must be a QMLogonComponent here, or the cast throws. A null fragment only
        // logs a warning and leaves the container empty.
        mFragment = ((QMLogonComponent) qmComponent).getFingerprintDetailFragment(getIntent().getExtras());
        if (mFragment != null) {
            setFragmentContent(mFragment);
        } else {
            QL.with(qmContext, this).w("Activity does not have a details fragment.");
        }
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        final ActionBar actionBar = getSupportActionBar();
        // The up and home buttons are disabled only when an action bar exists and is showing.
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }

    @Override
    protected void bindContents() {
        // Re-reads the hosted fragment from the container instead of relying on the value
        // bindFragments stored.
        mFragment = getCurrentFragmentContent(QMFragment.class);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void styleViews() {
    }

    /**
     * Back does nothing, so the page closes only through accept, decline or a biometric result.
     */
    @Override
    public void onBackPressed() {

    }
}
