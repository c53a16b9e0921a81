package com.dralatix.conference.surveys.view.details;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Detail Page Activity to display a Componet specific detail page
 * {@link SurveyDetailsFragment}
 * 
 * 
 */
public class SurveyDetailsFragmentActivity extends QMToolbarFragmentActivity {

    /**
     * Set in bindFragments and again from the current fragment content in bindContents; it is used
     * to forward activity results.
     */
    private SurveyDetailsFragment mDetailsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupActivity();
        bindContents();
        styleViews();
    }

    /**
     * Asks the component for the detail fragment. When none is provided, nothing is set as content
     * and only a warning is logged.
     */
    @Override
    protected void bindFragments() {
        mDetailsFragment = (SurveyDetailsFragment) qmComponent
                .getDetailFragment(this, null);
        if (mDetailsFragment != null) {
            setFragmentContent(mDetailsFragment);
        } else {
            QL.with(qmContext,this)
                    .w("SurveyDetailsFragmentActivity does not have a details fragment.");
        }

    }

    @Override
    protected void bindContents() {
        mDetailsFragment = getCurrentFragmentContent(SurveyDetailsFragment.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result on to the fragment, which handles only the open-ended request code.
        // Results are ignored if no details fragment was bound.
        if (mDetailsFragment != null) {
            mDetailsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void styleViews() {
        // do not style
    }

    /**
     * Screen-active analytics are off for this activity.
     */
    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }


}
