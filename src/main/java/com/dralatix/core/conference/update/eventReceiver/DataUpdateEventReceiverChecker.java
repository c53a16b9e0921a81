package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateForceUpgradeEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.squareup.otto.Subscribe;

/**
 * DataUpdateEventReceiver to check for event bus events that require sending the user
 * to the MandatoryUpdateActivity.
 */
public class DataUpdateEventReceiverChecker extends DataUpdateEventBusReceiverBase {

    private QMActionBarFragmentActivity mActivity;

    /**
     * Constructor
     * @param activity 
     * @param context
     */
    public DataUpdateEventReceiverChecker(Activity activity,QMDBContext context) {
        super(context);
        // The cast fails at construction, not at event time, if the activity is not a
        // QMActionBarFragmentActivity; it is needed for getMultiEventManager below.
        this.mActivity = (QMActionBarFragmentActivity)activity;
    }

    /**
     * {@inheritDoc}
     *
     * Registers this event listener to the QMEventBus
     */
    @Override
    public void registerToListenForEvents() {
        QMEventBus.getInstance().register(this);
    }
    
    /**
     * {@inheritDoc}
     *
     * Unregisters this event listener from the QMEventBus
     */
    @Override
    public void unregisterToListenForEvents() {
        QMEventBus.getInstance().unregister(this);
    }


    /**
     * {@inheritDoc}
     *
     * Method called by the event bus. Starts MandatoryUpdateActivity and finishes the current activity.
     */
    @Override
    @Subscribe
    public void onDataUpdateArchivedStatusEvent(OnDataUpdateAppArchivedEvent event) {
        // Unlike the other receivers this one does not filter on the event's context, so an
        // archive event for any context sends the user away.
        Intent intent = new Intent(mActivity,MandatoryUpdateActivity.class);
        Bundle extras = new Bundle();
        extras.putString("snapEventAppId",mActivity.getMultiEventManager().getContainerAppId());
        intent.putExtras(extras);
        // NEW_TASK with CLEAR_TOP clears the activities above the mandatory screen, and the
        // current one is finished next, so the user cannot navigate back into the archived app.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * {@inheritDoc}
     * 
     * Method called by the event bus. Starts MandatoryUpdateActivity and finishes the current activity.
     */
    @Override
    @Subscribe
    public void onDataUpdateForceUpgradeEvent(OnDataUpdateForceUpgradeEvent event) {
        // Same flow as the archived case; both pass the container app id under "snapEventAppId"
        // for the mandatory screen to read.
        Intent intent = new Intent(mActivity,MandatoryUpdateActivity.class);
        Bundle extras = new Bundle();
        extras.putString("snapEventAppId",mActivity.getMultiEventManager().getContainerAppId());
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

}
