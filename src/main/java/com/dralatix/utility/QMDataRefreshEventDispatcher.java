/*
 * Runs a data update for a quick event and then starts a chain of per-component refresh events on
 * the Otto event bus. triggerUpdates registers a one-shot receiver and then starts the update.
 * Whatever the update's outcome, the receiver unregisters itself and asks postToNextAvailable for
 * the component after Logon. postToNextAvailable walks a fixed successor chain held in static
 * maps. It posts the refresh event of the first configured component it finds and then stops. Both
 * maps are built once when the class loads and are shared by every caller.
 */
package com.dralatix.utility;

import android.util.SparseArray;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.event.QMPostLoginContactExchangeRefreshEvent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.event.QMPostLoginLeadGenerationRefreshEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.event.QMPostLoginBeaconsRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMessagingRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyDocumentsRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyExhibitorsRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyNotesRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginMyScheduleRefreshEvent;
import com.dralatix.conference.logon.event.QMPostLoginQuickMeetingsRefreshEvent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMPostLoginSpeakOutRefreshEvent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.event.QMPostLoginSurveysRefreshEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

public class QMDataRefreshEventDispatcher {

    /**
     * Single shared instance, created eagerly when the class loads and returned by getInstance().
     */
    private static QMDataRefreshEventDispatcher mSingleton = new QMDataRefreshEventDispatcher();

    /**
     * Refresh chain, keyed by the hashCode of a component name, mapping each component to the one
     * refreshed after it. The order is Logon, MySchedule, QuickMeetings, MyNotes, MyDocuments,
     * MyExhibitors, Surveys, Messaging, ContactExchange, LeadGeneration, Speakouts. Speakouts has
     * no successor, so any walk stops there.
     */
    private static SparseArray<String> mUpdateComponentList = new SparseArray<String>() {{
        put(QMLogonComponent.getComponentName().hashCode(), QMMyScheduleComponent.getComponentName());
        put(QMMyScheduleComponent.getComponentName().hashCode(), QMQuickMeetingsComponent.getComponentName());
        put(QMQuickMeetingsComponent.getComponentName().hashCode(), QMMyNotesComponent.getComponentName());
        put(QMMyNotesComponent.getComponentName().hashCode(), QMMyDocumentsComponent.getComponentName());
        put(QMMyDocumentsComponent.getComponentName().hashCode(), QMMyExhibitorsComponent.getComponentName());
        put(QMMyExhibitorsComponent.getComponentName().hashCode(), QMSurveysComponent.getComponentName());
        put(QMSurveysComponent.getComponentName().hashCode(), QMMessagingComponent.getComponentName());
        put(QMMessagingComponent.getComponentName().hashCode(), QMContactExchangeComponent.getComponentName());
        put(QMContactExchangeComponent.getComponentName().hashCode(), QMLeadGenerationComponent.getComponentName());
        put(QMLeadGenerationComponent.getComponentName().hashCode(), QMSpeakoutsComponent.getComponentName());
    }};

    /**
     * Refresh event to post for each component, also keyed by name hashCode. One event object per
     * component is created here and reused for every post. Beacons has an event here but has no
     * place in the chain above.
     */
    private static SparseArray<Object> mUpdateEventList = new SparseArray<Object>() {{
        put(QMMyScheduleComponent.getComponentName().hashCode(), new QMPostLoginMyScheduleRefreshEvent());
        put(QMQuickMeetingsComponent.getComponentName().hashCode(), new QMPostLoginQuickMeetingsRefreshEvent());
        put(QMMyNotesComponent.getComponentName().hashCode(), new QMPostLoginMyNotesRefreshEvent());
        put(QMMyDocumentsComponent.getComponentName().hashCode(), new QMPostLoginMyDocumentsRefreshEvent());
        put(QMMyExhibitorsComponent.getComponentName().hashCode(), new QMPostLoginMyExhibitorsRefreshEvent());
        put(QMSurveysComponent.getComponentName().hashCode(), new QMPostLoginSurveysRefreshEvent());
        put(QMMessagingComponent.getComponentName().hashCode(), new QMPostLoginMessagingRefreshEvent());
        put(QMContactExchangeComponent.getComponentName().hashCode(), new QMPostLoginContactExchangeRefreshEvent());
        put(QMLeadGenerationComponent.getComponentName().hashCode(), new QMPostLoginLeadGenerationRefreshEvent());
        put(QMSpeakoutsComponent.getComponentName().hashCode(), new QMPostLoginSpeakOutRefreshEvent());
        put(QMBeaconsComponent.getComponentName().hashCode(), new QMPostLoginBeaconsRefreshEvent());
    }};

    public static QMDataRefreshEventDispatcher getInstance() {
        return mSingleton;
    }

    /**
     * The receiver is registered before triggerUpdate, so it is already listening if an outcome
     * event is posted during that call.
     */
    public void triggerUpdates(QMQuickEvent qmQuickEvent) {
        if (qmQuickEvent == null) {
            return;
        }
        // start monitoring for completion of update
        QMEventBus.getInstance().register(new DataUpdateReceiver(qmQuickEvent));
        // trigger update
        qmQuickEvent.getDataUpdateManager().triggerUpdate();
    }

    // post the refresh event of the next configured component after the given one
    public void postToNextAvailable(QMQuickEvent qmQuickEvent, QMComponent component) {
        // get next update component
        String nextUpdateComponent = mUpdateComponentList.get(component.getName().hashCode());

        // loop till next update component available that can be refreshed
        while (nextUpdateComponent != null) {

            // Components are looked up by name in this event's component map. A name with no
            // component, or a component that is not configured, is skipped, and the walk moves to
            // that name's successor.
            QMComponent updateComponent = qmQuickEvent.getQMComponentsByName().get(nextUpdateComponent);
            if (updateComponent != null && updateComponent.isConfigured()) {

                // send to next update component
                Object event = mUpdateEventList.get(updateComponent.getName().hashCode());

                // Only the first component that is configured and has an event receives a post, so
                // each call posts at most one event. For example, starting from Logon with
                // MySchedule unconfigured and QuickMeetings configured, the walk logs MySchedule
                // as unavailable and then posts the QuickMeetings event.
                if (event != null) {
                    QL.with(qmQuickEvent.getQMContext(), this).i("sent update event to " + nextUpdateComponent);
                    QMEventBus.getInstance().post(event);

                    // event posted
                    return;
                } else {
                    QL.with(qmQuickEvent.getQMContext(), this).e("couldn't find update event for " + nextUpdateComponent);
                }
            } else {
                QL.with(qmQuickEvent.getQMContext(), this).i("component is not available for update event : " + nextUpdateComponent);
            }

            // attempt to find next update event
            nextUpdateComponent = mUpdateComponentList.get(nextUpdateComponent.hashCode());
        }

        // Reached only when the chain runs out without a post, for example when every later
        // component is unconfigured.
        QL.with(qmQuickEvent.getQMContext(), this).e("couldn't send update event next to " + component.getName());
    }

    /**
     * One-shot bus listener tied to a single update run. All six update outcomes, success or
     * failure, lead to the same handling.
     */
    private final class DataUpdateReceiver {
        private final QMQuickEvent qmQuickEvent;

        public DataUpdateReceiver(QMQuickEvent qmQuickEvent) {
            this.qmQuickEvent = qmQuickEvent;
        }

        @Subscribe
        public void onDataUpdateComplete(OnDataUpdateCompleteEvent event) {
            onDataUpdateTriggered();
        }

        @Subscribe
        public void onDataUpdateFailed(OnDataUpdateFailedEvent event) {
            onDataUpdateTriggered();
        }

        @Subscribe
        public void onDataUpdateNotFound(OnDataUpdateNotFoundEvent event) {
            onDataUpdateTriggered();
        }

        @Subscribe
        public void onDataUpdateAppArchived(OnDataUpdateAppArchivedEvent event) {
            onDataUpdateTriggered();
        }

        @Subscribe
        public void onDataUpdateParseFailed(OnDataUpdateParseFailedEvent event) {
            onDataUpdateTriggered();
        }

        @Subscribe
        public void onDataUpdateCancelled(OnDataUpdateCancelledEvent event) {
            onDataUpdateTriggered();
        }

        /**
         * Unregistering first means the receiver acts only on the first outcome it sees. It then
         * starts the chain after the event's logon component, whatever the outcome was.
         */
        private void onDataUpdateTriggered() {

            // unregister data handlers
            QMEventBus.getInstance().unregister(this);

            // start the refresh chain after the logon component
            postToNextAvailable(qmQuickEvent, qmQuickEvent.getQuickEventComponent().getLogonComponent());
        }
    }
}
