/*
 * Shows a plain alert dialog whose id, title, message and button labels travel in the fragment's
 * argument Bundle, and reports button clicks to a listener. `newInstance` packs the values into
 * the Bundle, `onCreate` copies them into fields, and `onCreateDialog` builds the dialog from
 * those fields. `onAttach` chooses the listener from the parent fragment, then the target
 * fragment, then the activity. Each click hands the dialog id and the whole argument Bundle back
 * to that listener. Dismissal is forwarded to an optional dismiss listener.
 */
package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dralatix.common.QMBundleKeys;

public class QMAlertDialogFragment extends QMDialogFragment {
	
	public static final String TAG = "com.dralatix.qmactivity.QMAlertDialogFragment";
	
	/**
	 * Receives the click callbacks; filled by `setListener` or by the lookup in `onAttach`.
	 */
	private AlertDialogFragmentListener mListener;
	private android.content.DialogInterface.OnDismissListener mDismissListener;
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		// A parent fragment that implements the listener always replaces a listener given through
		// `setListener`; a parent that does not implement it makes the cast throw, which moves the
		// lookup into the catch block.
		if(getParentFragment() != null){
			Fragment parentFragment = getParentFragment();
			try {
				mListener = (AlertDialogFragmentListener) parentFragment;
			} catch(Exception e){
				// If the parent does not implement the listener and there is no target fragment,
				// the activity is used unless a listener was set earlier.
				if(getTargetFragment() != null){
					// When a target fragment exists it replaces any preset listener, and it must
					// implement the interface or attaching fails.
					Fragment targetFragment = getTargetFragment();
					try {
						mListener = (AlertDialogFragmentListener) targetFragment;
					} catch (Exception exception) {
						throw new IllegalArgumentException(targetFragment.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
					}
				} else if(mListener == null){
					try {
						mListener = (AlertDialogFragmentListener) activity;
					} catch (Exception exception) {
						throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
					}
				}
			}
		} else if(mListener == null){
			try {
				mListener = (AlertDialogFragmentListener) activity;
			} catch (Exception exception) {
				throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
			}
		}
	}
	
	
	/**
	 * Returns this so the call can be chained after `newInstance`.
	 */
	public QMAlertDialogFragment setListener(AlertDialogFragmentListener listener) {
		mListener = listener;
		return this;
	}
	
	
	/**
	 * first parameter is returned in method from {@link AlertDialogFragmentListener} to differentiate between dialogs
	 * optional second parameter is passed back in method from {@link AlertDialogFragmentListener}
	 * @param id - (required)
	 * @param args - (optional) - passed back with {@link AlertDialogFragmentListener#onPositiveButtonClicked(int, Bundle)} or {@link AlertDialogFragmentListener#onNegativeButtonClicked(int, Bundle)}
	 * @param title - (optional)
	 * @param message - (optional)
	 * @param positiveButton - (optional)
	 * @param negativeButton - (optional)
	 * @return {@link QMAlertDialogFragment}
	 */
	public static QMAlertDialogFragment newInstance(int id, Bundle args, String title, String message, String positiveButton, String negativeButton) {
		QMAlertDialogFragment fragment = new QMAlertDialogFragment();
		
		// A non-null caller Bundle is written into directly, so the caller's own extras and the
		// dialog keys end up in the one Bundle later handed to the listener.
		if(args == null){
			args = new Bundle();
		}
		args.putInt(QMBundleKeys.DIALOG_ID, id);
		args.putString(QMBundleKeys.DIALOG_TITLE, title);
		args.putString(QMBundleKeys.DIALOG_MESSAGE, message);
		args.putString(QMBundleKeys.DIALOG_POSITIVE_BUTTON, positiveButton);
		args.putString(QMBundleKeys.DIALOG_NEGATIVE_BUTTON, negativeButton);
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	private int mDialogId;
	private String mTitle;
	private String mMessage;
	private String mPositiveButton;
	private String mNegativeButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments are expected to come from `newInstance`; a missing key yields 0 for the id and
		// null for the strings.
		mDialogId = getArguments().getInt(QMBundleKeys.DIALOG_ID);
		mTitle = getArguments().getString(QMBundleKeys.DIALOG_TITLE);
		mMessage = getArguments().getString(QMBundleKeys.DIALOG_MESSAGE);
		mPositiveButton = getArguments().getString(QMBundleKeys.DIALOG_POSITIVE_BUTTON);
		mNegativeButton = getArguments().getString(QMBundleKeys.DIALOG_NEGATIVE_BUTTON);
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// `mContext` is inherited from `QMDialogFragment`, not declared here.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		// `TextUtils.isEmpty` treats null and "" alike, so omitted parts are left off; with both
		// button labels empty the dialog has no buttons and the listener is never called.
		if(!TextUtils.isEmpty(mTitle)){
			builder.setTitle(mTitle);
		}
		if(!TextUtils.isEmpty(mMessage)){
			builder.setMessage(mMessage);
		}
		if(!TextUtils.isEmpty(mPositiveButton)){
			builder.setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// mListener is resolved in onAttach.
					mListener.onPositiveButtonClicked(mDialogId, getArguments());
				}
			});
		}
		if(!TextUtils.isEmpty(mNegativeButton)){
			builder.setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mListener.onNegativeButtonClicked(mDialogId, getArguments());
				}
			});
		}
		
		return builder.create();
	}
	
	/**
	 * Held only in a field and not in the arguments, so it is not restored with the Bundle.
	 */
	public void setDismissListener(DialogInterface.OnDismissListener listener){
		mDismissListener = listener;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The base class handles the dismissal first; the extra listener is then told.
		super.onDismiss(dialog);
		if(mDismissListener != null){
			mDismissListener.onDismiss(dialog);
		}
	}
}
