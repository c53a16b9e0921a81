/*
 * Decides whether the current quick event needs an event login at startup and, if so, opens that
 * event's log-on screen; otherwise it continues to database setup. A login is only considered for
 * events the user belongs to that do not use feature login. For an event login it depends only on
 * the logged-in state; otherwise it also compares the container's last logon time with the
 * event's. When the event uses container login, the launched screen is marked silent. After the
 * screen returns, the registered consumer sends failures to container startup and successes to
 * database setup.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.functions.Consumer;

public class QuickEventLoginStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code passed to startActivityForResult when the log-on screen is opened.
     */
    public static final int ID = 101;


    public QuickEventLoginStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle data) {
        RxBus.getInstance().register(QuickEventLoginStartupEvent.class, getConsumer(isSuccess));
        return this;
    }

    /**
     * Protected, so a subclass can supply a different consumer; the route is chosen by isSuccess
     * as captured when the callback was requested.
     */
    protected Consumer getConsumer(final boolean isSuccess){
        return new Consumer<QuickEventLoginStartupEvent>() {
            @Override
            public void accept(QuickEventLoginStartupEvent quickEventLoginStartupEvent){
                if(!isSuccess){
                    getStartupRunner().call(AppStartupEvents.QuickEventContainerStartup);
                }else {
                    getStartupRunner().call(AppStartupEvents.QuickEventSetupDatabasesEvent);
                }
            }
        };
    };

    @Override
    public boolean shouldStart() {

        //Find out if it is a container login; feature logins are not handled here
        QMContainerQuickEvent containerEvent = getMultiEventManager().getContainerQuickEvent();
        QMContainerComponent containerComponent = (QMContainerComponent)containerEvent
                .getQMComponentsByName().get(QMContainerComponent.getComponentName());
        // The container's DAO says whether the user is part of the current event.
        MyContainerQuickEventDAO quickEventDao = containerComponent.getMySnapEventDAO();
        String currentEventId = getMultiEventManager().getCurrentQuickEventId();
        QMQuickEvent currentEvent = getMultiEventManager().getCurrentQuickEvent();
        boolean isApartOfEvent = quickEventDao.isMySnapEvent(currentEventId);

        // Check login status of the current event
        if(currentEvent != null && !currentEvent.isFeatureLogin() && isApartOfEvent){

            //Event login: prompt only if the user is not logged into the event
            if(currentEvent.isEventLogin()){
                return !currentEvent.getQMUserManager().getUserLoggedIn();
            }else{
                // Example: a logged-in user with container logon time 200 and event logon time 150
                // is prompted again; with both at 150 the result is false and the flow goes on to
                // database setup.
                return !currentEvent.getQMUserManager().getUserLoggedIn() ||
                        containerEvent.getLastLogonTime(containerEvent.getQMUserManager()
                                .getUserAttendeeId()) > currentEvent.getLastLogonTime(
                                        currentEvent.getQMUserManager().getUserAttendeeId());
            }
        }
        return false;
    }

    /**
     * For an event using container login, the logon is silent when the user is not logged into
     * the event or the container logon is not older than the event logon.
     */
    private boolean isEventSilentLogin(){
        QMContainerQuickEvent containerEvent = getMultiEventManager().getContainerQuickEvent();
        QMQuickEvent currentEvent = getMultiEventManager().getCurrentQuickEvent();

        // Events that do not use container login never get the silent flag.
        if(!currentEvent.isContainerLogin()){
            return false;
        }else{
            // Equal logon times count as silent here, while shouldStart prompts only for a
            // logged-out user or a strictly newer container logon.
            return !currentEvent.getQMUserManager().getUserLoggedIn() || containerEvent.getLastLogonTime(
                    containerEvent.getQMUserManager().getUserAttendeeId()) >=
                    currentEvent.getLastLogonTime(currentEvent.getQMUserManager()
                            .getUserAttendeeId());
        }
    }
    @Override
    public void accept(E e) throws Exception {
        if(shouldStart()){
            // shouldStart has confirmed that the current event is non-null, so it is used here
            // without a check.
            QMQuickEvent currentEvent = getMultiEventManager().getCurrentQuickEvent();
            String currentEventId = getMultiEventManager().getCurrentQuickEventId();

            Intent intent = currentEvent.getQMUserManager().getLogOnView();
            Bundle bundle = new Bundle();
            // When the container is disabled, the log-on screen is told not to show its home
            // affordance.
            if(!getMultiEventManager().getContainerQuickEvent().isContainerEnabled()){
                bundle.putBoolean("setDisplayShowHomeEnabled", false);
            }
            //Mark the logon as silent when it comes through the container
            if(isEventSilentLogin()){
                bundle.putBoolean(QMBundleKeys.SILENT_EVENT_LOGON, true);
            }
            bundle.putString("snapEventAppId", currentEventId);
            // The component id is taken from the log-on view intent itself before the bundle is
            // merged back into it.
            bundle.putString("component_id", intent.getStringExtra("component_id"));
            intent.putExtras(bundle);
            getStartupRunner().startActivityForResult(intent, ID);
        }else{
            getStartupRunner().call(AppStartupEvents.QuickEventSetupDatabasesEvent);
        }
    }
}
