/*
 * Ties the unread-message change to the generic badge event by passing the messaging component
 * key, so badge listeners know which component to recount.
 */
package com.dralatix.conference.messaging.event;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.quickstart.configuration.event.QMBadgeHolderChangedEvent;

/**
 * Posted on the event bus when the number of unread messages may have changed, so that the
 * messaging badge and the tab titles recount.
 */
public class QMMessagingNumberUnreadMessagesDidChangeEvent extends QMBadgeHolderChangedEvent {

    public QMMessagingNumberUnreadMessagesDidChangeEvent() {
        super(QMMessagingComponent.getComponentKey());
    }
}
