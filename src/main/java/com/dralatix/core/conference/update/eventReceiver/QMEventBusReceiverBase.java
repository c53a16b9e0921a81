package com.dralatix.core.conference.update.eventReceiver;

/**
 * Base of the receivers an activity switches on and off together: each registers itself on the
 * event bus to get its @Subscribe methods called, and unregisters when told.
 */
public abstract class QMEventBusReceiverBase {

    /**
     * Tells this receiver to register for listening
     */
    public abstract void registerToListenForEvents();

    /**
     * Tells this receiver to unregister from listening
     */
    public abstract void unregisterToListenForEvents();
}
