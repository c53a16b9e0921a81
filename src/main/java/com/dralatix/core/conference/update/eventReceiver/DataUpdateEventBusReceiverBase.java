package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.conference.update.events.OnContainerRefreshCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCheckStatusStartEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateForceUpgradeEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.conference.update.events.OnQuickEventProjectModifiedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;

/**
 * Implementation class for DataUpdateEventReceivers that listen to the event bus.
 * The expectation is that employers of this class will override the events with methods annotated with @Subscribe
 */
public abstract class DataUpdateEventBusReceiverBase extends DataUpdateEventReceiverBase {

    /**
     * Constructor - This class requires a QMDBContext to be made to measure the datalifecycle changes
     * @param context - the qmdbcontext
     */
    public DataUpdateEventBusReceiverBase(QMDBContext context) {
        // Every receiver carries the context it was built with, and subclasses compare it against
        // the qmContext carried by incoming events to ignore updates meant for other contexts.
        super(context);
    }

    /**
     * Generic method to override onDataUpdateForceUpgradeEvent(OnDataUpdateForceUpgradeEvent event) to 
     * respond to the forceupgrade event fired from the event bus.
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnDataUpdateForceUpgradeEvent
     */
    public void onDataUpdateForceUpgradeEvent(OnDataUpdateForceUpgradeEvent event) {}

    /**
     * Generic method to override onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) to 
     * respond to the progress update event fired from the event bus.
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnDataUpdateProgressUpdateEvent
     */
    public void onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) {}

    /**
     * Generic method to override onContainerRefreshCompleteEvent(OnContainerRefreshCompleteEvent event) to 
     * respond to the container refresh complete event fired from the event bus.
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnContainerRefreshCompleteEvent
     */
    public void onContainerRefreshCompleteEvent(OnContainerRefreshCompleteEvent event) {}

    /** 
     * Generic method to override onEventProjectModified(OnQuickEventProjectModifiedEvent event) to 
     * respond to the event project modified event fired from the event bus.
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnQuickEventProjectModifiedEvent
     */
    public void onEventProjectModified(OnQuickEventProjectModifiedEvent event) {}

    /** 
     * Generic method to override onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) to 
     * respond to the data update failing being fired from the event bus.  
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnDataUpdateFailedEvent
     */
    public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {}

    /** 
     * Generic method to override onDataUpdateParseFailedEvent(OnDataUpdateParseFailedEvent event) to 
     * respond to the data's unparsibility being fired from the event bus.  
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnDataUpdateParseFailedEvent
     */
    public void onDataUpdateParseFailedEvent(OnDataUpdateParseFailedEvent event) {}

    /** 
     * Generic method to override onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) to 
     * respond to the data update being fired from the event bus.  
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnDataUpdateCompleteEvent
     */
    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {}

    /** 
     * Generic method to override onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) to 
     * respond to the data update not being found being fired from the event bus.  
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnDataUpdateNotFoundEvent
     */
    public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {}

    /** 
     * Generic method to override onDataUpdateCheckStatusEvent(OnDataUpdateCheckStatusStartEvent event) to 
     * respond to the update checking status being fired from the event bus.  
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnDataUpdateCheckStatusStartEvent
     */
    public void onDataUpdateCheckStatusEvent(OnDataUpdateCheckStatusStartEvent event) {}

    /** 
     * Generic method to override onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) to 
     * respond to the update check being cancelled, fired from the event bus.  
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnDataUpdateCancelledEvent
     */
    public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {}

    /** 
     * Generic method to override onDataUpdateArchivedStatusEvent(OnDataUpdateAppArchivedEvent event) to 
     * respond to the archive status signaling the app can't be accessed anymore.  
     * Method will only be called by the bus if the method is annotated with @Subscribe in the overriding class
     * @param event - the OnDataUpdateAppArchivedEvent
     */
    public void onDataUpdateArchivedStatusEvent(OnDataUpdateAppArchivedEvent event) {}
    
    /**
     * Method registers this instance to the event bus
     */
    @Override
    public void registerToListenForEvents() {
        // Otto finds handlers by scanning this object's class for @Subscribe methods, so the empty
        // defaults above are never invoked unless a subclass overrides and annotates them.
        QMEventBus.getInstance().register(this);
    }
    
    /**
     * Method unregisters this instance from the event bus
     */
    @Override
    public void unregisterToListenForEvents() {
        // Must be called before the owning activity goes away; otherwise the bus keeps a reference
        // to this receiver and keeps delivering events to it.
        QMEventBus.getInstance().unregister(this);
    }

}
