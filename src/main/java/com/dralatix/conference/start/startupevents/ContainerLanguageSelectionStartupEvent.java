/*
 * Has the user pick a container language while the applicationHasShownEnterpriseLocale preference
 * is unset, before the disclaimer update step. When shown, the picker is marked as started from
 * startup and as not skippable, and its result goes through the RxBus consumer to the disclaimer
 * update step whatever isSuccess is. When the picker is not needed, the step posts an enter event
 * for the container quick event, records the current time as the container's last data update, and
 * moves on.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import io.reactivex.functions.Consumer;

public class ContainerLanguageSelectionStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 106;
    /**
     * Used only for reading the shown-locale flag; no code here writes it.
     */
    private QMSharedPreferenceManager sharedPreferenceUtility;

    public ContainerLanguageSelectionStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
        sharedPreferenceUtility = new QMSPManagerImpl(context);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle extras) {
        RxBus.getInstance().register(ContainerLanguageSelectionStartupEvent.class, new Consumer<ContainerLanguageSelectionStartupEvent>() {
            @Override
            public void accept(ContainerLanguageSelectionStartupEvent containerLanguageSelectionStartupEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.ContainerDisclaimerUpdate);
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        // With no container quick event there is nothing to choose a language for, so the step is
        // skipped.
        if(getMultiEventManager().getContainerQuickEvent() == null) {
            return false;
        }
        // A missing preference reads as false, so the picker is shown until that flag is stored as
        // true.
        return !sharedPreferenceUtility.getBooleanSharedPreferences("applicationHasShownEnterpriseLocale", false);
    }

    @Override
    public void accept(E string) throws Exception {

        if(shouldStart()) {
            Bundle bundle = new Bundle();
            bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
            bundle.putBoolean(QMBundleKeys.CONTAINER_LANGUAGE_SELECTION_STARTUP_EVENT, true);
            // Marks the picker as started from startup and as one the user cannot skip.
            bundle.putBoolean("containerLanguageSelectCannotSkip", true);

            Intent showInitialLoadingIntent = new Intent(getContext(), ContainerLanguagesFragmentActivity.class);
            showInitialLoadingIntent.putExtras(bundle);
            getStartupRunner().startActivityForResult(showInitialLoadingIntent, ID);
        } else {
            // Fetched again because shouldStart may have returned false exactly because this is
            // null.
            QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
            if(containerQuickEvent != null) {
                // Posted on QMEventBus, a different bus from the RxBus used for step results. It
                // is followed by storing the current epoch milliseconds as lastContainerDataUpdate
                // in the container component's settings.
                QMEventBus.getInstance().post(new OnQuickEventEnterEvent(containerQuickEvent.getAppId(), false));
                ((QMContainerComponent)containerQuickEvent.getQMComponentsByName()
                   .get(QMContainerComponent.getComponentName()))
                   .getSnapSettingsDAO()
                   .setLongValue("lastContainerDataUpdate", System.currentTimeMillis());
            }
            // Reached whether or not a container event exists, so the skip path always continues
            // to the disclaimer update step.
            getStartupRunner().call(AppStartupEvents.ContainerDisclaimerUpdate);
        }
    }
}
