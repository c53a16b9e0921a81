/*
 * Shows a short message as a Material Snackbar inside a container view, and falls back to a Toast
 * when no container is available. Callers build an instance with one of the make factories,
 * optionally attach an action, then call show. The container is resolved once in the constructor,
 * so layout changes made afterwards are not seen. The background colour is a static shared by
 * every instance, so it must be set through setBackgroundColor before show for it to take effect.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.dralatix.conference13.R;

public class QMSnackbar {

    private final CharSequence text;
    private final int duration;

    @Nullable private Snackbar.Callback externalCallback;
    @Nullable private Action action;
    @Nullable private Context context;
    @Nullable private View snackBarContainer;
    /**
     * Shared by all instances. Until setBackgroundColor is called it holds the int default 0,
     * which show applies as it is.
     */
    private static int backgroundColor;

    public static void setBackgroundColor(int backgroundColor) {
        QMSnackbar.backgroundColor = backgroundColor;
    }

    /**
     * Keeps the action label together with its click listener so that show can apply both in one
     * call.
     */
    private static class Action {
        private final CharSequence text;
        private final View.OnClickListener listener;

        public Action(CharSequence text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Obtain a {@link QMSnackbar} to perform further customization or display.
     *
     * @param context             The fallback context to use when a valid/non-null snackbar container cannot be
     *                            found. The context needs to be an Activity if you wish to specify a container for
     *                            the snackbar to display in.
     * @param text                The text to show. Can be formatted text.
     * @param duration            How long to display the message. Either {@link Snackbar#LENGTH_SHORT} or {@link
     *                            Snackbar#LENGTH_LONG}
     */
    @NonNull
    public static QMSnackbar make(@NonNull Context context, @NonNull CharSequence text,
                    int duration) {
        return new QMSnackbar(context, text, duration);
    }

    @NonNull
    public static QMSnackbar make(@NonNull View view, @NonNull CharSequence text, int duration) {
        return new QMSnackbar(view, text, duration);
    }

    /**
     * Set a {@link Snackbar.Callback} to listen to changes in Snackbar state.
     *
     * @param callback The callback to notify of events.
     */
    @SuppressWarnings("unused") @NonNull public QMSnackbar setCallback(@Nullable Snackbar.Callback callback) {
        externalCallback = callback;
        return this;
    }

    @NonNull public QMSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        action = new Action(text, listener);
        return this;
    }

    /**
     * Looks for a container among fixed view ids in order: coordinatorLayout first, then layout,
     * then containerLayout, and returns the first match. A Context that is not an Activity yields
     * null, which sends show down the Toast path.
     */
    private static View getSnackBarContainer(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View snackBarContainer;
            snackBarContainer = activity.findViewById(R.id.coordinatorLayout);
            if (snackBarContainer == null) {
                snackBarContainer = activity.findViewById(R.id.layout);
            }
            if (snackBarContainer == null) {
                snackBarContainer = activity.findViewById(R.id.containerLayout);
            }
            return snackBarContainer;
        } else {
            return null;
        }
    }

    private QMSnackbar(@NonNull Context context, @NonNull CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.snackBarContainer = getSnackBarContainer(context);
    }

    /**
     * If the given view is null, context also stays null, and show then does nothing at all.
     */
    private QMSnackbar(@NonNull View snackBarContainer, @NonNull CharSequence text, int duration) {
        this.snackBarContainer = snackBarContainer;
        this.text = text;
        this.duration = duration;
        if (snackBarContainer != null) {
            this.context = snackBarContainer.getContext();
        }
    }

    public void show() {
        if (snackBarContainer != null) {
            final Snackbar snackbar = Snackbar.make(snackBarContainer, text, duration);

            // The action label is always white, whatever background colour is set.
            snackbar.setActionTextColor(Color.WHITE);

            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(backgroundColor);

            // Makes long messages wrap over several lines instead of being cut to one. The null
            // check keeps show working if the Snackbar layout has no view with that id.
            TextView textView = (TextView) snackBarView.findViewById(com.pdftron.pdf.tools.R.id.snackbar_text);
            if (textView != null) {
                textView.setSingleLine(false);
            }

            // An action button is added only when setAction was called. Repeated calls replace it,
            // so the last one wins.
            if (action != null) {
                snackbar.setAction(action.text, action.listener);
            }

            snackbar.show();
        } else if (context != null) {
            // fallback to Toast when no snackbar container was found
            Toast.makeText(context, text, duration)
                 .show();
        }

    }

}
