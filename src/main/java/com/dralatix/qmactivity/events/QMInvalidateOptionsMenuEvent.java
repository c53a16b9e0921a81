package com.dralatix.qmactivity.events;

/**
 * Asks the open list fragment to rebuild the options menu.
 */
public class QMInvalidateOptionsMenuEvent {
}
