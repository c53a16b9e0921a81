/*
 * Edits the note of one session check-in record and saves it both on the record and through the
 * component. initData loads the record from the id in the arguments, and initUI finds, styles and
 * fills the views. Text changes re-check the menu, so Save is enabled only while the field has
 * text. Home and back both go through showWarningOfUnsavedNotesDialog, which leaves at once when
 * nothing would be lost and otherwise offers discard, save or cancel. saveNote disables the field
 * and shows progress until editNoteUICallback restores the field and, on success, finishes the
 * activity.
 */
package com.dralatix.conference.sessioncheckin.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SessionCheckInNoteFragment extends QMFragment{

    protected View headerLayout;
    protected TextView headerTextView;
    protected EditText editTextView;

    /**
     * Stays null when the arguments carry no id; bindContents then leaves the field empty, and the
     * exit check leaves without a dialog.
     */
    private QMMySessionCheckIn sessionCheckIn;
    private QMSessionCheckInComponent sessionCheckInComponent;
    /**
     * The field's original background drawable, kept while the field shows gray during saving so
     * the callback can put it back.
     */
    private Drawable backgroundColor;

    /**
     * The exit actions handled after a leave or discard: doNothing and goBack both return to the
     * previous state, and goToEventDetails does nothing further.
     */
    enum OnExitingEditAction{
        doNothing,
        goToEventDetails,
        goBack,
    }

    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);
        // The component is looked up by its key in the quick event's component map rather than
        // passed in.
        sessionCheckInComponent = (QMSessionCheckInComponent) qmQuickEvent.getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());
         // The activity passes its intent extras as the arguments, so this id comes from the
         // launching intent.
         String sessionCheckInId = getArguments().getString("activeRecordObjectID");
        if(!TextUtils.isEmpty(sessionCheckInId)){
            sessionCheckIn = sessionCheckInComponent.getMySessionCheckInDAO().init(sessionCheckInId);
        }
    }

    @Override
    protected void initUI(Bundle savedState) {
        super.initUI(savedState);

        headerLayout = mView.findViewById(R.id.myNoteTitleRowLayout);

        headerTextView = (TextView) mView.findViewById(R.id.headerTextView);
        editTextView = (EditText) mView.findViewById(R.id.myNoteText);

        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews() {
        // Transparent themes use a fixed white background and dark gray text in place of the
        // stylesheet's background and body colors.
        if(getStyleSheet().isThemeTransparent()){
            mView.setBackgroundColor(Color.WHITE);
            editTextView.setTextColor(Color.DKGRAY);
        }else{  
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
            editTextView.setTextColor(styleSheet.getBodyTextColor());
        }
        headerLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
        headerTextView.setTextColor(styleSheet.getRowHeaderTextColor());
        editTextView.setTextSize(styleSheet.getDefaultTextSize());
        editTextView.setHintTextColor(Color.LTGRAY);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        headerTextView.setText(getQMQuickEvent().getLocaler().getString(L.LABEL_CHECK_IN_NOTE_INSTRUCTION));
        // The watcher is added after setText, so filling in the saved note does not itself trigger
        // a menu rebuild.
        if(sessionCheckIn != null){
            editTextView.setText(sessionCheckIn.getNote());
            editTextView.addTextChangedListener(getNoteChangeListener());

            editTextView.requestFocus();
            editTextView.setHint(localer.getString(L.LABEL_ENTER_YOUR_NOTE));
        }
    }

    private TextWatcher getNoteChangeListener(){
        return new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // enable the save button whenever the edit text field is non-empty
                invalidateOptionsMenu();
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Stops at the first save item and sets it to match the current text.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            final int id = item.getItemId();
            if (id == R.id.save) {
                item.setEnabled(isSaveButtonEnabled());
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar home button goes through the unsaved-note check with goBack.
        if (id == android.R.id.home) {
            showWarningOfUnsavedNotesDialog(OnExitingEditAction.goBack);
            return true;
        }else if (id == R.id.save) {
            // Saving needs connectivity. The screen asks to return to the previous state right
            // after starting the save, without waiting for the server callback. Offline, a toast
            // is shown and editing continues.
            if (ActivityUtility.isOnline(mContext)) {
                saveNote();
                requestReturnToPreviousState();
            } else {
                ActivityUtility.showMissingInternetToast(mContext);
            }
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    private boolean isSaveButtonEnabled(){
        return !TextUtility.isEmpty(editTextView.getText().toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Invalidate the loaded record when the fragment is destroyed; nothing is done when no
        // record was loaded.
        if(!(sessionCheckIn == null)){
            sessionCheckIn.invalidate();
        }
    }

    protected void showWarningOfUnsavedNotesDialog(final OnExitingEditAction actionType){

        final String editTextString = editTextView.getText().toString();
        // if there is no check-in, or nothing entered and no note to save, just leave
        if(sessionCheckIn == null || (TextUtils.isEmpty(sessionCheckIn.getNote()) && TextUtils.isEmpty(editTextString))){
            requestReturnToPreviousState();
            return;
        }
        // if there has been no change to the note, just leave
        if((!TextUtils.isEmpty(sessionCheckIn.getNote()) && !TextUtils.isEmpty(editTextString)) && sessionCheckIn.getNote().trim().equals(editTextString.trim())) {
            // Example: a saved "Hello " and a typed "Hello" match after trimming, so this leaves
            // without a dialog. An emptied field with a saved note, or new text when no note was
            // saved, goes on to the dialog.
            handleUnsavedDialogPositiveAction(actionType);
            return;
        }
        // else show the dialog
            new AlertDialog.Builder(mContext)
                    .setTitle(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
                    .setMessage(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
                    .setPositiveButton(localer.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
                        // Discard leaves without saving, using the requested exit action.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            handleUnsavedDialogPositiveAction(actionType);
                        }
                    })
                    .setNeutralButton(localer.getString(L.BUTTON_SAVE), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Saving from the dialog also needs connectivity. Offline, a toast is
                            // shown and the user stays on the screen.
                            if(ActivityUtility.isOnline(mContext)) {
                                saveNote();
                                handleUnsavedDialogPositiveAction(actionType);
                            } else{
                                ActivityUtility.showMissingInternetToast(mContext);
                            }
                        }
                    })
                    .setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog and keeps the user editing.
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();

    }

    private void handleUnsavedDialogPositiveAction(final OnExitingEditAction actionType){
        // Both doNothing and goBack return to the previous state; goToEventDetails leaves the
        // screen as it is.
        switch (actionType){
            case doNothing:
                requestReturnToPreviousState();
                break;
            case goBack:
                requestReturnToPreviousState();
                break;
            case goToEventDetails:
                break;
        }
    }

    protected void saveNote(){
        final String enteredNoteString = editTextView.getText().toString();
       try{
            // The note is set and saved on the local record first. A local save failure is only
            // printed and does not stop the server request.
            sessionCheckIn.setNote(enteredNoteString);
           try {
               sessionCheckIn.save();
           } catch (Exception e) {
               e.printStackTrace();
           }
            // update the UI with a visual indication that the note is being saved
            editTextView.setEnabled(false);
            // The background is stored before it is replaced, so the callback can restore it.
            backgroundColor = editTextView.getBackground();
            editTextView.setBackgroundColor(Color.GRAY);
            setLoadingProgressBarVisible(true);
           // Sends the record's check-in id and the entered text; editNoteUICallback handles the
           // result.
           sessionCheckInComponent.editSessionCheckInNote(editNoteUICallback(), sessionCheckIn.getMySessionCheckInId(), enteredNoteString);
        }catch (Exception e){
            // Any exception in these steps is only logged as a warning; no message is shown to the
            // user.
            QL.with(qmQuickEvent.getQMContext(), this).w("Failed to save the note.");
        }
    }

    private QMCallback<Boolean> editNoteUICallback(){
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean response, final Exception e) {

                // The field is re-enabled and its background restored on success and failure
                // alike; setBackground is used from API level 16 onward.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editTextView.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            editTextView.setBackground(backgroundColor);
                        } else {
                            editTextView.setBackgroundDrawable(backgroundColor);
                        }
                    }
                });

                // On success, the host activity is finished if still attached and the component is
                // notified. On failure, a generic error toast is shown and the screen stays open.
                if(response){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentActivity activity = getActivity();
                            if(activity != null) {
                                activity.finish();
                            }
                            sessionCheckInComponent.onEditNoteSuccess();
                        }
                    });
                } else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.showSmartToastMessage(mContext, qmQuickEvent.getLocaler().getString(L.ALERT_APPLICATION_ERROR));
                        }
                    });
                }

                // Hiding the progress bar is posted last, after the success or failure runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingProgressBarVisible(false);
                    }
                });
            }
        };
    }

    @Override
    public boolean onBackPress(){
        // Back runs the same unsaved-note check with doNothing and returns true, so the caller
        // does not handle back as well.
        showWarningOfUnsavedNotesDialog(OnExitingEditAction.doNothing);
        return true;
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
