/*
 * Starts the container disclaimer update screen whenever the container quick event has a
 * configured disclaimer, whether or not it has been seen, and then hands off to the disclaimer
 * display step. Without a container event or a disclaimer it calls that step directly. The RxBus
 * consumer registered for the update screen's result does the same, regardless of isSuccess. The
 * display step that follows decides from the seen flag whether to show the disclaimer.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.ContainerStartupDisclaimerUpdateActivity;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.functions.Consumer;

public class ContainerDisclaimerUpdateStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 107;

    public ContainerDisclaimerUpdateStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle extras) {
        RxBus.getInstance().register(ContainerDisclaimerUpdateStartupEvent.class, new Consumer<ContainerDisclaimerUpdateStartupEvent>() {
            @Override
            public void accept(ContainerDisclaimerUpdateStartupEvent containerEnterStartupEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.ContainerDisclaimer);
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        QMQuickEvent currentQuickEvent = getMultiEventManager().getContainerQuickEvent();
        if(currentQuickEvent == null) {
            return false;
        }
        QMDisclaimerComponent disclaimer = (QMDisclaimerComponent) currentQuickEvent
                .getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        // Unlike the display step, this check ignores the seen flag, so a configured disclaimer
        // leads to this screen on every pass through startup.
        return disclaimer != null && disclaimer.isConfigured();
    }

    @Override
    public void accept(E string) throws Exception {

        if(shouldStart()) {
            Bundle bundle = new Bundle();
            bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());

            Intent showInitialLoadingIntent = new Intent(getContext(), ContainerStartupDisclaimerUpdateActivity.class);
            showInitialLoadingIntent.putExtras(bundle);
            // Started for a result under request code 107, with the container app ID in the
            // extras.
            getStartupRunner().startActivityForResult(showInitialLoadingIntent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.ContainerDisclaimer);
        }
    }
}
