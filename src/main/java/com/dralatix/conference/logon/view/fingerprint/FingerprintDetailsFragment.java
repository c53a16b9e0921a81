/*
 * Shows a fingerprint opt-in page made of localized explanatory HTML and an accept/decline button
 * pair. Accept hands a biometric scan to the logon component, together with the callback built
 * here. Decline, or a biometric error, ends in onUserDecline, and a successful scan follows the
 * same route with RESULT_OK. Both outcomes first request a return to the previous state. They then
 * report to a ResultReceiver the caller placed in the arguments under "activityIsCalledForReturn",
 * if one is present.
 */
package com.dralatix.conference.logon.view.fingerprint;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTwoButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMWebviewWidget;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

public class FingerprintDetailsFragment extends QMPageDetailsViewFragment {

    @Override
    protected List<QMWidget> getWidgets() {
        ArrayList<QMWidget> widgetList = new ArrayList<>();
        String message = getLocaler().getString(L.CONTENT_FINGERPRINT_ACTIVATION_BODY);

        QMWebviewWidget qmWebviewWidget = new QMWebviewWidget(mContext, getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getStyleSheet(), message);
        // The base URL lets relative links and resources in the localized HTML resolve against the
        // app's assets folder.
        qmWebviewWidget.setBaseUrl("file:///android_asset/");
        widgetList.add(qmWebviewWidget);
        QMButtonWidgetDataMapper leftDataMapper = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString(L.BUTTON_ACCEPT));
        QMButtonWidgetDataMapper rightDataMapper = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString(L.BUTTON_DECLINE));
        // The accept label and action go with the left mapper, and the decline label and action go
        // with the right one.
        widgetList.add(new QMTwoButtonWidget(mContext, getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getStyleSheet(), getLocaler(), leftDataMapper, rightDataMapper, QMTwoButtonWidget.ButtonMode.BOTH,
                getAcceptWidgetAction(), getDeclineWidgetAction()));

        return widgetList;
    }

    /**
     * The arguments are the only way the ResultReceiver reaches onUserDecline and the success
     * path, so callers that want a result must put it in these extras.
     */
    public static FingerprintDetailsFragment newInstance(Bundle extras) {
        FingerprintDetailsFragment recentContactsFragment = new FingerprintDetailsFragment();
        recentContactsFragment.setArguments(extras);
        return recentContactsFragment;
    }

    public QMWidgetAction getDeclineWidgetAction() {
        return new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View v, QMWidget qmWidget) {
                // A plain decline passes null, so the receiver gets RESULT_CANCELED with no
                // bundle.
                onUserDecline(null);
            }
        };
    }

    public QMWidgetAction getAcceptWidgetAction() {
        return new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View v, QMWidget qmWidget) {

                // The prompt text is localized here; the outcome arrives later on the callback
                // from getAuthenticationCallback, not as a return value.
                getQMQuickEvent().getQMUserManager().getLogOnComponent().scanFingerprint(getActivity(), getLocaler().getString(L.ALERT_FINGERPRINT_CONFIRM_ANDROID_OPTIN), getAuthenticationCallback());
            }
        };
    }

    /**
     * Returns to the previous state before reporting, then sends RESULT_CANCELED. A bundle keyed
     * "errorMessage" is built only for a non-empty message, such as the lockout text; otherwise
     * the bundle is null.
     */
    final void onUserDecline(String errorMessage) {
        requestReturnToPreviousState();

        final String OPERATION = "activityIsCalledForReturn";
        ResultReceiver resultReceiver = getArguments().getParcelable(OPERATION);
        if (resultReceiver != null) {
            Bundle bundle;
            if (!TextUtility.isEmpty(errorMessage)) {
                bundle = new Bundle();
                bundle.putString("errorMessage", errorMessage);
            } else {
                bundle = null;
            }
            resultReceiver.send(Activity.RESULT_CANCELED, bundle);
        }
    }

    public BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {

        BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {

                final FragmentActivity activity = getActivity();

                // Once the fragment is detached there is no activity to run on, so the error is
                // dropped and no result is sent.
                if (activity == null) {
                    return;
                }

                String message;
                // Only temporary or permanent lockout gets a message; a cancellation or any other
                // error code declines with a null message.
                if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    message = localer.getString(L.ALERT_TIME_OUT_MESSAGE);
                } else {
                    message = null;
                }

                // Copied into a final local so the lambda can capture it.
                final String messageToShow = message;
                // The decline changes the screen and notifies the receiver, so it runs on the
                // activity's UI thread.
                activity.runOnUiThread(() -> onUserDecline(messageToShow));
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                // Posted to the UI thread as the error path is: the receivers update their screens.
                new Handler(Looper.getMainLooper()).post(() -> {
                    requestReturnToPreviousState();
                    final String OPERATION = "activityIsCalledForReturn";
                    ResultReceiver receiver = getArguments().getParcelable(OPERATION);
                    if (receiver != null) {
                        // Success carries no bundle; RESULT_OK alone signals that the fingerprint
                        // matched.
                        receiver.send(Activity.RESULT_OK, null);
                    }
                });
            }

            // A rejected finger does not end the flow; only success or an error reports back to
            // the caller.
            @Override
            public void onAuthenticationFailed() {
            }
        };

        return authenticationCallback;
    }
}
