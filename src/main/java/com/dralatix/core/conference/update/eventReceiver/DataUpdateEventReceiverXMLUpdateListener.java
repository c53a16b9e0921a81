package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.squareup.otto.Subscribe;

/**
 * DataUpdateEventReceiver that re-parses the app's XML services after a data update completes.
 */
public class DataUpdateEventReceiverXMLUpdateListener extends DataUpdateEventBusReceiverBase {

    Activity mActivity;
    QMMultiEventManager mEventManager;
    /**
     * Kept separately from the base class database context because reparseXMLServices takes a
     * QMContext.
     */
    QMContext mQMContext;

    /**
     * Constructor
     * @param activity - activity that will handle logic elements in this class
     * @param eventManager - the event manager that holds the components that parse xml
     * @param dbContext - context to pass to the base
     * @param qmContext - context used when re-parsing the xml services
     */
    public DataUpdateEventReceiverXMLUpdateListener(Activity activity,QMMultiEventManager eventManager,QMDBContext dbContext,QMContext qmContext) {
        super(dbContext);
        this.mActivity = activity;
        this.mEventManager = eventManager;
        this.mQMContext = qmContext;
    }

    /**
     * {@inheritDoc}
     * 
     * Method called by the event bus. Method causes the XML services to be re-parsed after an update.
     */
    @Override
    @Subscribe
    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
        // No update type or context check is made, so every completed update from any context
        // re-parses the XML services with the context given at construction.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEventManager.reparseXMLServices(mActivity, mQMContext);
            }
        });
    }
}
