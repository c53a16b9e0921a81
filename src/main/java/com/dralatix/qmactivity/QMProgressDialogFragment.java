/*
 * Shows an indeterminate progress dialog whose message and cancelability come from fragment
 * arguments, with a localized default when no message is given. Every newInstance overload ends in
 * the Bundle version, and show commits the add with state loss allowed.
 */
package com.dralatix.qmactivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.localization.L;

public class QMProgressDialogFragment extends QMDialogFragment {
	public static final String TAG = QMProgressDialogFragment.class.getName();

	private String mProgressText;
	private boolean mIsCancelable = false;

	public static QMProgressDialogFragment newInstance(Bundle bundle){
		QMProgressDialogFragment f = new QMProgressDialogFragment();
		f.setArguments(bundle);
		return f;
	}

	public static QMProgressDialogFragment newInstance(String message, boolean isCancelable){
		Bundle b = new Bundle();
		b.putString(QMBundleKeys.DIALOG_MESSAGE, message);
		b.putBoolean(QMBundleKeys.DIALOG_IS_CANCELABLE, isCancelable);
		return newInstance(b);
	}

	public static QMProgressDialogFragment newInstance(String message){
		return newInstance(message, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read unconditionally, so instances are expected to come from
		// newInstance, which always sets a Bundle.
		mProgressText = getArguments().getString(QMBundleKeys.DIALOG_MESSAGE);
		mIsCancelable = getArguments().getBoolean(QMBundleKeys.DIALOG_IS_CANCELABLE, false);

		// A null or empty message falls back to the localized in-progress text.
		if (TextUtils.isEmpty(mProgressText)) {
			mProgressText = mLocaler.getString(L.ALERT_REQUEST_IN_PROGRESS);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(mProgressText);
		dialog.setIndeterminate(true);
		dialog.setCancelable(mIsCancelable);
		dialog.setCanceledOnTouchOutside(mIsCancelable);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true for Back consumes that key, so Back never dismisses the dialog.
				// When cancelable, an outside touch still can.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag){
		final FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		// commitAllowingStateLoss lets show be called after the host's state is saved without
		// throwing. The added fragment may then be missing after a restore.
		ft.commitAllowingStateLoss();
	}

}
