package com.dralatix.conference.myexhibitors.event;

/**
 * Posted on the event bus when an exhibitor was added to the user's exhibitors.
 */
public class QMExhibitorAddedToMyExhibitorsEvent {
}
