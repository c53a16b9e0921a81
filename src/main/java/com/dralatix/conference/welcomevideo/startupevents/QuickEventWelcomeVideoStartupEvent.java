/*
 * Runs as a startup step that shows the welcome video before the event's main screen. shouldStart
 * checks that the current event has a configured welcome video component the user has not seen,
 * with a video available and any required login done. accept either launches the player for a
 * result with request code ID or goes straight to the main screen. getWaitForResultCallback
 * subscribes a consumer on the RxBus for this class; when it fires, it marks the video seen if the
 * flag passed in was true and then moves on to the main screen.
 */
package com.dralatix.conference.welcomevideo.startupevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEventBase;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.functions.Consumer;

public class QuickEventWelcomeVideoStartupEvent<E> extends QMStartupEventBase<E> {
    public static final int ID = 523;
    static final String TAG = "com.dralatix.conference.welcomevideo.startupevents.QuickEventWelcomeVideoStartupEvent";

    public QuickEventWelcomeVideoStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isAlreadyRunning, Bundle payload) {
        // The isAlreadyRunning value is passed as the consumer's isSuccess flag, so the seen flag
        // is set only when that value was true.
        RxBus.getInstance().register(QuickEventWelcomeVideoStartupEvent.class, getConsumer(isAlreadyRunning));
        return this;
    }

    protected Consumer<QuickEventWelcomeVideoStartupEvent> getConsumer(final boolean isSuccess) {
        return new Consumer<QuickEventWelcomeVideoStartupEvent>() {
            @Override
            public void accept(QuickEventWelcomeVideoStartupEvent quickEventWelcomeVideoStartupEvent) throws Exception {
                if(isSuccess){
                    QMWelcomeVideoComponent welcomeVideoComponent = (QMWelcomeVideoComponent) getMultiEventManager().getCurrentQuickEvent().getQMComponentsByKey().get(QMWelcomeVideoComponent.getComponentKey());
                    welcomeVideoComponent.setUserHasSeenIntroVideo(true);
                }
                // The main screen is called whether or not the flag was set, so the startup chain
                // continues in both cases.
                getStartupRunner().call(AppStartupEvents.QuickEventMainScreen);
            }
        };
    }

    @Override
    public boolean shouldStart() {
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        if (quickEvent != null) {
            QMWelcomeVideoComponent welcomeVideoComponent = (QMWelcomeVideoComponent) quickEvent.getQMComponentsByKey().get(QMWelcomeVideoComponent.getComponentKey());
            // All five conditions must hold; a missing or unconfigured component, an already seen
            // video, no URL and no bundled resource, or a required login not done each skip the
            // video.
            return (
                    welcomeVideoComponent != null &&
                            welcomeVideoComponent.isConfigured() &&
                            !welcomeVideoComponent.getUserHasSeenIntroVideo() &&
                            welcomeVideoComponent.isVideoValid() &&
                            (!welcomeVideoComponent.isLoginRequired() || quickEvent.getQMUserManager().getUserLoggedIn())


            );
        } else {
            Log.w(TAG, "Welcome video check skipped because current QuickEvent was not found.");
        }
        return false;
    }

    @Override
    public void accept(E e) throws Exception {
        if(shouldStart()){
            QMComponent welcomeVideoComponent = getMultiEventManager().getCurrentQuickEvent().getQMComponentsByKey().get(QMWelcomeVideoComponent.getComponentKey());
            getStartupRunner().startActivityForResult(welcomeVideoComponent.getMainViewIntent(getContext()),ID);
        }else{
            getStartupRunner().call(AppStartupEvents.QuickEventMainScreen);
        }
    }
}
