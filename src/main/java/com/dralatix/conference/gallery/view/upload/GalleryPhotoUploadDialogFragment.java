/*
 * Shows a two-item dialog, capture a photo or pick one from the device gallery, and reports the
 * chosen option's request code to a listener. The listener is resolved when the fragment attaches:
 * first the target fragment, then the hosting activity, and attaching fails if neither implements
 * the listener interface. Dismissal is reported to the same listener.
 */
package com.dralatix.conference.gallery.view.upload;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class GalleryPhotoUploadDialogFragment extends QMDialogFragment {

    public static final String TAG = GalleryPhotoUploadDialogFragment.class.getName();

    public static final String FRAGMENT_IDENTIFIER = "photo_upload";

    public static final int CAPTURE_IMAGE_REQUEST_CODE = 222;
    public static final int SELECT_IMAGE_REQUEST_CODE = 111;
    public static final int UPLOAD_IMAGE_REQUEST_CODE = 333;

    /**
     * Static, so it is shared by every instance and filled only on first use; later dialogs reuse
     * the text from that first lookup.
     */
    private static String[] mPhotoUploadOptionTitles;

    /**
     * Set by the caller through setCurrentGalleryComponent; protected so subclasses can reach it.
     */
    protected QMGalleryComponent mGalleryComponent;

    public static GalleryPhotoUploadDialogFragment newInstance() {
        return new GalleryPhotoUploadDialogFragment();
    }

    public void setCurrentGalleryComponent(QMGalleryComponent currentGalleryComponent) {
        mGalleryComponent = currentGalleryComponent;
    }

    private GalleryPhotoUploadDialogFragmentListener mListener;

    public interface GalleryPhotoUploadDialogFragmentListener {
        void photoUploadOptionSelected(int requestCode);
        void photoUploadDialogDismissed();
    }

    /**
     * A failed cast (ClassCastException) is swallowed so the next candidate can be tried. The
     * target fragment wins even if the activity also implements the listener.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        //If the fragment that spawned this dialog is listening, register it
        if (getTargetFragment() != null) {
            try {
                mListener = (GalleryPhotoUploadDialogFragmentListener) getTargetFragment();
            } catch (Exception e) {
                //Suppress
            }
        }

        //Otherwise, see if the activity that spawned the dialog is listening
        if (mListener == null) {
            try {
                mListener = (GalleryPhotoUploadDialogFragmentListener) getActivity();
            } catch (Exception e) {
                //Suppress
            }
        }

        //If no one is listening, throw an exception
        if (mListener == null) {
            throw new IllegalArgumentException("The activity or target fragment must implement " + GalleryPhotoUploadDialogFragmentListener.class.getSimpleName());
        }
    }

    /**
     * The item index maps to a request code in the order of getPhotoUploadOptionTitles: index 0
     * gives CAPTURE_IMAGE_REQUEST_CODE (222), index 1 gives SELECT_IMAGE_REQUEST_CODE (111), and
     * any other index is ignored. Tapping a plain list item also dismisses the dialog, so
     * photoUploadDialogDismissed follows the selection.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	return ActivityUtility.getAlertDialogBuilder(mContext)
    			.setTitle(mLocaler.getString(L.DIALOG_UPLOAD_PHOTO))
    			.setItems(getPhotoUploadOptionTitles(), new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					switch (which) {
    					case 0:
    						mListener.photoUploadOptionSelected(CAPTURE_IMAGE_REQUEST_CODE);
    						break;
    					case 1:
    						mListener.photoUploadOptionSelected(SELECT_IMAGE_REQUEST_CODE);
    						break;
    					}
    				}
    			}).create();
    }

    private String[] getPhotoUploadOptionTitles() {
        if (mPhotoUploadOptionTitles == null) {
            String chooseDeviceGallery = mLocaler.getString(L.OPTION_CHOOSE_FROM_GALLERY);
            mPhotoUploadOptionTitles = new String[] {
                    mLocaler.getString(L.OPTION_CAPTURE_PHOTO),
                    chooseDeviceGallery,
            };
        }
		return mPhotoUploadOptionTitles;
    }

    /**
     * Runs on every dismissal, whether after an item tap or a cancel.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.photoUploadDialogDismissed();
        }
    }
}
