/*
 * A toolbar activity whose only job is to host ContactExchangeDetailsFragment. bindFragments
 * creates that fragment and passes along this activity's intent extras as its arguments. The
 * layout is a basic list-fragment layout, the bind and style hooks are empty, and the
 * screen-active analytics report is turned off.
 */
package com.dralatix.conference.contactexchange.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;

public class ContactExchangeFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        QMDetailsViewFragment detailsViewFragment = new ContactExchangeDetailsFragment();

        Intent intent = getIntent();
        // Forwards whatever extras started this activity, which may be null, as the fragment's
        // arguments.
        detailsViewFragment.setArguments(intent.getExtras());

        setFragmentContent(detailsViewFragment);
    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

}
