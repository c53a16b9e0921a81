/*
 * Shows a password change screen whose form is built by a helper that the logon component
 * supplies. initData stores that component and helper in fields, attaches the helper, and passes
 * it the username. Every later step casts the helper and calls it. After loading, the fragment
 * requests the password rules if online; their callback stores the rules in the helper and redraws
 * the rule list on the main thread. Submitting calls changePassword behind a progress dialog. Its
 * callback either records success in the user manager and shows a success dialog, or shows a
 * failure dialog and hands the violated rules to the helper.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference13.R;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

public class PasswordChangeFragment extends QMDetailsViewFragment {
    /**
     * Cast from qmComponent in initData; later used to fetch rules and to change the password.
     */
    private QMLogonComponent mLogonComponent;

    @Override
    protected void initData(Bundle viewState) {
        super.initData(viewState);

        // Container/Submodule settings
        mLogonComponent = (QMLogonComponent) qmComponent;
        // Read from the fragment arguments and passed to the helper once it is attached.
        String username = getArguments().getString("loginUsername");

        // CUSTOM PASSWORD CHANGE FRAGMENT
        try {
            // DELEGATE SHOULD OVERRIDE QMLOGONCOMPONENT:getPasswordChangeFragmentHelper to provide a valid class
            mDetailViewFragmentHelper = mLogonComponent.getPasswordChangeFragmentHelper();
            // Any exception from getting, attaching or casting the helper is caught and logged, so
            // the check below runs.
            mDetailViewFragmentHelper.attachFragment(this, viewState);
            ((PasswordChangeFragmentHelper)mDetailViewFragmentHelper).setUsername(username);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        // Throws only if the component returned no helper or threw before assignment; a cast
        // failure after assignment leaves a non-null helper and no exception.
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each item's visibility comes from getMenuItemIsVisible for its id; the base
        // implementation is not called.
        for(int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> newData) {
        super.onLoaderFinish(newData);
        // Rules are only requested when online; offline, the helper never receives a rules map.
        if (ActivityUtility.isOnline(mContext)) {
            mLogonComponent.getPasswordRules(getPasswordRulesCallback());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finished fragment
        ResultReceiver resultReceiver = getArguments().getParcelable(QMBundleKeys.FRAGMENT_RESUME_TASK);

        if (resultReceiver != null) {
            // Sends code 0 with no data on every resume, not only the first, whenever the
            // arguments carry a receiver.
            resultReceiver.send(0, null);
        }
    }

    public void onSubmitNewPassword(String password, String confirmPassword) {
        if (password == null || password.isEmpty() || !password.equals(confirmPassword)) {
            // When this returns false, no request is sent and no progress dialog is shown.
            if (ActivityUtility.isOnlineForAction(mContext)) {
                // Uses the container's localized text, falling back to the app resource string.
                String message = localer.getContainerString(L.ALERT_SENDING, getString(R.string.ALERT_SENDING));
                ActivityUtility.showProgressDialog(getChildFragmentManager(), message);

                // The progress dialog opened above is dismissed at the start of this request's
                // callback, on both outcomes.
                mLogonComponent.changePassword(mContext, updateUICallback(), password, confirmPassword);
            }
        } else {
            hideKeyboard();
            ActivityUtility.showLongToastMessage(getContext(), localer.getString(L.ALERT_NEW_PASSWORD_NO_DIFFERENT_ERROR));
        }
    }

    private QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>> updateUICallback() {
        return new QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>>() {
            @Override
            public void done(final ArrayList<PasswordRule.P4SSW0RD_RULES> violatedRulesList, final Exception e) {
                ActivityUtility.dismissProgressDialog(getChildFragmentManager());

                // Success needs both no exception and an empty violated-rules list.
                if (e == null && violatedRulesList.isEmpty()) {
                    reportAnalytics("success:primary",
                        qmQuickEvent.getQMUserManager().getUserAttendeeId());
                    // Clears the forced-change flag and the temporary token, and sets RESULT_OK
                    // for the launching activity before the dialog appears.
                    qmQuickEvent.getQMUserManager().setNeedChangePassword(false);
                    qmQuickEvent.getQMUserManager().setUserAuthenticationTemporaryToken("");
                    getActivity().setResult(Activity.RESULT_OK);
                    qmQuickEvent.getQMUserManager().getLogOnComponent().setHasLoggedInOnce(true);
                    refresh();
                    // Posted with runOnUiThread so the dialog is built on the main thread
                    // whichever thread done runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPasswordUpdateSuccessDialog();
                        }
                    });
                } else {
                    reportAnalytics("failure:primary");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkManagerException exception = (NetworkManagerException) e;
                            // The dialog text is the response data of the exception, cast to
                            // NetworkManagerException.
                            showPasswordUpdateFailureDialog(exception.getResponseData());

                            ((PasswordChangeFragmentHelper)mDetailViewFragmentHelper).updateViolatedRules(violatedRulesList);
                        }
                    });
                }
            }
        };
    }

    /**
     * Builds the rules callback, which receives each rule mapped to an Integer.
     */
    private QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>> getPasswordRulesCallback() {
        return new QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>>() {
            @Override
            public void done(final Map<PasswordRule.P4SSW0RD_RULES, Integer> rulesList, final Exception e) {
                // On error nothing is stored, so the helper keeps whatever rules it had.
                if (e == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // STORE RULES LIST
                            ((PasswordChangeFragmentHelper) mDetailViewFragmentHelper).setPasswordRulesList(rulesList);

                            // UPDATE UI
                            ((PasswordChangeFragmentHelper) mDetailViewFragmentHelper).updatePasswordRulesList();
                        }
                    });
                }
                // Dismissal runs on both outcomes, outside the UI-thread runnable.
                ActivityUtility.dismissProgressDialog(getChildFragmentManager());
            }
        };
    }

    /**
     * Not cancelable, so OK is the only way out; it hides the keyboard, returns to the previous
     * state, and sends code 0 to any "loginCallback" receiver.
     */
    protected void showPasswordUpdateSuccessDialog() {
        new AlertDialog.Builder(mContext)
            .setTitle(localer.getString(L.ALERT_PASSWORD_UPDATED_TITLE))
            .setMessage(localer.getString(L.ALERT_PASSWORD_UPDATED_MESSAGE))
            .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    hideKeyboard();
                    requestReturnToPreviousState();
                    ResultReceiver resultReceiver = getArguments().getParcelable("loginCallback");
                    if (resultReceiver != null) {
                        resultReceiver.send(0, null);
                    }
                }
            })
            .setCancelable(false)
            .show();
    }

    protected void showPasswordUpdateFailureDialog(String errorMessage) {
        // Two exact server messages are swapped for localized text, for example "Invalid password"
        // becomes ALERT_INVALID_PASSWORD_MESSAGE; any other text is shown as received.
        if ("Application error".equals(errorMessage)) {
            errorMessage = L.getString(mContext, L.ALERT_APPLICATION_ERROR);
        } else if ("Invalid password".equals(errorMessage)) {
            errorMessage = L.getString(mContext, L.ALERT_INVALID_PASSWORD_MESSAGE);
        }

        // Unlike the success dialog, this one stays cancelable and OK only hides the keyboard.
        new AlertDialog.Builder(mContext)
            .setTitle(localer.getString(L.ALERT_PASSWORD_RULE_TITLE))
            .setMessage(errorMessage)
            .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    hideKeyboard();
                }
            })
            .show();
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, so the keyboard is only hidden while
        // it is attached.
        if (activity != null) {
            TextUtility.hideKeyboardFromTextView(activity.getCurrentFocus());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 111 with RESULT_OK passes RESULT_OK on to the activity and returns to
        // the previous state.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            getActivity().setResult(Activity.RESULT_OK);
            requestReturnToPreviousState();
        }
    }

    @Override
    protected void styleViews() {
        // Container logins get the bg_master_app background instead of the default styling.
        if (getQMQuickEvent().isContainerLogin()) {
            Drawable background = getResources().getDrawable(R.drawable.bg_master_app);
            mView.setBackgroundDrawable(background);
        } else {
            super.styleViews();
        }
    }

    /**
     * Fully qualified class name, usable as a tag.
     */
    public final static String TAG = PasswordChangeFragment.class.getName();
}
