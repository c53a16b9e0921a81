/*
 * Hosts the opt-in details fragment in a toolbar activity and handles leaving the page. On
 * first-time load the toolbar's up button is turned off, so the fragment's continue button is the
 * way forward. When the page is left in any other case and the intent carries a web-service
 * result, the activity reads the switched-on toggle IDs from the fragment's list, saves them
 * through the opt-in component, and only returns once the save callback runs. mFragment must be
 * set by bindContents or bindFragments before that happens.
 */
package com.dralatix.conference.optin.view.details;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmactivity.detailwidget.widget.QMOptInToggleWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Set;

public class OptInDetailsFragmentActivity extends QMToolbarFragmentActivity {

    OptInDetailsFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set up activity
        setupActivity();

        //Set up Fragment and Fragments content
        bindContents();

        //style the fragment
        styleViews();
    }

    @Override
    protected void bindFragments() {
        //mFragment An instance variable stores the state of the component Details View
        mFragment = (OptInDetailsFragment) qmComponent.getDetailFragment(this, null);

        /*
         * Bind the details view to the activity.
         * If the component has no details fragment, only a warning is logged.
         */
        if (mFragment != null) {
            setFragmentContent(mFragment);
        } else {
            QL.with(qmContext, this).w("OptInDetailsFragmentActivity does not have a details fragment");
        }

    }

    @Override
    protected void bindContents() {
        // Picks up the fragment already attached as content, so getUserOptedStatementIDs can read
        // its toggle list later.
        mFragment = getCurrentFragmentContent(OptInDetailsFragment.class);
    }


    @Override
    protected void setupActivity() {
        super.setupActivity();

        Bundle extras = getIntent().getExtras();

        // With the first-time flag set, the up and home buttons are turned off only while the
        // toolbar is showing.
        if (extras.getBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD)) {
            ActionBar toolbar = getSupportActionBar();
            if (toolbar != null) {
                //If the tool bar is showing, disable the home/up button on the first time load.
                if (toolbar.isShowing()) {
                    toolbar.setDisplayHomeAsUpEnabled(false);
                    toolbar.setHomeButtonEnabled(false);
                }
            }
        }
    }


    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public void requestReturnToPreviousState() {

        Bundle extras = getIntent().getExtras();
        reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInSent");

        String resultJSON = null;
        if (extras != null) {
            resultJSON = extras.getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT);
        }

        // No extras, first-time load or an empty result all return at once; first-time saving is
        // left to the fragment's continue button.
        if (extras == null || extras.getBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD) || TextUtility.isEmpty(resultJSON)) {
            super.requestReturnToPreviousState();
        } else {
            QMOptInComponent optInComponent = (QMOptInComponent) getQMQuickEvent().getQMComponentsByKey().get(QMOptInComponent.getComponentKey());
            optInComponent.saveOptInSelection(saveOptInSelectCallback(), resultJSON, getUserOptedStatementIDs());
        }
    }

    private QMCallback<Boolean> saveOptInSelectCallback() {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean object, Exception e) {
                // RESULT_OK is set only when the save reports true; the activity is left either
                // way.
                if (object) {
                    OptInDetailsFragmentActivity.this.setResult(RESULT_OK);
                }
                OptInDetailsFragmentActivity.super.requestReturnToPreviousState();
            }
        };
    }

    private Set<String> getUserOptedStatementIDs() {

        Set<String> optedStatementIDs = new HashSet<String>();

        // Uses the fragment's toggle list, so its IDs match exactly what the fragment built for
        // the current page.
        for (QMOptInToggleWidget toggle : mFragment.getOptInStatementList()) {
            if (toggle.isToggled()) {
                optedStatementIDs.add(toggle.getOptInStatementId());
            }
        }

        return optedStatementIDs;
    }

    @Override
    protected void styleViews() {
        // taken care of by fragments view styling
    }

}
