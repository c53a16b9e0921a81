/*
 * Turns data update status calls into events posted on the shared event bus, so listeners such as
 * the update manager can react without holding a reference to the updater. Each notify method
 * except the container refresh pairs the current app id with a locale in a QMDBContext. It then
 * posts one event carrying that context, plus any progress value, update type or exception.
 * Receivers match on the context, so the locale passed in must be the one the update ran for.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.events.OnContainerRefreshCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCheckStatusStartEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateForceUpgradeEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.conference.update.events.OnQuickEventProjectModifiedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMContextProvider;

public class DataUpdateStatusReporterImpl implements DataUpdateStatusReporter {

    private QMContextProvider mQPContextProvider;

    public DataUpdateStatusReporterImpl(QMContextProvider contextProvider) {
        this.mQPContextProvider = contextProvider;
    }

    @Override
    public void notifyCheckUpdateStatus(String localeId) {
        QMDBContext qpdbContext = getQPDBContext(localeId);
        OnDataUpdateCheckStatusStartEvent event = new OnDataUpdateCheckStatusStartEvent(qpdbContext);
        getEventBusInstance().post(event);
    }

    /**
     * Protected so a subclass can supply a different bus instead of the shared instance.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    @Override
    public void notifyQuickEventProjectModified() {
        // Unlike the other notify methods, this one takes no locale and uses whichever locale is
        // selected at the time of the call.
        QMDBContext qpdbContext = getQPDBContext(mQPContextProvider.getQMLocaleAccessor().getSelectedLocale());
        OnQuickEventProjectModifiedEvent event = new OnQuickEventProjectModifiedEvent(qpdbContext);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyUpdateProgress(String localeId, int percentComplete) {
        QMDBContext qpdbContext = getQPDBContext(localeId);
        // The percentage is passed through unchanged; no range check is made here.
        OnDataUpdateProgressUpdateEvent event = new OnDataUpdateProgressUpdateEvent(qpdbContext, percentComplete);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyUpdateCancelled(String localeId) {
        QMDBContext qpdbContext = getQPDBContext(localeId);
        OnDataUpdateCancelledEvent event = new OnDataUpdateCancelledEvent(qpdbContext);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyUpdateComplete(String localeId, DataUpdateCheckUpdateType updateType) {
        QMDBContext qpdbContext = getQPDBContext(localeId);
        OnDataUpdateCompleteEvent event = new OnDataUpdateCompleteEvent(qpdbContext, updateType);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyUpdateFailed(String localeId, Exception updateFailedException) {
        QMDBContext qpdbContext = getQPDBContext(localeId);
        OnDataUpdateFailedEvent event = new OnDataUpdateFailedEvent(qpdbContext, updateFailedException);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyUpdateNotFound(String localeId) {
        QMDBContext qpdbContext = getQPDBContext(localeId);
        OnDataUpdateNotFoundEvent event = new OnDataUpdateNotFoundEvent(qpdbContext);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyArchivedStatus(String localeId) {
        QMDBContext qpdbContext = getQPDBContext(localeId);
        OnDataUpdateAppArchivedEvent event = new OnDataUpdateAppArchivedEvent(qpdbContext);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyForceUpgrade(String localeId) {
        QMDBContext qpdbContext = getQPDBContext(localeId);
        OnDataUpdateForceUpgradeEvent event = new OnDataUpdateForceUpgradeEvent(qpdbContext);
        getEventBusInstance().post(event);
    }

    @Override
    public void notifyContainerRefreshComplete() {
        // Posted without a QMDBContext, so listeners cannot tell from the event which app or
        // locale it concerns.
        getEventBusInstance().post(new OnContainerRefreshCompleteEvent());
    }

    /**
     * The app id is read from the context provider on every call rather than stored, so each event
     * carries the app that is current when it is posted; app id "42" with locale "en" gives a
     * context holding exactly those two values.
     */
    protected QMDBContext getQPDBContext(String localeId) {
        return new QMDBContext(mQPContextProvider.getQMContext().getAppId(), localeId);
    }

}
