package com.dralatix.qmactivity.events;

/**
 * Posted after a list item was deleted, so the open list reloads.
 */
public class QMDeleteItemEvent {
}
