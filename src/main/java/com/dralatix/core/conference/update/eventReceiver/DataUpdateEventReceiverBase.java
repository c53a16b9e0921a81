package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.data.QMDBContext;

/**
 * Base class to handle all the data update event base logic
 */
public abstract class DataUpdateEventReceiverBase {

    /**
     * Set once in the constructor and never reassigned, so the context a receiver filters on is
     * fixed for its lifetime.
     */
    private QMDBContext mDBContext;

    /**
     * Constructor - This class requires a QMDBContext to be made to measure the datalifecycle changes.
     * @param context - the qmdbcontext
     */
    public DataUpdateEventReceiverBase(QMDBContext context) {
        // A null context is not rejected here, but subclasses call equals on it and would then
        // throw on the first event.
        this.mDBContext = context;
    }

    /**
     * Method to get the QMDBContext associated with this receiver. 
     * @return QMDBContext - the qmdbcontext to measure the data lifecycle changes.
     */
    public QMDBContext getDBContext() {
        return mDBContext;
    }
    
    /**
     * Tells this receiver to register for listening
     */
    public abstract void registerToListenForEvents();
    
    /**
     * Tells this receiver to unregister from listening
     */
    public abstract void unregisterToListenForEvents();
    
}
