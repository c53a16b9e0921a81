/*
 * Dialog that lets the user type a question about a session and submit it through the session Q&A
 * component. The event is loaded by its ID argument once the activity is created. On submit, the
 * text goes to the optional callback and is then sent, with the field disabled until the async
 * result re-enables it on the UI thread. Cancelling with typed text asks for confirmation first.
 * The component and DAO are looked up lazily and reused.
 */
package com.dralatix.conference.events.view.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.detailwidget.listener.QMTextFieldWidgetListener;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class EventDetailsSessionQADialogFragment extends QMDialogFragment{

	/**
	 * The listener is optional, since submit checks it for null before use.
	 */
	public static EventDetailsSessionQADialogFragment newInstance(QMTextFieldWidgetListener mCallback, Bundle arguments){
		EventDetailsSessionQADialogFragment newInstance = new EventDetailsSessionQADialogFragment();
		newInstance.setCallbackListener(mCallback);
		newInstance.setArguments(arguments);
		return newInstance;
	}
	
	private EventDAO mEventDAO;
	private QMEvent mEvent;
	private View mView;
	private EditText mEditText;
	private QMTextFieldWidgetListener mCallback;
	private Dialog mDialog;
	private QMSessionQAComponent qmComponent;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both lookups must run before the event lookup below, which uses mEventDAO.
		initializeComponent();
		initializeDAOs();

		// Without an ID argument mEvent stays null, and the question is later sent with an empty
		// event id.
		if(getArguments() != null && getArguments().containsKey("ID")){
			long eventId = getArguments().getLong("ID");

			mEvent = mEventDAO.init(eventId);
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setupFragment(mView);
		styleViews();
		bindContents();
	}

	@Override
	public void styleViews() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each lookup assigns only while its field is still null, so repeated resumes reuse the
		// same instances.
		initializeComponent();
		initializeDAOs();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater layoutInflater = getActivity().getLayoutInflater();

		mView = layoutInflater.inflate(R.layout.qm_textfield_widget_dialog, null);
		mEditText = (EditText) mView.findViewById(R.id.textfield_edittext);
		
        if(mLocaler != null){
        	mEditText.setHint(mLocaler.getString(L.LABEL_SESSION_QA_QUESTION));
        }
		
		mEditText.setFocusable(true);
		mEditText.requestFocus();

		// Not cancelable, so the back key does not close the dialog; only the buttons do.
		builder.setView(mView)
		.setCancelable(false)
		.setPositiveButton(L.getString(mContext, L.BUTTON_SUBMIT), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (mCallback != null) {
					// The callback gets the raw text, even when blank, before sendQuestion
					// validates it.
					mCallback.updateText(QMSessionQAComponent.getComponentKey(),mEditText.getText().toString());
				}
				sendQuestion();
			}
		})
		.setNegativeButton(L.getString(mContext, L.BUTTON_CANCEL), null);

		
		mDialog = builder.create();
		// Buttons are looked up in onShow, once the dialog has created them. Replacing the
		// negative listener there stops Cancel from dismissing at once.
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(DialogInterface dialog) {

		        Button button = ((AlertDialog) mDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
		        button.setOnClickListener(new View.OnClickListener() {

		            @Override
		            public void onClick(View view) {
		            	// ask for confirmation before discarding typed text
		            	if (!mEditText.getText().toString().isEmpty()) {
		    				// With typed text, a second alert asks first: OK dismisses the
		    				// question dialog, and Cancel leaves it open with the text kept.
		    				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    				builder.setTitle(mLocaler.getString(L.ALERT_WARNING_TITLE))
		    							.setMessage(mLocaler.getString(L.ALERT_QA_CLOSE_WITHOUT_SAVING_MESSAGE))
		    							.setPositiveButton(mLocaler.getString(L.BUTTON_OK), 
		    												new DialogInterface.OnClickListener() {
		    													@Override
		    													public void onClick(DialogInterface dialog, int which) {
		    														mDialog.dismiss();
		    													}
		    												})
		    							.setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), null);								

		    				builder.show();
                        } else {
                            // An empty field closes without asking.
                            mDialog.dismiss();
                        }
		            }
		        });
		    }
		});

		TextUtility.setTextStyle(mEditText, getStyleSheet().getDefaultTextSize(),Color.GRAY, 0);
		// The hint color is the stylesheet background at 50 percent opacity.
		TextUtility.setHintTextColor(mEditText, BitmapDrawableUtility.calculateOpacityByPercentage(getStyleSheet().getBackgroundColor(), 50.0));
		mDialog.setTitle(L.getString(mContext, L.LABEL_SESSION_QA_TITLE));
		
		mDialog.getWindow().getAttributes().windowAnimations = R.style.EditTextDialog;
		// Clearing these flags lets the dialog window take focus and receive the soft keyboard,
		// which the visible input mode then opens.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return mDialog;
	}

	public void setCallbackListener(QMTextFieldWidgetListener callback){
		mCallback = callback;
	}
	

	private void sendQuestion(){
		
		String message = mEditText.getText().toString();
		// Blank or whitespace-only text, such as "   ", shows a toast and returns without
		// disabling the field or sending.
		if(TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim())){
			//show a toast saying they need to enter text
			ActivityUtility.showLongToastMessage(mContext, L.getString(
					mContext, L.ALERT_QA_EMPTY_MESSAGE));
			return;
		}
		
		// The field stays disabled until the send result arrives; both the success and failure
		// paths re-enable it.
		mEditText.setEnabled(false);
		
		String eventId = "";
		
		if(mEvent != null){
			eventId  = mEvent.getObjectId();
		}
		
		// The outcome arrives through updateUICallback.
		qmComponent.sendSessionQA(updateUICallback(), eventId, message, null);
		
	}
	
	/**
	 * Maps an exception message to an L constant by its enum name. Only ALERT_MESSAGE_CACHED
	 * yields the no-connection text. Any other name falls back to the generic submit-failed
	 * message, and so does an unknown name like "", where valueOf throws and is caught, or null.
	 */
	private String getToastMessageToShow(String errorKey){
		L uiString = null;

		try {
			uiString = errorKey != null ? L.valueOf(errorKey) : null;
		} catch(IllegalArgumentException argumentException){
			uiString = null;
		}

		if (uiString != null) {
			if (L.ALERT_MESSAGE_CACHED.equals(uiString)) {
				return L.getString(mContext, L.ALERT_NO_CONNECTION_FOR_SESSIONQA_MESSAGE);
			}
		}
		
		return L.getString(mContext, L.ALERT_SESSION_QA_SUBMIT_FAILED);
	}
	
	private QMCallback<Boolean> updateUICallback(){
		return new QMCallback<Boolean>() {

			@Override
			public void done(final Boolean success, final Exception e) {				
				
				// Both branches post their view work through runOnUiThread, so the callback need
				// not be on the UI thread.
				if(success){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mEditText.setEnabled(true);
							// On success the field is cleared for a new question, and a
							// SessionQAMessageSent analytics event is reported.
							mEditText.setText("");
							
							ActivityUtility.showLongToastMessage(mContext, L.getString(
									mContext, L.ALERT_SESSION_QA_SUBMITTED_MESSAGE));
							
							mQMFragmentManager.getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByDescription("SessionQAMessageSent", "");

						}
					});
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// A null exception gives an empty key, which getToastMessageToShow
							// turns into the generic failure text.
							String errorKey = (e != null ? e.getMessage() : "");
							mEditText.setEnabled(true);
							
							ActivityUtility.showLongToastMessage(mContext, getToastMessageToShow(errorKey));
						}
					});
				}
			}
		};
	}
	
	private void initializeDAOs(){
		if(mEventDAO == null){
			// Fetches the events component from the component map by its key and takes its DAO.
			mEventDAO = ((QMEventsComponent)qmQuickEvent
					.getQMComponentsByKey()
					.get(QMEventsComponent.getComponentKey()))
					.getEventDAO();
		}
	}

	private void initializeComponent(){
		if(qmComponent == null){
			qmComponent = qmQuickEvent
					.getQuickEventComponent()
					.getSessionQAComponent();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mEvent != null){
			// Invalidates the event loaded in onActivityCreated, if one was loaded.
			mEvent.invalidate();
		}
	}
}
