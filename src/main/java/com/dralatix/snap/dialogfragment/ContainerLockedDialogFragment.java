/*
 * Shows a password prompt for a locked event whose object id comes in the fragment arguments.
 * initData loads that event through the container component's DAO, and initUI styles the views and
 * wires the two buttons. Unlock sends the typed password and the event's app id to the component's
 * verification and shows a progress dialog. The callback built by getVerifyPasswordCallback then
 * either shows a toast and hides the progress, or closes both and hands off to the host activity.
 * onDestroy releases the loaded event and any progress dialog still showing.
 */
package com.dralatix.snap.dialogfragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ContainerLockedDialogFragment extends QMDialogFragment {
	
	private LinearLayout mBackground;
	private TextView mTitleTextView;
	private TextView mPasswordHintTextView;
	private Button mUnlockButton;
	private EditText mPasswordEditText;
	private Button mCancelButton;
	private QMContainerQuickEvent mEvent;
	private ContainerQuickEventDAO mContainerQuickEventDAO;
	private ProgressDialog dialog;
	private QMContainerComponent mQPContainerComponent;
	
	/**
	 * The id is stored under "activeRecordObjectID", the key that initData and getAnalyticsParams
	 * read back, so the fragment must be created here or given arguments under that same key.
	 */
	public static ContainerLockedDialogFragment newInstance(String containerQuickEventObjectID){
		ContainerLockedDialogFragment fragment = new ContainerLockedDialogFragment();
		Bundle args = new Bundle();
		args.putString("activeRecordObjectID", containerQuickEventObjectID);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in mView because initUI looks up every child view from it.
		mView = inflater.inflate(R.layout.container_event_lock_dialog_fragment, container, false);
		return mView;
	}

	@Override
	protected void initData() {
		super.initData();
		// The cast throws ClassCastException unless the component is a QMContainerComponent.
		mQPContainerComponent = (QMContainerComponent)qpComponent;
		mContainerQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
		String containerQuickEventObjectID = getArguments().getString("activeRecordObjectID");
		// mEvent supplies the app id for both verification and download, and onDestroy invalidates
		// it.
		mEvent = mContainerQuickEventDAO.init(containerQuickEventObjectID);
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		setDefaultBackground(mView);
		setTitle(mView, mLocaler.getString(L.SNAP_PWD_REQUIRED));
		
		mBackground = (LinearLayout) mView.findViewById(R.id.eventIdLayout);
		mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
		mCancelButton = (Button) mView.findViewById(R.id.cancelButton);
		mUnlockButton = (Button) mView.findViewById(R.id.unlockButton);
		
		Drawable backgroundDrawable = mBackground.getBackground();
		
		// The layout's own background drawable is tinted in place with the style sheet colour and
		// then set back on the layout.
		BitmapDrawableUtility.styleDrawable(backgroundDrawable,getStyleSheet().getBackgroundColor());
		
		mBackground.setBackgroundDrawable(backgroundDrawable);
			
		TextUtility.setTextColor(mTitleTextView, getStyleSheet().getTitleColor());
		
		mUnlockButton.setText(mLocaler.getString(L.BUTTON_ADD_EVENT));
		mCancelButton.setText(mLocaler.getString(L.BUTTON_CANCEL));
		mPasswordEditText = (EditText) mView.findViewById(R.id.passwordEditText);
		mPasswordEditText.setHint(mLocaler.getString(L.LABEL_PASSWORD));
		mPasswordHintTextView = (TextView) mView.findViewById(R.id.descriptionTextView);
		mPasswordHintTextView.setText(mLocaler.getString(L.ALERT_PSW_MISSING_MESSAGE));
		
		// Below Honeycomb the password text is fixed to black; later versions use the style sheet
		// title colour.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			TextUtility.setTextColor(mPasswordEditText, Color.BLACK);
		} else {
			TextUtility.setTextColor(mPasswordEditText,getStyleSheet().getTitleColor());
		}
		mPasswordHintTextView = (TextView) mView.findViewById(R.id.descriptionTextView);
		TextUtility.setTextColor(mPasswordHintTextView, getStyleSheet().getBodyTextColor());
		
		// Transparent themes swap the colours: a white button with header-bar text, instead of a
		// header-bar button with white text.
		BitmapDrawableUtility.styleButton(mUnlockButton,getStyleSheet().isThemeTransparent() ? Color.WHITE : getStyleSheet().getHeaderBarColor());
		TextUtility.setTextColor(mUnlockButton, getStyleSheet().isThemeTransparent() ? getStyleSheet().getHeaderBarColor() : Color.WHITE);
		
		BitmapDrawableUtility.styleButton(mCancelButton, mContext.getResources().getColor(R.color.bg_non_primary_button_normal));
		TextUtility.setTextColor(mCancelButton,  Color.WHITE);
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mUnlockButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent unless isOnlineForAction reports the device online.
				if(ActivityUtility.isOnlineForAction(mContext)){
					
					String eventPassword = mPasswordEditText.getText().toString();
					// A blank or whitespace-only entry, such as "   ", trims to empty, shows a
					// toast and sends no request.
					if (eventPassword == null || TextUtils.isEmpty(eventPassword.trim())) {
						ActivityUtility.showSmartToastMessage(getActivity(), mLocaler.getString(L.SNAP_PWD_REQUIRED, mContext.getString(R.string.SNAP_PWD_REQUIRED)));
						return;
					} 
					
					mQPContainerComponent.verifyEventPassword(
									getVerifyPasswordCallback(), 
									mEvent.getAppId(),
									eventPassword);
					
					// Kept in the dialog field so that the callback and onDestroy can close it.
					dialog = new ProgressDialog(getActivity());
		            dialog.setMessage(mLocaler.getString(L.SNAP_UNLOCKING_EVENT_MSG));
		            dialog.setIndeterminate(true);
		            dialog.show();
				}
			}
		});

        // Opens the keyboard on the password field; getDialog() must be non-null, so the fragment
        // has to be shown as a dialog.
        TextUtility.showKeyboardFrom(getDialog().getWindow(), mPasswordEditText);
	}
	
	/**
	 * The outcome is chosen by the exception alone: a null exception takes the success branch
	 * whatever t holds. All UI work is posted through runOnUiThread.
	 */
	private QMCallback<Boolean> getVerifyPasswordCallback(){
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean t, final Exception e) {
				if(e != null){
					QL.with(qmQuickEvent.getQMContext(),this).d("WebServiceFailed " + e.getMessage());
					runOnUiThread(new Runnable() {
						 @Override
						 public void run() {
							 
							 // A message containing "404", for example "HTTP 404 Not Found", shows
							 // the event-not-available toast. Any other message, or a null one,
							 // shows the invalid-password toast.
							 if(e.getMessage() != null && e.getMessage().contains("404")){
								 ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EVENT_NOT_AVAILABLE));
								 
							 }else{
	 			             ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PSW_INVALID_TITLE));
							 }
							 // Both failure branches hide the progress but leave the lock dialog
							 // open, so the user can try again.
							 dialog.dismiss();
						 }
					});
					
					return;
				}else{
					runOnUiThread(new Runnable() {
						 @Override
						 public void run() {
							 // The password is read from the field here, after dismiss, and passed
							 // with the app id to the host activity, which must be a
							 // ContainerMainFragmentActivity. A lock closed meanwhile hands nothing on.
							 if (!isAdded()) {
								 return;
							 }
							 dismiss();
							 dialog.dismiss();
							 ((ContainerMainFragmentActivity)getActivity()).downloadSnapEvent(mEvent.getAppId(), mPasswordEditText.getText().toString());
						 }
					});
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		// Guards cover a fragment destroyed before an event was loaded or before unlock was
		// tapped.
		if(mEvent != null){
			mEvent.invalidate();
		}
		if(dialog != null){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public String[] getAnalyticsParams() {
		// Loads its own copy of the event by the stored id instead of using mEvent, and
		// invalidates it before returning a one-element array holding the app id.
		String containerQuickEventObjectID = getArguments().getString("activeRecordObjectID");
		QMContainerQuickEvent event = mContainerQuickEventDAO.init(containerQuickEventObjectID);
		String[] params = {	event.getAppId()	};
		event.invalidate();
		return params;
	}

	@Override
	public String getAnalyticsViewKey() {
		return "details:quaternary";
	}

	@Override
	public String getComponentAnalyticsName() {
		return "SnapApp";
	}
}
