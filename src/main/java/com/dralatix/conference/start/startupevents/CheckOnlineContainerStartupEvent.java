/*
 * Shows the container's offline screen before language selection when the device is offline and
 * the container's disclaimer is configured but not yet seen. Otherwise, or when no container quick
 * event exists, it goes straight to container language selection. The RxBus consumer registered
 * for the offline screen's result also continues there, whatever the outcome.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.networkstatus.CheckOnlineActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.ActivityUtility;

import io.reactivex.functions.Consumer;

public class CheckOnlineContainerStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 105;

    public CheckOnlineContainerStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public boolean shouldStart() {
        QMContainerQuickEvent currentQuickEvent = getMultiEventManager().getContainerQuickEvent();
        if(currentQuickEvent == null) {
            return false;
        }
        // Looks the disclaimer up by component key. It may be absent, and the null check in the
        // next statement handles that.
        QMDisclaimerComponent disclaimer =(QMDisclaimerComponent) currentQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        // All four conditions must hold. For example, being offline with a configured, unseen
        // disclaimer shows the screen, while being online or having already seen the disclaimer
        // skips it.
        return !ActivityUtility.isOnline(getContext()) && disclaimer != null && disclaimer.isConfigured() && !disclaimer.getUserHasSeenDisclaimer();
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle extras) {
        RxBus.getInstance().register(CheckOnlineContainerStartupEvent.class, new Consumer<CheckOnlineContainerStartupEvent>() {
            @Override
            public void accept(CheckOnlineContainerStartupEvent appContainerStartupEvent) throws Exception {
                // isSuccess is not consulted, so the chain continues to language selection once
                // the online check screen returns.
                getStartupRunner().call(AppStartupEvents.ContainerLanguageSelection);
            }
        });
        return this;
    }

    @Override
    public void accept(E string) throws Exception {
        if(shouldStart()) {
            Bundle bundle = new Bundle();
            bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());

            Intent showCheckOnlineIntent = new Intent(getContext(), CheckOnlineActivity.class);
            showCheckOnlineIntent.putExtras(bundle);
            // Started under request code ID, with the container app ID in the extras.
            getStartupRunner().startActivityForResult(showCheckOnlineIntent, CheckOnlineContainerStartupEvent.ID);
        } else {
            getStartupRunner().call(AppStartupEvents.ContainerLanguageSelection);
        }
    }
}
