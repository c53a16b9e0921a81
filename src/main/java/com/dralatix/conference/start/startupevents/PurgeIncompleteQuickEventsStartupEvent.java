/*
 * Starts a background task that purges incomplete quick events through the container's quick event
 * DAO. It then hands control to the rooted-device check without waiting for the purge to end.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.PurgeIncompleteQuickEventAsyncTask;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public class PurgeIncompleteQuickEventsStartupEvent<E> extends QMStartupEventBase<E>{

    public static final int ID = 102;


    public PurgeIncompleteQuickEventsStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    /**
     * The container component is found by name in the container quick event and used with no null
     * check, so the container must register it.
     */
    PurgeIncompleteQuickEventAsyncTask getPurgeDataAsynTask(){
        QMContainerComponent containerComponent = (QMContainerComponent)getMultiEventManager()
                .getContainerQuickEvent().getQMComponentsByName().get(
                        QMContainerComponent.getComponentName());
        MyContainerQuickEventDAO snapDAO = containerComponent.getMySnapEventDAO();
        return new PurgeIncompleteQuickEventAsyncTask(getContext(),snapDAO);
    }

    @Override
    public void accept(E e) throws Exception {
        if(shouldStart()){
            // execute runs the task asynchronously, and shouldStart returns true, so the purge is
            // launched on every accept and the next step may start before it finishes.
            getPurgeDataAsynTask().execute();
        }
        getStartupRunner().call(AppStartupEvents.RootedDeviceCheck);
    }

    @Override
    public boolean shouldStart() {
        return true;
    }
}
