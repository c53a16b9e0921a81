/*
 * Shows the current quick event's disclaimer at startup when the user belongs to that event, the
 * event has a disclaimer component, and that disclaimer is configured and not yet seen. In every
 * other case it continues to event login. The screen is built from the component's detail intent,
 * with the event id, component id and a start-event flag added. After the screen returns, the
 * consumer registered on the bus sends a failure to container startup and a success to event
 * login.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.functions.Consumer;

public class QuickEventDisclaimerStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 110;

	public QuickEventDisclaimerStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
		super( context, multiEventManager, startupRunner);
	}

    @Override
    public QMStartupEvent getWaitForResultCallback(final boolean isSuccess, Bundle data) {
        // isSuccess is captured when the consumer is registered, so the route taken is fixed by
        // the screen's result, not by what is later posted on the bus.
        RxBus.getInstance().register(QuickEventDisclaimerStartupEvent.class, new Consumer<QuickEventDisclaimerStartupEvent>() {
            @Override
            public void accept(QuickEventDisclaimerStartupEvent quickEventDisclaimerStartupEvent) throws Exception {
                if(!isSuccess){
                    getStartupRunner().call(AppStartupEvents.QuickEventContainerStartup);
                }else {
                    getStartupRunner().call(AppStartupEvents.QuickEventLogin);
                }
            }
        });
        return this;
    }

    // If quick event does not require disclaimer... then do nothing
	@Override
	public boolean shouldStart() {
		// The container component is looked up by name with no null check, so it must exist in the
		// container event.
		QMContainerComponent containerComponent = (QMContainerComponent)getMultiEventManager().getContainerQuickEvent()
				.getQMComponentsByName().get(QMContainerComponent.getComponentName());
		boolean isUserApart = containerComponent.getMySnapEventDAO().isMySnapEvent(getMultiEventManager()
				.getCurrentQuickEventId());
		QMQuickEvent currentEvent = getMultiEventManager().getCurrentQuickEvent();

		if(isUserApart == true && currentEvent != null){
			QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent)currentEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
            if(disclaimerComponent != null){
                // Example: a configured disclaimer the user has not seen gives true; once seen, or
                // if not configured, it gives false.
                if(disclaimerComponent.getUserHasSeenDisclaimer() || !disclaimerComponent.isConfigured()){
                    return false;
                }else{
                    return true;
                }
            }

		}
		// Reached when the user is not part of the event, there is no current event, or the event
		// has no disclaimer component.
		return false;
	}

	@Override
	public void accept(E e) throws Exception {
		if(shouldStart()){
			// shouldStart has just confirmed that the current event and its disclaimer component
			// are non-null, so these lookups skip null checks.
			QMQuickEvent currentEvent = getMultiEventManager().getCurrentQuickEvent();
			String currentEventId = getMultiEventManager().getCurrentQuickEventId();

            QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent)currentEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
            Intent intent = disclaimerComponent.getDetailIntent(getContext(), null);
            Bundle bundle = new Bundle();
            bundle.putString("snapEventAppId", currentEventId);
            // The component id is copied from the detail intent into the bundle, which putExtras
            // then merges into that same intent.
            bundle.putString("component_id", intent.getStringExtra("component_id"));
            bundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
            intent.putExtras(bundle);
            getStartupRunner().startActivityForResult(intent, ID);
		}else{
            getStartupRunner().call(AppStartupEvents.QuickEventLogin);
		}
	}

}
