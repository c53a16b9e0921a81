/*
 * Hosts a PasswordRequestFragment in a toolbar activity and hands it the launching intent's extras
 * as its arguments.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class PasswordRequestFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both calls after setupActivity are empty overrides here.
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        PasswordRequestFragment fragment = new PasswordRequestFragment();
        // The fragment reads p4ssw0rdRequestType from these in initData, so the intent needs
        // extras.
        fragment.setArguments(getIntent().getExtras());

        setFragmentContent(fragment);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    protected void bindContents() {
        // no content
    }

    @Override
    protected void styleViews() {
        // no styling
    }
}
