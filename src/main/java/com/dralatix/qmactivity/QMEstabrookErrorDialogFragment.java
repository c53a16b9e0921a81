/*
 * Shows an error alert with a title and message from its arguments and, when OK is pressed, hands
 * the dialog id and the full arguments bundle to an AlertDialogFragmentListener. The factories
 * write the id, title and message into the arguments, and onCreate reads them back. onAttach binds
 * the listener, preferring a parent fragment over the host activity.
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
import com.dralatix.quickstart.localization.L;

public class QMEstabrookErrorDialogFragment extends QMDialogFragment {

    /**
     * Title used by the message-only factory, which takes no title of its own.
     */
    public static final String DEFAULT_TITLE_KEY = "(\u256f\u00b0\u25a1\u00b0)\u256f\ufe35 \u253b\u2501\u253b";
    private AlertDialogFragmentListener mListener;
    private int mDialogId;
    private String mTitle;
    private String mMessage;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When a parent fragment is present it is the only candidate and the host is not tried. A
        // failed cast throws at once, naming the class that lacks the interface.
        if (getParentFragment() != null) {
            Fragment parent = getParentFragment();
            try {
                mListener = (AlertDialogFragmentListener) parent;
            } catch (Exception e) {
                throw new IllegalArgumentException(parent.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        } else {
            try {
                mListener = (AlertDialogFragmentListener) context;
            } catch (Exception e) {
                throw new IllegalArgumentException(context.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        }
    }

    public static QMEstabrookErrorDialogFragment newInstance(int id, Bundle args, String message) {
        return newInstance(id, args, DEFAULT_TITLE_KEY, message);
    }

    public static QMEstabrookErrorDialogFragment newInstance(int id, Bundle args, String title, String message) {
        QMEstabrookErrorDialogFragment f = new QMEstabrookErrorDialogFragment();

        // The keys are written into the caller's bundle itself, so any extra values it holds
        // travel with the dialog and come back in onPositiveButtonClicked.
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(QMBundleKeys.DIALOG_ID, id);
        args.putString(QMBundleKeys.DIALOG_TITLE, title);
        args.putString(QMBundleKeys.DIALOG_MESSAGE, message);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogId = getArguments().getInt(QMBundleKeys.DIALOG_ID);
        mTitle = getArguments().getString(QMBundleKeys.DIALOG_TITLE);
        mMessage = getArguments().getString(QMBundleKeys.DIALOG_MESSAGE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initData();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // An empty or null title or message is simply left off the dialog.
        if (!TextUtils.isEmpty(mTitle)) {
            builder.setTitle(mTitle);
        }

        if (!TextUtils.isEmpty(mMessage)) {
            builder.setMessage(mMessage);
        }

        // The OK label reads the localizer through qmQuickEvent directly, so the host must supply
        // a quick event. There is no negative button, so OK is the only path that reaches the
        // listener.
        if (mListener != null) {
            // Add action buttons
            builder.setPositiveButton(qmQuickEvent.getLocaler().getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    mListener.onPositiveButtonClicked(mDialogId, getArguments());
                }
            });
        }
        return builder.create();
    }
}
