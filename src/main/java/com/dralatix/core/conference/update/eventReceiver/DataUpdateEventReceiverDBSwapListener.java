package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;

import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.squareup.otto.Subscribe;

/**
 * DataUpdateEventReceiver that swaps this app's database after a full update if necessary.
 */
public class DataUpdateEventReceiverDBSwapListener extends DataUpdateEventBusReceiverBase {

    Activity mActivity;
    QMDatabaseManager mDatabaseManager;

    /**
     * Constructor
     * @param activity - activity that will handle logic elements in this class
     * @param databaseManager - the database manager to swap this class's databases if necessary
     * @param context - the context whose full updates trigger the swap
     */
    public DataUpdateEventReceiverDBSwapListener(Activity activity,QMDatabaseManager databaseManager,QMDBContext context) {
        super(context);
        this.mActivity = activity;
        this.mDatabaseManager = databaseManager;
    }
    
    /**
     * {@inheritDoc}
     * 
     * Method called by the event bus. Swaps databases if a timestamp is available after a full update.
     */
    @Override
    @Subscribe
    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
        // Only a full update for this receiver's own context triggers a swap; incremental updates
        // and other contexts leave the database alone.
        if(DataUpdateCheckUpdateType.full.equals(event.updateType)&&this.getDBContext().equals(event.qmContext)) {
            // The swap is posted to the UI thread because the bus may deliver on whichever thread
            // posted the event.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDatabaseManager.swapDatabaseIfTimestampAvailable(getDBContext());
                }
            });
        }
    }
}
