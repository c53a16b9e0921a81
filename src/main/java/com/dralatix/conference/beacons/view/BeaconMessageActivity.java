package com.dralatix.conference.beacons.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.utility.ActivityUtility;

/*
    A simple, transparent activity that shows a beacon message dialog taken from the intent
    extras and finishes when the dialog's button is pressed.
 */
public class BeaconMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);                // Cover the whole screen
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_transparent)));   // Transparent background

        setTitle("");

        // A missing extra gives a null title, message or button label.
        ActivityUtility.getAlertDialogBuilder(this).setCancelable(false).setIcon(R.drawable.icon)
                .setTitle(getIntent().getStringExtra(QMBundleKeys.DIALOG_TITLE))
                .setMessage(getIntent().getStringExtra(QMBundleKeys.DIALOG_MESSAGE))
                .setPositiveButton(getIntent().getStringExtra(QMBundleKeys.DIALOG_POSITIVE_BUTTON), (dialog, which) -> finish())
                .show();
    }
}
