package com.dralatix.conference.start.startupevents;

import android.content.Intent;

import com.dralatix.conference.start.AppStartupEvents;

/**
 * What a startup step may ask of the activity that hosts the startup sequence.
 */
public interface StartupRunner {

    void call(AppStartupEvents event);

    void startActivityForResult(Intent intent, int requestCode);

    Intent getIntent();

    void removeDeeplinkIntent();

    void showEventMismatchDialog(AppContainerStartupEvent.EventMismatchDialogCallback callback);
}
