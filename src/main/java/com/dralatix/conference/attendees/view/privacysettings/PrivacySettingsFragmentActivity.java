/*
 * Shows a privacy settings screen that the user cannot leave with the back key or the action bar's
 * up button. bindContents puts up a loading dialog and asks the attendees component for the
 * privacy settings. When the callback runs, it dismisses the dialog and installs the component's
 * details fragment, driven by a PrivacySettingsFragmentHelper, as the screen content.
 */
package com.dralatix.conference.attendees.view.privacysettings;

import androidx.appcompat.app.ActionBar;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class PrivacySettingsFragmentActivity extends WidgetDetailsFragmentActivity {

    @Override
    protected void setupActivity() {
        super.setupActivity();
        ActionBar ab = getSupportActionBar();
        // The action bar is only changed when it exists and is showing; disabling home and up
        // removes the toolbar route out of the screen.
        if (ab != null && ab.isShowing()) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setHomeButtonEnabled(false);
        }
    }

    @Override
    protected void bindContents() {
        QMAttendeesComponent component = (QMAttendeesComponent) qmComponent;
        // The dialog stays up until the callback's done method runs.
        ActivityUtility.showProgressDialog(getSupportFragmentManager(), getQMQuickEvent().getLocaler().getString(L.ALERT_LOADING_MESSAGE));
        component.getPrivacySettings(getPrivacySettingsCallback());
    }

    QMCallback<Boolean> getPrivacySettingsCallback() {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean done, Exception e) {
                // Both the result flag and the exception are ignored, so the fragment is built
                // even when fetching the settings failed.
                ActivityUtility.dismissProgressDialog(getSupportFragmentManager());
                WidgetDetailsFragment fragment = ((QMAttendeesComponent) qmComponent).getPrivacySettingsFragment(PrivacySettingsFragmentActivity.this);
                if(fragment != null) {
                    fragment.setHelper(new PrivacySettingsFragmentHelper());
                    setFragmentContent(fragment);
                } else {
                    // Without a fragment, the screen keeps no content and only a warning is
                    // logged.
                    QL.with(qmContext, this).w("PrivacySettingsFragmentActivity does not have a details fragment.");
                }
            }
            
        };
    }

    @Override
    public void onBackPressed() {
        // Override this method to make it does nothing because we don't allow
        // user to back
    }
}
