/*
 * A callback pair keyed by requestCode, so one listener can serve several dialogs by switching on
 * it, as QMCommonPostFragment does with its discard and confirm codes.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

/**
 * Receives the button clicks of a QMAlertDialogFragment, with the dialog's request code and its
 * arguments.
 */
public interface AlertDialogFragmentListener {

    void onPositiveButtonClicked(int requestCode, Bundle details);

    void onNegativeButtonClicked(int requestCode, Bundle details);
}
