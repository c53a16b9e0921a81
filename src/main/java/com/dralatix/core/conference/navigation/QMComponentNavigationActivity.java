/*
 * Turns the deep-link URI of the launching intent into component screens through the injected
 * navigator, then closes itself.
 */
package com.dralatix.core.conference.navigation;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dralatix.quickstart.configuration.AppComponentAccessor;

import javax.inject.Inject;

public class QMComponentNavigationActivity extends AppCompatActivity {

    @Inject
    QMComponentNavigator componentNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before the navigator field is read below, or that field would still
        // be null.
        new AppComponentAccessor(this).getAppComponent().inject(this);
        Uri deepLinkUri = getIntent().getData();
        componentNavigator.open(this, deepLinkUri);
        finish();
    }
}
