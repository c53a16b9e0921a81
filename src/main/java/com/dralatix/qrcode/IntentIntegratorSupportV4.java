/*
 * Adapts the scan launcher to an androidx Fragment. The constructors give an Activity to the base
 * class, and the startActivityForResult override sends the intent through the fragment, so Android
 * returns the result to that fragment. The static helpers build an instance and start the scan
 * with the fragment's context and getLocaler value.
 */
package com.dralatix.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dralatix.qmactivity.QMFragment;

public final class IntentIntegratorSupportV4 extends IntentIntegrator{
    private final Fragment fragment;

    public static AlertDialog initiateScan(QMFragment fragment) {
        return new IntentIntegratorSupportV4(fragment).initiateScan(fragment.getContext(), fragment.getLocaler());
    }

    public static AlertDialog initiateScan(Activity fragmentActivity, QMFragment fragment) {
        return new IntentIntegratorSupportV4(fragmentActivity, fragment).initiateScan(fragment.getContext(), fragment.getLocaler());
    }

    public IntentIntegratorSupportV4(Activity fragmentActivity, Fragment fragment) {
        super(fragmentActivity);
        this.fragment = fragment;
    }

    public IntentIntegratorSupportV4(Fragment fragment) {
        // getActivity() returns null while the fragment is not attached, and that null is what the
        // base class then receives.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        this.fragment.startActivityForResult(intent, code);
    }
}
