/*
 * Opens the current quick event's main view through its start component and posts an
 * OnQuickEventEnterEvent carrying the event's app id. It runs when an event id is set or the
 * container is disabled, and it also needs a current event; any other case throws.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QuickEventMainScreenStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 114;

    public QuickEventMainScreenStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public boolean shouldStart() {
        // Example: with an empty current event id and the container enabled this returns false,
        // and accept then throws.
        return !TextUtility.isEmpty(getMultiEventManager().getCurrentQuickEventId()) ||
                !getMultiEventManager().getContainerQuickEvent().isContainerEnabled();
    }

    @Override
    public void accept(E e) throws Exception {
        QMQuickEvent currentEvent = getMultiEventManager().getCurrentQuickEvent();
        if(shouldStart() && currentEvent != null){
            // The start component is used without a null check, so every event must include it.
            QMComponent component = currentEvent.getQMComponentsByName().get(QMStartComponent.getComponentName());
            Intent intent = component.getMainViewIntent(getContext());
            // The main view is opened for a result with this step's request code, and no result
            // callback is overridden here, so the base class's null callback applies.
            getStartupRunner().startActivityForResult(intent, ID);
            // Entry is announced on QMEventBus, not RxBus, right after the main view is launched.
            QMEventBus.getInstance().post(new OnQuickEventEnterEvent(currentEvent.getAppId()));
        }else{
            throw new RuntimeException("This should never happen !:" + toString());
        }
    }
}
