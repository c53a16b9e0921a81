/*
 * Shows a dialog of photo actions and forwards the chosen one to a PhotoChooseListener. onAttach
 * resolves that listener, and onCreateDialog relies on it both to decide which options to list and
 * to handle the tap.
 */
package com.dralatix.conference.settings.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class PhotoChooseSourceDialogFragment extends QMDialogFragment {
	public final static String TAG = PhotoChooseSourceDialogFragment.class.getName();
	
	public static final int INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE = 122;
	public static final int INTENT_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 222;
	
	private PhotoChooseListener mListener;
	private Uri cameraOutputUri;	
	
	public interface PhotoChooseListener {
		public void requestPhotoCapture();
		public void requestPhotoCropFromPhotoUri(Uri photoUri);
		public void removeAttendeePhoto();
		public boolean canRemoveAttendeePhoto();
	}
	
	public static PhotoChooseSourceDialogFragment newInstance() {
		return new PhotoChooseSourceDialogFragment();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A parent fragment that implements the listener wins. A failed cast is swallowed so that
		// the activity is tried next, and attaching fails only when neither implements it.
		if(getParentFragment() != null) {
			try {
				mListener = (PhotoChooseListener) getParentFragment();
			} catch(Exception e) {
				/**no-op **/
			}
		}
		
		if(mListener == null) {
			try {
				mListener = (PhotoChooseListener) getActivity();
			} catch(Exception e) {
				/**no-op **/
			}
		}
		if(mListener == null) {
			throw new IllegalArgumentException("The actiivty or target fragment must implement " + PhotoChooseListener.class.getSimpleName());
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return ActivityUtility.getAlertDialogBuilder(mContext)
				.setTitle(mLocaler.getString(L.LABEL_EDIT_PHOTO))
				.setItems(getEditPhotoOptions(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into the array from getEditPhotoOptions, so index 2
						// can arrive only when canRemoveAttendeePhoto was true when the dialog was
						// built; the dialog closes after any choice.
						switch (which) {
							case 0:
								//options 'Choose from Gallery' was selected
								mListener.requestPhotoCapture();
								break;
							case 1:
								//option 'Capture Photo' was selected
								mListener.requestPhotoCropFromPhotoUri(cameraOutputUri);
								break;
							case 2:
								mListener.removeAttendeePhoto();
								break;
						}
						dismiss();
					}
				})
				.create();
	}
	
	private String[] getEditPhotoOptions() {
		String chooseFromGallery = mLocaler.getString(L.OPTION_CHOOSE_FROM_GALLERY);
		String captureFromCamera = mLocaler.getString(L.OPTION_CAPTURE_PHOTO);
		String removePhoto = mLocaler.getString(L.BUTTON_REMOVE_PHOTO);
		// The remove option is appended last, so the first two indexes mean the same thing whether
		// or not it is shown.
		if(mListener.canRemoveAttendeePhoto()) {
			return new String[] { chooseFromGallery, captureFromCamera, removePhoto};
		}
		
		return new String[] { chooseFromGallery, captureFromCamera};
	}
	
}
