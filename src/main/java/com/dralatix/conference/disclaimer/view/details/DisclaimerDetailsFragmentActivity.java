/*
 * Hosts the disclaimer fragment in a toolbar activity. On creation it shows a loading dialog and
 * asks the disclaimer component to refresh. When the refresh reports an update, it sets a result,
 * retitles the screen with the new disclaimer title and refreshes the hosted fragment. The
 * APPLICATION_START_EVENT_CHOSEN extra hides up navigation when set and decides whether the back
 * key works at all. The "containerDisclaimer" extra switches styling to the container event's
 * style sheet.
 */
package com.dralatix.conference.disclaimer.view.details;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class DisclaimerDetailsFragmentActivity extends QMToolbarFragmentActivity {

    private QMProgressDialogFragment mProgressDialog;
    private QMFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Setup and bind the activity
         */
        setupActivity();
        bindContents();
        styleViews();
    }


    @Override
    protected void setupActivity() {
        // The activity must be launched with intent extras, since setupActivity, onBackPressed and
        // getStyleSheet read flags from them directly.
        super.setupActivity();

        /*
         * Hide the toolbar's back navigation when the start event has been chosen.
         */
        if (getIntent().getExtras().getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN)) {
            ActionBar actionBar = getSupportActionBar();

            // Up navigation is turned off only when an action bar exists and is currently showing.
            if(actionBar != null && actionBar.isShowing()){
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }
    }

    @Override
    protected void bindFragments() {
        // When no detail fragment is returned, only a warning is logged and no fragment content is
        // set.
        mFragment = qmComponent.getDetailFragment(this, null);

        if (mFragment != null) {
            setFragmentContent(mFragment);
        } else {
            QL.with(qmContext, this).w("DisclaimerDetailsFragmentActivity does not have a details fragment.");
        }
    }

    @Override
    protected void bindContents() {
        // Whichever fragment is currently showing is kept in mFragment, so the refresh callback
        // can refresh it later.
        mFragment = getCurrentFragmentContent(QMFragment.class);

        // The dialog is shown before the refresh starts, so the callback always has a dialog to
        // dismiss.
        mProgressDialog = ActivityUtility.showProgressDialog(getSupportFragmentManager(), getQMQuickEvent().getLocaler().getString(L.ALERT_LOADING_MESSAGE));

        qmComponent.refresh(getDisclaimerUpdateCallback());
    }

    private QMCallback<Boolean> getDisclaimerUpdateCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean updated, Exception e) {
                // The callback's work touches the dialog, the title and the fragment, so it is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(getSupportFragmentManager(), mProgressDialog);

                        // Without an update, only the dialog is dismissed; the result, the title
                        // and the fragment stay as they were.
                        if (updated) {
                            /*
                             * Set the result and pass the updated disclaimer's title as the activity title.
                             */
                            setResult(RESULT_FIRST_USER);

                            QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent) qmComponent;
                            QMDisclaimer disclaimer = disclaimerComponent.getActiveDisclaimer();
                            // The updated title is stored under "activity_title" in the intent
                            // extras before the toolbar title is set from the component.
                            getIntent().putExtra("activity_title", disclaimer.getTitle());
                            disclaimer.invalidate();

                            setTitle(qmComponent);

                            if (mFragment != null) {
                                mFragment.refresh();
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Once the start event has been chosen, back does nothing at all: no analytics and no
        // super call, so leaving goes through the fragment's buttons.
        if (!getIntent().getExtras().getBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN)) {
            QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent) getQMQuickEvent().getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
            QMDisclaimer disclaimer = disclaimerComponent.getActiveDisclaimer();
            // Required disclaimers log "DisclaimerDeclined" and optional ones log
            // "DisclaimerBack", matching the fragment's button labels.
            if(disclaimer.getRequired()){
                reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerDeclined");
            }else{
                reportAnalyticsWithName(QMDisclaimerComponent.getComponentName(), "DisclaimerBack");
            }
            disclaimer.invalidate();

            super.onBackPressed();
        }
    }

    @Override
    protected void styleViews() {
        /*
         * Intentionally empty: the default activity styling is not applied here.
         */
    }

    @Override
    public QMStyleSheet getStyleSheet() {
        /*
         * When the disclaimer is shown in the Container User Context, pull the styles from the
         * Container's QMQuickEvent.
         */
        if ((getMultiEventManager().getContainerQuickEvent() == null || getMultiEventManager().getContainerQuickEvent().isContainerEnabled()) && getIntent().getExtras().getBoolean("containerDisclaimer")) {
            QMQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
            if (containerQuickEvent == null) {
                QMStyleSheet styleSheet = new QMStyleSheet();
                styleSheet.init();
                return styleSheet;
            } else {
                return containerQuickEvent.getStyleSheet();
            }
        }
        return super.getStyleSheet();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

}
