/*
 * Hosts PasswordChangeFragment and forwards all intent extras to it as fragment arguments. The
 * "p4ssw0rdResetCancelable" extra decides whether the up arrow appears and whether back can close
 * the screen.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class PasswordChangeFragmentActivity extends QMToolbarFragmentActivity {
    /**
     * Defaults to false, so without the extra neither back nor up can leave the screen.
     */
    private boolean mCancelable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setupActivity below, which uses it to set the up arrow.
        mCancelable = getIntent().getBooleanExtra("p4ssw0rdResetCancelable", false);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(mCancelable);
        }
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void bindFragments() {
        PasswordChangeFragment fragment = new PasswordChangeFragment();
        // The fragment therefore receives keys such as loginUsername and loginCallback straight
        // from the intent.
        fragment.setArguments(getIntent().getExtras());

        setFragmentContent(fragment);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public void onBackPressed() {
        // When not cancelable, back is ignored entirely.
        if (mCancelable) {
            super.onBackPressed();
        }
    }
}
