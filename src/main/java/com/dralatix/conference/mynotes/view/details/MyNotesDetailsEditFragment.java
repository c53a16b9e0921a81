/*
 * Lets the user write a new note or edit a stored one, which may be linked to an attendee,
 * speaker, event or exhibitor record. initData reads the arguments to load the note and its linked
 * record. initUI then binds the views and fills the header and the text box. A text watcher
 * refreshes the options menu so Save follows whether the box is empty. Home, the image tap and
 * back all pass through showWarningOfUnsavedNotesDialog, which ends in
 * handleUnsavedDialogPositiveAction. That method either returns to the previous screen or opens a
 * detail screen. saveMyNote hands the text to the notes component, adding or editing depending on
 * isNewNote.
 */
package com.dralatix.conference.mynotes.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent.NoteType;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyNotesDetailsEditFragment extends QMFragment {
	
	protected TextView myNoteHeaderTextView;
	protected ImageView myNoteActiveRecordDetailsImageView;
	protected EditText myNoteNoteEditTextView;
	protected View myNoteHeaderLayout;
	private MyNoteDAO myNotesDAO;
	private AttendeeDAO attendeesDAO;
	private SpeakerDAO speakersDAO;
	private ExhibitorDAO exhibitorsDAO;
	private EventDAO eventsDAO;
	private QMMyNotesComponent myNotesComponent;
	private QMMyNote mMyNote;
	private QMObject mFromObject;
	/**
	 * Overwritten in initData, where a missing "myNoteIsNewNote" argument counts as a new note.
	 */
	private boolean isNewNote = false;
	/**
	 * Set once an exit has been accepted, so a later onBackPress returns false at once instead of
	 * showing the unsaved-changes check again.
	 */
	private boolean isGoingBack = false;
	/**
	 * Kind of record the note is linked to; GENERAL_TYPE when the arguments give no type.
	 */
	private NoteType myNoteFROMTYPE;
	
	public static MyNotesDetailsEditFragment newInstance(Bundle args){
		MyNotesDetailsEditFragment myDetails = new MyNotesDetailsEditFragment();
		myDetails.setArguments(args);
		return myDetails;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
        // Stored under the class's simple name; initUI reads it back under the same key.
        outState.putString(this.getClass().getSimpleName(), myNoteNoteEditTextView.getText().toString());
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		myNotesComponent = (QMMyNotesComponent) qmQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
		myNotesDAO = myNotesComponent.getMyNoteDAO();
		attendeesDAO = ((QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey())).getQPAttendeeDAO();
		speakersDAO = ((QMSpeakersComponent) qmQuickEvent.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey())).getSpeakerDAO();
		eventsDAO = ((QMEventsComponent) qmQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey())).getEventDAO();
		exhibitorsDAO = ((QMExhibitorsComponent) qmQuickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey())).getExhibitorDAO();
		Bundle argumentsCopy = getArguments();
		isNewNote = argumentsCopy.getBoolean("myNoteIsNewNote",true);

		String myNotesType = argumentsCopy.getString("myNotesObjectType");
		if(!TextUtils.isEmpty(myNotesType)){
			myNoteFROMTYPE = NoteType.getValueOf(myNotesType);
		}else{
			myNoteFROMTYPE = NoteType.GENERAL_TYPE;
		}
		// For a new note this is the linked record's id, but when editing it is the note's own id;
		// a missing key reads as 0.
		final long intentObjectId = argumentsCopy.getLong("ID");
		if(isNewNote){
			mMyNote = myNotesDAO.init();
			// A general note, or a null type, leaves mFromObject null, so the header stays blank
			// and analytics uses an empty identifier.
			if(myNoteFROMTYPE != null && !myNoteFROMTYPE.equals(NoteType.GENERAL_TYPE)){
				if (myNoteFROMTYPE.equals(NoteType.ATTENDEE_TYPE)){
					mFromObject = attendeesDAO.init(intentObjectId);
				}else if (myNoteFROMTYPE.equals(NoteType.SPEAKER_TYPE)){
					mFromObject = speakersDAO.init(intentObjectId);
				}else if (myNoteFROMTYPE.equals(NoteType.EVENT_TYPE)){
					mFromObject = eventsDAO.init(intentObjectId);
				}else if (myNoteFROMTYPE.equals(NoteType.EXHIBITOR_TYPE)){
					mFromObject = exhibitorsDAO.init(intentObjectId);
				}
			}
		} else {
			// When editing, the linked record's id comes from the stored note, not from the
			// arguments.
			mMyNote = myNotesDAO.init(intentObjectId);
			if(myNoteFROMTYPE.equals(NoteType.ATTENDEE_TYPE)){
				mFromObject = attendeesDAO.init(mMyNote.getMyNoteObjectId());	
			}else if(myNoteFROMTYPE.equals(NoteType.SPEAKER_TYPE)){
				mFromObject = speakersDAO.init(mMyNote.getMyNoteObjectId());
			}else if(myNoteFROMTYPE.equals(NoteType.EVENT_TYPE)){
				mFromObject = eventsDAO.init(mMyNote.getMyNoteObjectId());
			}else if(myNoteFROMTYPE.equals(NoteType.EXHIBITOR_TYPE)){
				mFromObject = exhibitorsDAO.init(mMyNote.getMyNoteObjectId());
			}
		}
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		myNoteHeaderLayout = mView.findViewById(R.id.myNoteTitleRowLayout);
		myNoteHeaderTextView = (TextView) mView.findViewById(R.id.headerTextView);
		myNoteNoteEditTextView = (EditText) mView.findViewById(R.id.myNoteText);
		myNoteActiveRecordDetailsImageView = (ImageView) mView.findViewById(R.id.noteEventImageView);
		TextUtility.setViewVisibility(myNoteHeaderLayout, View.GONE);
		styleViews();
		bindContents();
		
		//DO AFTER BIND CONTENTS
		if(savedInstanceState != null){
			// Restored only after bindContents, because bindContents sets the stored note text and
			// would otherwise overwrite what the user had typed before recreation.
			String previousString = savedInstanceState.getString(this.getClass().getSimpleName());
			myNoteNoteEditTextView.setText(previousString);
		}
	}

	@Override
	protected void styleViews() {
		mView.setBackgroundColor(Color.WHITE);
		myNoteNoteEditTextView.setHintTextColor(Color.LTGRAY);
		myNoteNoteEditTextView.setTextColor(Color.GRAY);
		myNoteHeaderLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		myNoteHeaderTextView.setTextColor(styleSheet.getRowHeaderTextColor());
		myNoteNoteEditTextView.setTextSize(styleSheet.getDefaultTextSize());
	}

	@Override
	protected void bindContents() {
		super.bindContents();

	    String myNoteDetailName = "";
	    // The header name is used only for a linked record that exists and has a non-empty object
	    // id; otherwise the header is set to "".
	    if(mFromObject != null && mFromObject.exists() && !TextUtils.isEmpty(mFromObject.getObjectId())){
		    if (mFromObject instanceof QMAttendee){
		        myNoteDetailName = ((QMAttendee)mFromObject).getFullName();
		    }else if (mFromObject instanceof QMSpeaker) {
	            myNoteDetailName = ((QMSpeaker)mFromObject).getDisplayName();
	        }else if (mFromObject instanceof QMEvent) {
	        	myNoteDetailName = ((QMEvent)mFromObject).getTitle();
	        }else if (mFromObject instanceof QMExhibitor) {
	        	myNoteDetailName = ((QMExhibitor)mFromObject).getCompany();
	        }
	    }

	    TextUtility.setText(myNoteHeaderTextView, myNoteDetailName);
	    myNoteNoteEditTextView.setText(mMyNote.getNote());
	    // The watcher is attached after the initial setText, so filling in the stored note does
	    // not itself refresh the menu.
	    myNoteNoteEditTextView.addTextChangedListener(getNoteChangeListener());
	    myNoteNoteEditTextView.requestFocus();
	    myNoteNoteEditTextView.setHint(localer.getString(L.LABEL_ENTER_YOUR_NOTE));

	    myNoteActiveRecordDetailsImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the image runs the same unsaved-text check, but with the
				// goToEventDetails action.
				showWarningOfUnsavedNotesDialog(OnExitingEditAction.goToEventDetails);
			}
		});
	}
	
	private TextWatcher getNoteChangeListener() {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit invalidates the menu, so onPrepareOptionsMenu recomputes whether Save
				// is enabled.
				invalidateOptionsMenu();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_my_notes_edit_details, menu);

	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Only the first item with the save id is updated; the loop stops there.
		for(int i = 0; i < menu.size() ; i++){
			MenuItem item = menu.getItem(i);

			if( item.getItemId() == R.id.save){
				item.setEnabled(isSaveButtonEnabled());
				break;
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.save:
				// Save goes straight to the goBack action after saving, with no dialog.
				saveMyNote();
				handleUnsavedDialogPositiveAction(OnExitingEditAction.goBack);
	            return true;
			case android.R.id.home:
				showWarningOfUnsavedNotesDialog(OnExitingEditAction.goBack);
				TextUtility.hideKeyboardFromTextView(myNoteNoteEditTextView);
				return true;
	        default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private boolean isSaveButtonEnabled(){
		return !TextUtility.isEmpty(myNoteNoteEditTextView.getText().toString());
	}
	
	@Override
	public String[] getAnalyticsParams() {
		// Parameters are the linked record's object id, or "" when there is none, followed by a
		// marker only for new notes.
		String identifier = mFromObject != null ? mFromObject.getObjectId() : "";
		ArrayList<String> params = new ArrayList<String>();
		params.add(identifier);
		if(isNewNote){
			params.add("New note text");		
		}
		return params.toArray(new String[params.size()]);
	}
	
	enum OnExitingEditAction {
		doNothing,
		goToEventDetails,
		goBack
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(mFromObject != null){
			mFromObject.invalidate();
		}
		
		if(mMyNote != null){
			mMyNote.invalidate();
		}
	}

	/**
	 * Returns false only when both the stored note and the current text are empty, and then no
	 * exit action runs. When both are non-empty and equal after trimming, for example stored "Hi"
	 * and current "Hi ", the action runs at once with no dialog. Any other case, such as stored ""
	 * and current "abc", shows a dialog: Discard runs the action and Cancel does nothing.
	 */
	protected boolean showWarningOfUnsavedNotesDialog(final OnExitingEditAction actionType) {
		String currentNoteText = myNoteNoteEditTextView.getText().toString();
		if (TextUtils.isEmpty(mMyNote.getNote()) && TextUtils.isEmpty(currentNoteText)) {
			return false;
		} else if (!TextUtils.isEmpty(mMyNote.getNote()) && !TextUtils.isEmpty(currentNoteText) &&
				mMyNote.getNote().trim().equals(currentNoteText.trim())) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleUnsavedDialogPositiveAction( actionType);
				}
			});
			return true;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("")
					.setMessage(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
					.setPositiveButton(localer.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							handleUnsavedDialogPositiveAction(actionType);
						}
					})
					.setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			// A Save button is added only for the image-tap path, and only when one of the texts
			// has non-whitespace characters; the home and back paths offer only Discard or Cancel.
			if (actionType == OnExitingEditAction.goToEventDetails &&
					(TextUtils.getTrimmedLength(mMyNote.getNote()) > 0 || TextUtils.getTrimmedLength(currentNoteText) > 0 )) {
				builder.setNeutralButton(localer.getString(L.BUTTON_SAVE), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveMyNote();
						handleUnsavedDialogPositiveAction(actionType);
					}
				});
			}
			builder.show();
			return true;
		}
	}

	/**
	 * goBack and doNothing both mark isGoingBack and return to the previous state.
	 * goToEventDetails opens the event or exhibitor detail screen with the record id under "ID".
	 * For any other linked type it returns to the previous state instead.
	 */
	private void handleUnsavedDialogPositiveAction(OnExitingEditAction actionType) {
		switch(actionType){
			case goBack:
				isGoingBack = true;
				requestReturnToPreviousState();
				break;
			case goToEventDetails:
				Bundle bundle = new Bundle();
				bundle.putLong("ID", mFromObject.getId());
				if(myNoteFROMTYPE.equals(NoteType.EVENT_TYPE)){
					QMComponent component =  qmQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
					// If the component is not registered, nothing happens and the user stays on
					// this screen.
					if(component != null){
						Intent intent = component.getDetailIntent(mContext, null);
						intent.putExtra("ID", mFromObject.getId());
						startActivity(intent);
					}
				}else if (myNoteFROMTYPE.equals(NoteType.EXHIBITOR_TYPE)){
					QMComponent component =  qmQuickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
					if(component != null){
						Intent intent = component.getDetailIntent(mContext, null);
						intent.putExtra("ID", mFromObject.getId());
						startActivity(intent);
					}
				}else{
					isGoingBack = true;
					requestReturnToPreviousState();
				}
				break;
			case doNothing:
				isGoingBack = true;
				requestReturnToPreviousState();
				break;
			default:
				break;
		}
	}

	/**
	 * New notes go through addNote with the linked record's object id and type, and existing notes
	 * go through editNote. Any exception is logged as a warning and swallowed, so callers go on
	 * with their exit action.
	 */
	protected void saveMyNote() {
		String note = myNoteNoteEditTextView.getText().toString();
		try{
			if(isNewNote){
				// Stays empty when there is no existing linked record, as for a general note.
				String fromIdentifier = "";
				if(mFromObject!= null && mFromObject.exists()) {
					fromIdentifier = mFromObject.getObjectId();
				}
				myNotesComponent.addNote(getAddNotesCallback(), fromIdentifier,myNoteFROMTYPE, note);
			} else {
				myNotesComponent.editNote( getEditNotesCallback(),mMyNote, note);
				// Edits are reported right after editNote is called, while new notes are reported
				// from the add callback.
				reportAnalyticsWithName(QMMyNotesComponent.getComponentName(), "save:primary",mMyNote.getObjectId());
			}
		} catch(Exception ex){
			QL.with(qmQuickEvent.getQMContext(), this).w("Failed to save the note.");
		}
	}
	
	protected QMCallback<String> getAddNotesCallback() {
		return new QMCallback<String>() {
			@Override
			public void done(String objectId, Exception e) {
				// Reports the object id passed to the callback, whatever the value of the
				// exception argument.
				reportAnalyticsWithName(QMMyNotesComponent.getComponentName(), "save:secondary",objectId);
			}
		};
	}
	
	protected QMCallback<String> getEditNotesCallback() {
		return new QMCallback<String>() {
			@Override
			public void done(String objectId, Exception e) {
			}	
		};
	}
	
	@Override
	public boolean onBackPress() {
		TextUtility.hideKeyboardFromTextView(myNoteNoteEditTextView);

		if(isGoingBack){
			return false;
		}else{
			return showWarningOfUnsavedNotesDialog(OnExitingEditAction.doNothing);
		}
	}
	
    @Override
    protected String getAnalyticsViewKey(){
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
