/*
 * Chooses the first startup screen from whether a quick event is already selected. With none
 * selected, it starts the container component's main view for a result, or goes to container login
 * when that view has no intent. With one selected, it compares the event's app UUID with the uuid
 * query parameter of a redirect intent found in the runner's launch intent. A mismatch either
 * resets the current event and returns to container login, or lets the user decide through the
 * runner's dialog. When the launched view returns, the RxBus consumer from
 * getWaitForResultCallback moves on to the quick event splash, but only on success.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import io.reactivex.functions.Consumer;

public class AppContainerStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code the runner receives when this step starts the container view for a result.
     */
    public static final int ID = 100;

    public AppContainerStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(final boolean isSuccess, Bundle extras) {
        // Subscribes under this class on the shared RxBus. The consumer captures isSuccess now, so
        // its later decision depends on the value passed in this call.
        RxBus.getInstance().register(AppContainerStartupEvent.class, getConsumer(isSuccess));
        return this;
    }

    protected Consumer getConsumer(boolean isSuccess) {
        return new Consumer<AppContainerStartupEvent>() {
            @Override
            public void accept(AppContainerStartupEvent appContainerStartupEvent) throws Exception {
               // On failure nothing is called, so the startup chain stops here instead of reaching
               // the splash.
               if(isSuccess) {
                   getStartupRunner().call(AppStartupEvents.QuickEventSplash);
               }
            }
        };
    }

    @Override
    public boolean shouldStart() {
        //with no quick event selected yet, startup begins in the container
        return TextUtility.isEmpty(getMultiEventManager().getCurrentQuickEventId());
    }

    @Override
    public void accept(E string) throws Exception {
        // Fetched before the branch because both the container intent lookup and the push UUID
        // comparison use it.
        QMQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        //if no current quick event selected go to selected view, else go to splash
        if(shouldStart()) {
            Bundle bundle = new Bundle();
            // The launched view receives the container app ID under snapEventAppId, as in the
            // other startup steps.
            bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
            Intent containerLoadingIntent = ((QMContainerComponent) containerQuickEvent.getQMComponentsByName()
                    .get(QMContainerComponent.getComponentName())).getMainViewIntent(getContext());
            // A null intent means the container offers no main view, so the flow goes straight to
            // container login.
            if (containerLoadingIntent != null) {
                containerLoadingIntent.putExtras(bundle);
                getStartupRunner().startActivityForResult(containerLoadingIntent, ID);
            } else {
                getStartupRunner().call(AppStartupEvents.ContainerLoginStartup);
            }
        } else {
            String quickEventAppUUID = getMultiEventManager().getCurrentQuickEvent().getAppUuid();
            String pushAppUUID = getPushTargetUUID(getStartupRunner().getIntent());
            // Only a redirect that names a different app counts. For example, current uuid A with
            // redirect uuid B takes this branch, while no redirect, or a redirect to A, goes to
            // the splash.
            if(pushAppUUID != null && !TextUtility.equals(quickEventAppUUID
                    , pushAppUUID)) {
                // A redirect aimed at the container itself needs no confirmation: the current
                // event is closed and control returns to container login.
                if(TextUtility.equals(containerQuickEvent.getAppUuid(), pushAppUUID)) {
                    //reset current quick event and reload
                    closeCurrentQuickEvent();
                    getStartupRunner().call(AppStartupEvents.ContainerLoginStartup);
                } else {
                    // For any other app the user decides. Confirming behaves like the container
                    // case; declining drops the deep link and opens the current event's splash.
                    getStartupRunner().showEventMismatchDialog(new EventMismatchDialogCallback() {
                        @Override
                        public void onPositiveButtonPressed() {
                            closeCurrentQuickEvent();
                            getStartupRunner().call(AppStartupEvents.ContainerLoginStartup);
                        }

                        @Override
                        public void onNegativeButtonPressed() {
                            getStartupRunner().removeDeeplinkIntent();
                            getStartupRunner().call(AppStartupEvents.QuickEventSplash);
                        }
                    });
                }
            } else {
                getStartupRunner().call(AppStartupEvents.QuickEventSplash);
            }
        }
    }

    /**
     * Cancels any pending data update for the event's selected locale, then resets the event. With
     * no current event it does nothing.
     */
    private void closeCurrentQuickEvent() {
        QMQuickEvent currentQuickEvent = getMultiEventManager().getCurrentQuickEvent();
        if(currentQuickEvent == null)
            return;
        currentQuickEvent.getDataUpdateManager().cancelUpdate(currentQuickEvent.getQMEventLocaleManager().getSelectedLocale());
        currentQuickEvent.reset();
    }

    @Nullable
    private String getPushTargetUUID(Intent intent) {
        // Reads the redirect intent stored under
        // ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT. A missing launch intent or a missing
        // extra yields null.
        if(intent != null && intent.getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT) != null) {
            Intent redirectIntent = intent.getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
            Uri data = redirectIntent.getData();
            if (data == null) {
                return null;
            }
            // Opaque URIs have no hierarchical query part, and getQueryParameter throws on them,
            // so they are treated as naming no target.
            if (data.isOpaque()) {
                return null;
            }
            // Returns the uuid query value, or null when it is absent; for example, a redirect
            // ending in ?uuid=abc yields abc.
            return data.getQueryParameter("uuid");
        }
        return null;
    }

    /**
     * Passed to showEventMismatchDialog. The positive handler switches to the pushed event through
     * container login; the negative handler stays on the current event.
     */
    public interface EventMismatchDialogCallback {
        void onPositiveButtonPressed();
        void onNegativeButtonPressed();
    }
}
