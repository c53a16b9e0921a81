/*
 * Runs a startup step that shows a splash loading screen when a current quick event id is set. It
 * opens SplashSnapEventLoadingActivity for a result, passing the id as snapEventAppId, and
 * otherwise calls the disclaimer step at once. The consumer registered in getWaitForResultCallback
 * moves on to the same disclaimer step when an instance of this class is posted on the bus.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.TextUtility;

import io.reactivex.functions.Consumer;

/**
 * This class is responsible for passing the user to a quick event specific
 * "Splash Screen" view before moving on to the disclaimer
 */
public class QuickEventSplashStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Used as the request code when the loading activity is started for a result.
     */
    public static final int ID = 109;

    public QuickEventSplashStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean result, Bundle bundle) {
        RxBus.getInstance().register(QuickEventSplashStartupEvent.class, getConsumer());
        return this;
    }

    /**
     * Protected, so a subclass can change where the step goes after the splash result arrives.
     */
    protected Consumer<QuickEventSplashStartupEvent> getConsumer() {
        return new Consumer<QuickEventSplashStartupEvent>() {
            @Override
            public void accept(QuickEventSplashStartupEvent quickEventSplashStartupEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.QuickEventDisclaimer);
            }
        };
    }

    @Override
    public boolean shouldStart() {
        // Any non-empty current quick event id makes the splash screen show.
        return !TextUtility.isEmpty(getMultiEventManager().getCurrentQuickEventId());
    }

    @Override
    public void accept(E e) throws Exception {
        if (shouldStart()) {
            Bundle loadingExtras = SplashSnapEventLoadingActivity.getIntentBundle(true);
            loadingExtras.putString("snapEventAppId", getMultiEventManager().getCurrentQuickEventId());
            Intent loadingIntent = new Intent(getContext(), SplashSnapEventLoadingActivity.class);
            // putExtras merges bundles, so the later call adds snapEventAppId on top of the flags
            // from the first one.
            loadingIntent.putExtras(SplashSnapEventLoadingActivity.getIntentBundle(true));
            loadingIntent.putExtras(loadingExtras);
            getStartupRunner().startActivityForResult(loadingIntent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.QuickEventDisclaimer);
        }
    }
}
