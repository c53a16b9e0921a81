/*
 * Puts the container login screen in front of the container quick event. Login is requested only
 * when the container is enabled, container login is enabled and the user manager reports no
 * container login yet; otherwise the step goes straight to container quick event startup. The
 * login intent comes from the container's user manager, with the container app ID and its own
 * component ID added. When the login screen returns, the RxBus consumer continues only if
 * isSuccess is true, so a failed result ends the chain here.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import io.reactivex.functions.Consumer;

public class ContainerLoginStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 104;

    public ContainerLoginStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(final boolean isSuccess, Bundle extras) {
        RxBus.getInstance().register(ContainerLoginStartupEvent.class, new Consumer<ContainerLoginStartupEvent>(){
            @Override
            public void accept(ContainerLoginStartupEvent accountLoginStartupEvent) throws Exception {
                if(isSuccess) {
                    getStartupRunner().call(AppStartupEvents.QuickEventContainerStartup);
                }
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        // All three conditions must hold. For example, an enabled container with login enabled but
        // a user already logged in skips the screen.
        return containerQuickEvent.isContainerEnabled() && containerQuickEvent.isContainerLoginEnable()
              && !containerQuickEvent.getQMUserManager().getUserContainerLoggedIn();
    }

    @Override
    public void accept(E string) throws Exception {
        if (shouldStart()) {
            Intent logonViewIntent = getMultiEventManager().getContainerQuickEvent().getQMUserManager().getLogOnView();
            Bundle bundle = new Bundle();
            if (!getMultiEventManager().getContainerQuickEvent().isContainerEnabled())
                bundle.putBoolean("setDisplayShowHomeEnabled", false);

            bundle.putString(("snapEventAppId"), getMultiEventManager().getContainerAppId());
            // Copies component_id from the login intent into the bundle, which is then merged back
            // into that same intent.
            bundle.putString("component_id", logonViewIntent.getStringExtra("component_id"));
            logonViewIntent.putExtras(bundle);
            getStartupRunner().startActivityForResult(logonViewIntent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.QuickEventContainerStartup);
        }
    }
}
