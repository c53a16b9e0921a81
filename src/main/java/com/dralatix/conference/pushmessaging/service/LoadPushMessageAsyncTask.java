/*
 * Gathers push messages on a background thread from the container event and from every event
 * listed as containered, then hands them to a list shared with the adapter on the main thread.
 * doInBackground first reads the container's own messages. It then loads each containered event,
 * reads that event's messages through the container's push messaging component, and tears the
 * event down. onPostExecute replaces the contents of the caller's list in place, shows or hides
 * the empty view, and has the adapter sort and refresh.
 */
package com.dralatix.conference.pushmessaging.service;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.adapter.PushMessageAdapter;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAO;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Async task to load push messages from the Container QuickEvent and
 * any other QuickEvents that are containered
 */
public class LoadPushMessageAsyncTask extends AsyncTask<Void, Void, List<QMPushMessage>> {

    @SuppressWarnings("unused")
    private static final String TAG = "LoadPushMessageAsyncTask";

    /**
     * The context is held weakly so that a pending task does not keep an activity alive. Once the
     * reference has been cleared, containered events are skipped and the empty view is left alone.
     */
    private WeakReference<Context>     mContextRef;
    private QMMultiEventManager        mMultiEventManager;
    private QMQuickEvent               mContainerQuickEvent;
    /**
     * This list is cleared and refilled in place, never reassigned, so anything else holding the
     * same list object sees the new contents.
     */
    private List<QMPushMessage>        mPushMessageList;
    private PushMessageAdapter         mPushMessageAdapter;

    public LoadPushMessageAsyncTask(Context context,
                                    QMMultiEventManager multiEventManager,
                                    QMQuickEvent containerQuickEvent,
                                    List<QMPushMessage> pushMessageList,
                                    PushMessageAdapter pushMessageAdapter) {
        mContextRef = new WeakReference<>(context);
        mMultiEventManager = multiEventManager;
        mContainerQuickEvent = containerQuickEvent;
        mPushMessageList = pushMessageList;
        mPushMessageAdapter = pushMessageAdapter;
    }

    /**
     * Container messages come first and containered ones follow; the adapter's sortData sets the
     * final order afterwards.
     */
    @Override
    protected List<QMPushMessage> doInBackground(Void... voids) {
        List<QMPushMessage> messages = new ArrayList<>();

        List<QMPushMessage> containerMessages = getContainerNotifications();
        messages.addAll(containerMessages);

        List<QMPushMessage> quickEventMessages = getQuickEventNotifications();
        messages.addAll(quickEventMessages);
        return messages;
    }

    @Override
    protected void onPostExecute(List<QMPushMessage> messages) {
        // This runs on the main thread, so the list and the adapter are changed only there and
        // never from doInBackground.
        mPushMessageList.clear();
        mPushMessageList.addAll(messages);
        // The empty view is decided after the list is refilled; for example, zero messages makes
        // it VISIBLE.
        toggleEmptyListMessage(mPushMessageList.isEmpty());
        mPushMessageAdapter.sortData();
        mPushMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Get a list of notifications for the container quickevent, running
     * on the calling thread.
     * @return List of container notifications
     */
    private List<QMPushMessage> getContainerNotifications() {
        List<QMPushMessage> containerMessages = new ArrayList<>();
        // The push messaging component is looked up by key. When the container event has none, an
        // empty list is returned.
        QMPushMessagingComponent containerComponent = (QMPushMessagingComponent) mContainerQuickEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
        if (containerComponent != null) {
            PushMessageDAO dao = containerComponent.getPushMessageDAO(mContainerQuickEvent);
            containerMessages.addAll(dao.getPushMessageList());
        }
        return containerMessages;
    }

    /**
     * Get a list of notifications for the containered Quickevents, running
     * on the calling thread.
     * @return List of containered Quickevent notifications
     */
    private List<QMPushMessage> getQuickEventNotifications() {
        List<QMPushMessage> containeredMessages = new ArrayList<>();
        Context context = mContextRef.get();
        // The container component is found by name and the push messaging component by key. The
        // context, the container component and the push messaging component must all be present,
        // otherwise no containered messages are loaded.
        QMContainerComponent container = (QMContainerComponent) mContainerQuickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        QMPushMessagingComponent pushMessagingComponent = (QMPushMessagingComponent) mContainerQuickEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
        if (context != null && container != null && pushMessagingComponent != null) {
            MyContainerQuickEventDAOImpl dao = new MyContainerQuickEventDAOImpl(
                    context,
                    mContainerQuickEvent.getQMContext(),
                    mContainerQuickEvent.getQMEventLocaleManager(),
                    mContainerQuickEvent.getDatabaseManager());

            // Each row of the container listing supplies the uuid of one containered event.
            Cursor cursor = dao.getListingData();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String quickEventUuid = cursor.getString(cursor.getColumnIndex("uuid"));
                    // The container maps that uuid to an app id, and the app id and uuid together
                    // form the QMContext used to load the event.
                    String appid = container.getAppIdFromUUID(quickEventUuid);
                    QMQuickEvent quickEvent = mMultiEventManager.loadQuickEvent(context, new QMContext(appid, quickEventUuid));
                    // An event that fails to load comes back null and is skipped, but the loop
                    // still advances to the next row.
                    if (quickEvent != null) {
                        // The container event's push messaging component supplies the DAO for each
                        // containered event.
                        PushMessageDAO dao1 = pushMessagingComponent.getPushMessageDAO(quickEvent);
                        containeredMessages.addAll(dao1.getPushMessageList());
                        // Each loaded event is torn down right after its messages are read, before
                        // the next row is processed.
                        quickEvent.tearDown();
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return containeredMessages;
    }

    private void toggleEmptyListMessage(boolean emptyListVisisibility) {
        Context context = mContextRef.get();
        if (context == null) {
            return;
        }
        // Only a FragmentActivity has its views searched for the empty container; any other
        // context leaves the view unchanged.
        if (context instanceof FragmentActivity) {
            FragmentActivity aContext = (FragmentActivity) context;
            View emptyList = aContext.findViewById(R.id.empty_container);
            // The view is hidden with INVISIBLE rather than GONE, so it still takes up its space
            // in the layout.
            TextUtility.setViewVisibility(emptyList, emptyListVisisibility ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
