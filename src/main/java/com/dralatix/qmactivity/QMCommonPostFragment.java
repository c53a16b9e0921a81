/*
 * Keeps two strings: mInitialContent, the baseline set through setContent, and mContent, the live
 * text the watcher updates. isModified latches true once they differ. Every text change runs
 * updateTextLengthUI, which recomputes shouldEnableSend and invalidates the menu only when it
 * changes; onPrepareOptionsMenu then applies the flag to the send item. The two dialogs are told
 * apart by request code in the listener callbacks, and send() wraps confirmSend with result codes.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

/**
 * Base of the compose screens hosted by {@link QMCommonPostActivity} (speak-out, photo upload,
 * feed post). A subclass owns a data-bound layout and gets the text state pushed into it: hint,
 * style sheet, text watcher, content and the count of characters left (not pushed when
 * getMaxContentLength() is 0, i.e. no limit). The "send" menu item is enabled while the text fits
 * (and is not empty, unless canSendEmptyContent()); pressing it asks for confirmation when a
 * confirmation message is given, then calls confirmSend(). Leaving with unsent changes asks
 * before discarding them.
 */
public abstract class QMCommonPostFragment extends QMFragment implements AlertDialogFragmentListener {

    /**
     * Default limit; a subclass that returns 0 or less from getMaxContentLength removes the limit.
     */
    protected static final int DEFAULT_MAX_CONTENT_LENGTH = 500;
    /**
     * Request codes that tell the two dialogs apart in onPositiveButtonClicked.
     */
    private static final int DIALOG_DISCARD = 4101;
    private static final int DIALOG_CONFIRM = 4102;

    /**
     * Starts false, so send stays disabled until the first updateTextLengthUI finds text that
     * fits.
     */
    protected boolean shouldEnableSend = false;
    /**
     * Latches: set true when the text differs from the baseline and never cleared here, so typing
     * the original text back still prompts on leaving.
     */
    protected boolean isModified = false;
    private String mContent;
    private String mInitialContent;

    public abstract String getContentHint();

    public abstract L getDiscardWarningMessage();

    public abstract String pullContentText();

    /**
     * Receives the characters left, which is negative once the text is too long.
     */
    public abstract void pushContentLength(int contentLength);

    public abstract void pushContentLengthColor(int color);

    public abstract void pushContentHint(String hint);

    public abstract void pushStyleSheet(QMStyleSheet styleSheet);

    public abstract void pushWatcher(TextWatcher watcher);

    public abstract void pushContent(String content);

    /**
     * Called only from send(), after the enable check and any confirmation. Whether it finishes
     * the activity decides the result code.
     */
    protected abstract void confirmSend();

    /**
     * Message asked before sending; null sends without asking.
     */
    public L getConfirmWarningMessage() {
        return null;
    }

    protected boolean shouldShowConfirmWarning() {
        return getConfirmWarningMessage() != null;
    }

    protected boolean shouldShowDiscardWarning() {
        return isModified;
    }

    protected boolean canSendEmptyContent() {
        return false;
    }

    protected int getMaxContentLength() {
        return DEFAULT_MAX_CONTENT_LENGTH;
    }

    public boolean shouldEnableSend() {
        return shouldEnableSend;
    }

    /**
     * Sets the text to show; once bound it is pushed to the layout at once.
     */
    public void setContent(String content) {
        // Both fields get the same value, so text set here is the baseline and does not count as a
        // modification.
        mContent = content;
        mInitialContent = content;
    }

    /**
     * The subclass layout is in place once onCreateView has returned: bind it now.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mView is assigned before bindContents runs, so binding works against the freshly created
        // view.
        mView = view;
        bindContents();
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        pushStyleSheet(styleSheet);
        pushContentHint(getContentHint());
        if (mContent != null) {
            pushContent(mContent);
        }
        // The watcher is attached after the initial text is pushed, so it reacts only to later
        // edits.
        pushWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mContent = s.toString();
                // A null baseline compares as an empty string, so a new empty post stays
                // unmodified until text is typed.
                if (!TextUtils.equals(mContent, mInitialContent == null ? "" : mInitialContent)) {
                    isModified = true;
                }
                updateTextLengthUI();
            }
        });
        // Run once at bind time, so the counter and the send state are right before any typing.
        updateTextLengthUI();
    }

    /**
     * Recomputes the characters left, its colour and whether send is enabled; the menu is rebuilt
     * when the latter changes.
     */
    public void updateTextLengthUI() {
        String text = mContent == null ? "" : mContent;
        int max = getMaxContentLength();
        // Example with max 500: 480 characters leave 20 and fit; 510 leave -10, so the counter
        // turns red and send is disabled. With max 0 no count is pushed and fits is always true.
        int remaining = max - text.length();
        boolean fits = max <= 0 || remaining >= 0;
        if (max > 0) {
            pushContentLength(remaining);
            pushContentLengthColor(remaining < 0 ? Color.RED : styleSheet.getSubtitleColor());
        }
        // Whitespace-only text counts as empty because of trim().
        boolean enableSend = fits && (canSendEmptyContent() || !TextUtils.isEmpty(text.trim()));
        // The menu is invalidated only when the flag flips, not on every keystroke.
        if (enableSend != shouldEnableSend) {
            shouldEnableSend = enableSend;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem send = menu.findItem(R.id.send);
        // The send item may be missing from the menu, hence the null check.
        if (send != null) {
            send.setEnabled(shouldEnableSend());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        updateOptionsMenuTitle(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            // The flag is checked again, so a disabled send is consumed without any action.
            if (!shouldEnableSend()) {
                return true;
            }
            L confirmMessage = getConfirmWarningMessage();
            // Both checks are needed: a subclass may override shouldShowConfirmWarning to return
            // true while giving no message, and then the post is sent without asking.
            if (shouldShowConfirmWarning() && confirmMessage != null) {
                showDialog(DIALOG_CONFIRM, localer.getString(confirmMessage), localer.getString(L.BUTTON_SEND));
            } else {
                send();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the post; a send that closes the screen returns RESULT_OK to the screen that opened it,
     * one that keeps it open (offline, or an upload still running) leaves it cancelled.
     */
    private void send() {
        // RESULT_OK is set first so it is already in place if confirmSend finishes the activity.
        // If the activity is still open afterwards, the result is set back to cancelled.
        getActivity().setResult(Activity.RESULT_OK);
        confirmSend();
        if (!getActivity().isFinishing()) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Back (or up) from the host: asks before discarding unsent changes.
     */
    public void onBackPressed() {
        // By default this asks only once the text has been modified; otherwise the screen is left
        // at once.
        if (shouldShowDiscardWarning()) {
            showDialog(DIALOG_DISCARD, localer.getString(getDiscardWarningMessage()), localer.getString(L.BUTTON_DISCARD));
        } else {
            requestReturnToPreviousState();
        }
    }

    private void showDialog(int id, String message, String positiveButton) {
        QMAlertDialogFragment dialog = QMAlertDialogFragment.newInstance(id, null, null, message,
                positiveButton, localer.getString(L.BUTTON_CANCEL));
        // Shown as a child dialog (not on the activity back stack): this fragment is its listener
        // and a "discard" can still close the activity.
        dialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle details) {
        if (requestCode == DIALOG_DISCARD) {
            requestReturnToPreviousState();
        } else if (requestCode == DIALOG_CONFIRM) {
            // Connectivity is checked again when the user confirms. When it is off, nothing is
            // sent and the screen stays open.
            if (ActivityUtility.isOnlineForAction(mContext)) {
                send();
            }
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle details) {
    }

    /**
     * Binding adapter for the bound text: leaves the view alone when it already shows the text, so
     * typing does not reset the cursor.
     */
    @BindingAdapter("android:text")
    public static void setText(TextView view, String text) {
        CharSequence current = view.getText();
        // Example: bound "abc" with the view showing "abc" returns at once, and so does null with
        // an empty view; any other case sets the text.
        if (text == null ? current.length() == 0 : text.contentEquals(current)) {
            return;
        }
        view.setText(text);
        // Moves the cursor after the new text, so an update from the model leaves it at the end.
        if (text != null && view instanceof android.widget.EditText) {
            ((android.widget.EditText) view).setSelection(text.length());
        }
    }

    @InverseBindingAdapter(attribute = "android:text")
    public static String getText(TextView view) {
        // Inverse of setText for two-way binding; it returns the view's current text as a String.
        return view.getText().toString();
    }
}
