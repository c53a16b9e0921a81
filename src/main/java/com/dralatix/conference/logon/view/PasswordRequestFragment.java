/*
 * Lets a user enter an email address to have a password created or reset, as chosen by the
 * p4ssw0rdRequestType argument. initData takes the logon component, reads that type, and gets and
 * attaches the detail helper from the component. submitEmailAddress shows a progress dialog and
 * calls requestPassword. Its callback dismisses the progress dialog, reports analytics, sets the
 * activity result and picks one of three alert dialogs from the outcome. Every dialog goes through
 * displayAlertDialog, whose OK button can return to the previous state.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Relies on the inherited qmComponent being a QMLogonComponent, since initData casts it.
 */
public class PasswordRequestFragment extends QMDetailsViewFragment {

    public static final String TAG = PasswordRequestFragment.class.getName();
    /**
     * Compared exactly with a failed request's response data to choose which dialog to show.
     */
    private final String DUPLICATE_EMAIL = "Duplicate email";
    private final String EXTERNAL_AUTHENTICATION_USER = "External Authentication User";

    private QMLogonComponent mLogonComponent;
    /**
     * Holds CREATE_P4SSW0RD or RESET_P4SSW0RD; any other value sends no request.
     */
    private int mP4ssw0rdRequestType;

    public static PasswordRequestFragment newInstance(Bundle bundle) {
        PasswordRequestFragment fragment = new PasswordRequestFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mLogonComponent = (QMLogonComponent) this.qmComponent;
        // getArguments must not be null here; a missing key reads as 0.
        mP4ssw0rdRequestType = getArguments().getInt("p4ssw0rdRequestType");

        // Failures are only logged, leaving the helper null so the check below throws instead.
        try {
            mDetailViewFragmentHelper = mLogonComponent.getPasswordRequestFragmentHelper();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);

        } catch (Exception e) {
            QL.with(this.qmContext, this).e("Exception during onCreate()", e);
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // getMenuItemIsVisible decides each item's visibility from its id.
        for(int i = 0; i < menu.size(); i ++) {
            MenuItem menuItem = menu.getItem(i);
            menuItem.setVisible(getMenuItemIsVisible(menuItem.getItemId()));
        }
    }

    public void submitEmailAddress(String emailEntered) {
        // Blank or whitespace-only input does nothing, and the trimmed address is what gets sent.
        if(emailEntered.trim().length() > 0 && ActivityUtility.isOnlineForAction(mContext)){
            String message = localer.getContainerString(L.ALERT_SENDING, getString(R.string.ALERT_SENDING));
            ActivityUtility.showProgressDialog(getChildFragmentManager(), message);

            switch (mP4ssw0rdRequestType) {
                case QMLogonComponent.CREATE_P4SSW0RD:
                    // The final flag is false for a create request and true for a reset.
                    mLogonComponent.requestPassword(updateUICallback(), emailEntered.trim(), false);
                    break;
                case QMLogonComponent.RESET_P4SSW0RD:
                    mLogonComponent.requestPassword(updateUICallback(), emailEntered.trim(), true);
                    break;
            }
        }
    }

    private QMCallback<Boolean> updateUICallback() {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean successfullySentPasswordReset, Exception object) {
                // Once the screen has been left there is nothing left to dismiss or show.
                if (!isAdded()) {
                    return;
                }
                ActivityUtility.dismissProgressDialog(getChildFragmentManager());

                if (successfullySentPasswordReset) {
                    // Success also reports the user's attendee id.
                    reportAnalytics("success:primary", qmQuickEvent.getQMUserManager().getUserAttendeeId());
                } else {
                    reportAnalytics("failure:primary");
                }

                // RESULT_OK is set whether or not the request succeeded.
                getActivity().setResult(Activity.RESULT_OK);

                // The response-data checks apply only to a failure that carries an exception,
                // which the cast requires to be a NetworkManagerException. A failure with no
                // exception or with other response data falls through to the email-sent dialog, as
                // does success.
                if(!successfullySentPasswordReset && object != null && DUPLICATE_EMAIL.equals(((NetworkManagerException) object).getResponseData())) {
                    showEmailClashDialog();
                } else if(!successfullySentPasswordReset && object != null && EXTERNAL_AUTHENTICATION_USER.equals(((NetworkManagerException) object).getResponseData())) {
                    showExternalAuthenticationUserDialog();
                } else {
                    showEmailSentDialog();
                }
            }
        };
    }

    protected void displayAlertDialog(final String title, final String message, final boolean returnToPrevious) {
        // Posted to the UI thread so callers on any thread can show it; an empty title or message
        // is left off the dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                if (!TextUtility.isEmpty(title)) {
                    builder.setTitle(title);
                }

                if (!TextUtility.isEmpty(message)) {
                    builder.setMessage(message);
                }

                builder.setPositiveButton(localer.getString(L.BUTTON_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // OK hides the keyboard and leaves this screen only when
                                // returnToPrevious is set.
                                hideKeyboard();
                                if (returnToPrevious) {
                                    PasswordRequestFragment.this.requestReturnToPreviousState();
                                }
                            }
                        });
                builder.show();
            }
        });
    }

    protected void showEmailClashDialog() {
        // Keeps the screen open after OK, unlike the other dialogs.
        displayAlertDialog(null, localer.getString(L.LABEL_LOGON_UNIQUE_EMAIL_MESSAGE), false);
    }

    protected void showExternalAuthenticationUserDialog() {
        // Shows the same message as the email-clash dialog, but returns to the previous state
        // after OK.
        displayAlertDialog(null, localer.getString(L.LABEL_LOGON_UNIQUE_EMAIL_MESSAGE), true);
    }

    protected void showEmailSentDialog() {
        String title = "";
        // An unrecognised request type leaves the first line of the message empty.
        switch (mP4ssw0rdRequestType) {
            case QMLogonComponent.CREATE_P4SSW0RD:
                title = localer.getString(L.ALERT_CREATE_PASSWORD_EMAIL_SENT_MESSAGE);
                break;
            case QMLogonComponent.RESET_P4SSW0RD:
                title = localer.getString(L.ALERT_UPDATE_PASSWORD_EMAIL_SENT_MESSAGE);
                break;
        }

        String message = title + "\n" + localer.getString(L.ALERT_CHECK_EMAIL_INBOX_MESSAGE);
        String dialogTitle = localer.getString(L.ALERT_PASSWORD_EMAIL_SENT_TITLE);
        displayAlertDialog(dialogTitle, message, true);
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        // Does nothing once the fragment is detached.
        if(activity != null) {
            TextUtility.hideKeyboardFromTextView(activity.getCurrentFocus());
        }
    }

    /**
     * Override for custom styling.
     */
    @Override
    protected void styleViews() {
        // Container logins use the bg_master_app drawable as the background instead of the default
        // styling.
        if(getQMQuickEvent().isContainerLogin()) {
            Drawable backgroundDrawable = getResources().getDrawable(R.drawable.bg_master_app);
            mView.setBackgroundDrawable(backgroundDrawable);
        } else {
            super.styleViews();
        }
    }
}
