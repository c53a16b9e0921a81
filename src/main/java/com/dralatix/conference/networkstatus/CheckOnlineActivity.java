/*
 * Builds its layout in code as a centred vertical column holding the localized message and a retry
 * button. Tapping retry checks connectivity again. While still offline the tap does nothing and
 * the screen stays open.
 */
package com.dralatix.conference.networkstatus;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

/**
 * Shown at startup while the device is offline and the container's disclaimer still has to be
 * read: it asks for a connection and returns RESULT_OK once the user retries while online.
 */
public class CheckOnlineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText(L.getString(this, L.ALERT_CONNECTION_NEEDED));
        Button retry = new Button(this);
        retry.setText(L.getString(this, L.BUTTON_RETRY));
        // Only an online retry sets RESULT_OK. Leaving by back gives the caller the default
        // cancelled result.
        retry.setOnClickListener(v -> {
            if (ActivityUtility.isOnline(CheckOnlineActivity.this)) {
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(message);
        layout.addView(retry);
        setContentView(layout);
    }
}
