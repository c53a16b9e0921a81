/*
 * Activity that hosts one LeadGenerationDetailsFragment in the basic list layout and hands it the
 * launching intent's extras as fragment arguments.
 */
package com.dralatix.conference.leadgeneration.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class LeadGenerationFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments(){
        LeadGenerationDetailsFragment fragment = new LeadGenerationDetailsFragment();
        // The fragment reads its arguments from these extras, so whatever launched the activity
        // configures the fragment.
        fragment.setArguments(this.getIntent().getExtras());
        setFragmentContent(fragment);
    }

    @Override
    protected int getActivityLayout(){
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Returns false, so the activity itself does not report screen-active analytics.
        return false;
    }

    @Override
    protected void bindContents(){

    }

    @Override
    protected void styleViews() {
    }
}
