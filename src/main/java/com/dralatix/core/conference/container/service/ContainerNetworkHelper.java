/*
 * Every call here is asynchronous: the result, whether an event list, one event or a yes-or-no
 * password answer, arrives later through the QMCallback passed as the first argument.
 */
package com.dralatix.core.conference.container.service;

import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.core.data.model.QMContainerQuickEvent;

import java.util.ArrayList;

/**
 * The container's calls about events: search, lookup by id or URL, and event password checks.
 */
public interface ContainerNetworkHelper {

    void getEventsByString(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String searchString);

    /**
     * Takes any number of event ids, and the callback receives them all in one list.
     */
    void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> callback, String... eventIds);

    void getEventSynopsis(QMCallback<QMContainerQuickEvent> callback, String eventId);

    void getEventInfo(QMCallback<QMContainerQuickEvent> callback, String url);

    /**
     * The password is passed as plain text, and the callback receives a Boolean for the check.
     */
    void verifyEventPassword(QMCallback<Boolean> callback, String eventId, String plainTextPassword);
}
