/*
 * Lets the user edit one lead's note and leave without losing unsaved edits. initData finds the
 * lead generation component and loads the lead from the argument id. initUI then finds the text
 * field, styles it and binds the stored note, so lead must be loaded before initUI runs. Every
 * text change re-evaluates the options menu, which enables Save only for a loaded lead with text
 * in the field. Back and Home both go through the same unsaved-changes check. Saving writes the
 * lead locally before the server call and closes the screen only when the server reports success.
 */
package com.dralatix.conference.leadgeneration.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Edits the note on one lead, loaded from the "activeRecordObjectID" argument (its
 * myLeadGenerationId). Saving stores the note locally and on the server; leaving with unsaved
 * changes asks whether to discard, save or cancel.
 */
public class LeadGenerationNoteFragment extends QMFragment {

    /**
     * Argument key that must hold the lead's myLeadGenerationId; both newInstance and initData
     * read it.
     */
    private static final String ARG_LEAD_ID = "activeRecordObjectID";

    private EditText editTextView;
    /**
     * Loaded in initData and released in onDestroy. It stays null when the arguments carry no id;
     * then the field shows no note, no change listener is added and Save stays disabled.
     */
    private QMMyLeadGeneration lead;
    private QMLeadGenerationComponent leadGenerationComponent;

    /**
     * Null when the arguments name no lead, so that callers open the notes activity instead, whose
     * intent carries the lead's id.
     */
    public static LeadGenerationNoteFragment newInstance(Bundle args) {
        // An empty id counts as missing, the same as in initData, so any fragment built here has
        // an id to load.
        if (args == null || TextUtils.isEmpty(args.getString(ARG_LEAD_ID))) {
            return null;
        }
        LeadGenerationNoteFragment fragment = new LeadGenerationNoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);
        // The component is looked up by its key in the event's component map, and the cast assumes
        // the entry under that key is a QMLeadGenerationComponent.
        leadGenerationComponent = (QMLeadGenerationComponent) qmQuickEvent.getQMComponentsByKey()
                .get(QMLeadGenerationComponent.getComponentKey());
        // getArguments() is null when the fragment got no arguments, for example when the host
        // activity's intent has no extras.
        String leadId = getArguments() == null ? null : getArguments().getString(ARG_LEAD_ID);
        if (!TextUtils.isEmpty(leadId)) {
            // Loaded here rather than in initUI because bindContents reads lead to fill the field.
            lead = leadGenerationComponent.getMyLeadGenerationDAO().init(leadId);
        }
    }

    @Override
    protected void initUI(Bundle savedState) {
        super.initUI(savedState);
        // The field must be found before styleViews and bindContents, which both use editTextView.
        editTextView = (EditText) mView.findViewById(R.id.myNoteText);
        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews() {
        // A transparent theme gets a fixed white background and dark gray text instead of the
        // stylesheet's background and body colours.
        if (getStyleSheet().isThemeTransparent()) {
            mView.setBackgroundColor(Color.WHITE);
            editTextView.setTextColor(Color.DKGRAY);
        } else {
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
            editTextView.setTextColor(styleSheet.getBodyTextColor());
        }
        mView.findViewById(R.id.myNoteTitleRowLayout).setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
        ((TextView) mView.findViewById(R.id.headerTextView)).setTextColor(styleSheet.getRowHeaderTextColor());
        editTextView.setTextSize(styleSheet.getDefaultTextSize());
        editTextView.setHintTextColor(Color.LTGRAY);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        ((TextView) mView.findViewById(R.id.headerTextView)).setText(localer.getString(L.LABEL_NOTES));
        if (lead != null) {
            editTextView.setText(lead.getNote());
            // Added after the stored note is shown, so loading it does not count as a change.
            editTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Re-runs onPrepareOptionsMenu so that Save follows the field's content; for
                    // example, deleting the last character disables Save.
                    invalidateOptionsMenu();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            editTextView.requestFocus();
            editTextView.setHint(localer.getString(L.LABEL_ENTER_YOUR_NOTE));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem save = menu.findItem(R.id.save);
        if (save != null) {
            // Enabled only with a loaded lead and text in the field, so the menu never reaches
            // saveNoteIfOnline without a lead.
            save.setEnabled(lead != null && !TextUtility.isEmpty(editTextView.getText().toString()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and Save are consumed here by returning true; any other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            leaveWithUnsavedCheck();
            return true;
        } else if (item.getItemId() == R.id.save) {
            saveNoteIfOnline();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPress() {
        // Returning true marks the press as handled; the screen closes only through
        // requestReturnToPreviousState.
        leaveWithUnsavedCheck();
        return true;
    }

    private void leaveWithUnsavedCheck() {
        // Both sides are trimmed, so whitespace added or removed at the ends is not a change: a
        // stored "Call back" and an entered "Call back  " leave without asking. A null stored note
        // compares as empty.
        String entered = editTextView.getText().toString().trim();
        String stored = lead == null || lead.getNote() == null ? "" : lead.getNote().trim();
        // With no lead there is nothing to save, so the screen closes at once.
        if (lead == null || entered.equals(stored)) {
            requestReturnToPreviousState();
            return;
        }
        // Discard closes without saving. Save runs the same save as the menu item and closes only
        // if the server accepts. Cancel has a null listener, so it just dismisses the dialog and
        // the screen stays open.
        new AlertDialog.Builder(mContext)
                .setMessage(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
                .setPositiveButton(localer.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestReturnToPreviousState();
                    }
                })
                .setNeutralButton(localer.getString(L.BUTTON_SAVE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveNoteIfOnline();
                    }
                })
                .setNegativeButton(localer.getString(L.BUTTON_CANCEL), null)
                .show();
    }

    /**
     * The note is stored locally and sent to the server; the screen closes once the server has it.
     */
    private void saveNoteIfOnline() {
        // When offline nothing is stored, not even locally; the user gets a toast and the note
        // stays in the field.
        if (!ActivityUtility.isOnline(mContext)) {
            ActivityUtility.showMissingInternetToast(mContext);
            return;
        }
        String note = editTextView.getText().toString();
        // The untrimmed text is stored, unlike the trimmed comparison in leaveWithUnsavedCheck.
        lead.setNote(note);
        // A local save failure is only logged; the server request still goes out.
        try {
            lead.save();
        } catch (Exception e) {
            QL.with(qmContext, this).w("Failed to save the lead note locally.");
        }
        // The field stays disabled and progress is shown while the request runs, so the note
        // cannot change between sending and the result.
        editTextView.setEnabled(false);
        setLoadingProgressBarVisible(true);
        leadGenerationComponent.editLeadNote(new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, Exception e) {
                // The callback may arrive off the main thread, so the view changes are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingProgressBarVisible(false);
                        editTextView.setEnabled(true);
                        // A null result counts as failure. On failure the field is re-enabled and
                        // the screen stays open with the edit kept, so the user can try again.
                        if (Boolean.TRUE.equals(success)) {
                            requestReturnToPreviousState();
                        } else {
                            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_APPLICATION_ERROR));
                        }
                    }
                });
            }
        }, lead.getMyLeadGenerationId(), note);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lead != null) {
            // Releases the lead loaded in initData; a null lead was never loaded.
            lead.invalidate();
        }
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:secondary";
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.my_note_edit;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }
}
