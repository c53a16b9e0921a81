package com.dralatix.conference.myexhibitors.event;

/**
 * Posted on the event bus to have the My Exhibitors component sync the user's exhibitors with the
 * server.
 */
public class QMExhibitorsSyncMyExhibitorEvent {
}
