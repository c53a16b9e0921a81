/*
 * Entry point for incoming deep links with no UI, which routes the link onward and finishes at
 * once. A link without a "uuid" query parameter goes straight to component navigation with the
 * same URI. A link with one is passed on as the whole original intent to the initial load activity
 * for later redirection.
 */
package com.dralatix.core.conference.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.utility.TextUtility;

public class QMDeepLinkActivity extends AppCompatActivity {

    public static final String KEY_COMPONENT = "key_component";
    public static final String KEY_OBJECT_ID = "key_object_id";
    public static final String KEY_UUID = "key_uuid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchIntent();
        //DeepLink Activity should always finish immediately as there is no UI.
        finish();
        // Zero animations keep the invisible activity from showing a transition while it closes.
        overridePendingTransition(0, 0);
    }

    private void dispatchIntent() {
        Uri deepLinkData = getIntent().getData();
        // With no data nothing is started, but onCreate still finishes the activity.
        if(deepLinkData == null) {
            return;
        }

        String uuid = deepLinkData.getQueryParameter("uuid");

        if(TextUtility.isEmpty(uuid)) {
            Intent newIntent = new Intent(this, QMComponentNavigationActivity.class);
            newIntent.setData(getIntent().getData());
            startActivity(newIntent);
        } else {
            Intent newIntent = new Intent(this, ApplicationInitialLoadActivity.class);
            newIntent.putExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT, getIntent());
            startActivity(newIntent);

        }

    }
}
