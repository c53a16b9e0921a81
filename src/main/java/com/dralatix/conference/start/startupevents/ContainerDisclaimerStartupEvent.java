/*
 * Shows the container's disclaimer detail screen when the container quick event has a configured
 * disclaimer the user has not seen; otherwise it proceeds to container login. The disclaimer
 * component supplies the launch intent itself. This step adds the container app ID, the component
 * ID that intent already carries, and a startup flag. The RxBus consumer registered for the result
 * continues to container login without checking isSuccess, so both paths meet there.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import io.reactivex.functions.Consumer;

public class ContainerDisclaimerStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 108;

    public ContainerDisclaimerStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle extras) {
        RxBus.getInstance().register(ContainerDisclaimerStartupEvent.class, new Consumer<ContainerDisclaimerStartupEvent>(){
            @Override
            public void accept(ContainerDisclaimerStartupEvent accountLoginStartupEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.ContainerLoginStartup);
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        // Like the neighbouring steps, this step is skipped when the container quick event is
        // missing.
        QMContainerQuickEvent currentQuickEvent = getMultiEventManager().getContainerQuickEvent();
        if (currentQuickEvent == null) {
            return false;
        }
        QMDisclaimerComponent disclaimer =(QMDisclaimerComponent) currentQuickEvent
                .getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        // For example, a configured, unseen disclaimer shows the screen, while a disclaimer that
        // is seen, unconfigured or missing skips it.
        return disclaimer != null && !disclaimer.getUserHasSeenDisclaimer()
                && disclaimer.isConfigured();
    }

    @Override
    public void accept(E string) throws Exception {
        if(shouldStart()) {
            // Looked up again rather than passed on from shouldStart. This relies on shouldStart
            // having just confirmed that the event exists and holds a disclaimer.
            QMContainerQuickEvent currentQMContainerQuickEvent = getMultiEventManager().getContainerQuickEvent();
            String containerQuickEventSApp = getMultiEventManager().getContainerAppId();
            QMDisclaimerComponent component = (QMDisclaimerComponent) currentQMContainerQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
            Intent intent = component.getContainerDetailIntent(getContext(), null);
            Bundle bundle = new Bundle();
            bundle.putString("snapEventAppId", containerQuickEventSApp);
            // Copies component_id out of the component's own intent into the bundle, and putExtras
            // then writes it back under the same key.
            bundle.putString("component_id", intent.getStringExtra("component_id"));
            bundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
            intent.putExtras(bundle);
            getStartupRunner().startActivityForResult(intent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.ContainerLoginStartup);
        }
    }
}
