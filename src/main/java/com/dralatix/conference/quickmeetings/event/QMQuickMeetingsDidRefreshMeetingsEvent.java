/*
 * The constructor passes the quick meetings component key to the badge event base, so badge
 * holders can tell which component's count may have changed.
 */
package com.dralatix.conference.quickmeetings.event;

import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.quickstart.configuration.event.QMBadgeHolderChangedEvent;

/**
 * Posted on the event bus after the user's meetings were refreshed; the badge of the quick
 * meetings component may have changed.
 */
public class QMQuickMeetingsDidRefreshMeetingsEvent extends QMBadgeHolderChangedEvent {

    public QMQuickMeetingsDidRefreshMeetingsEvent() {
        super(QMQuickMeetingsComponent.getComponentKey());
    }
}
