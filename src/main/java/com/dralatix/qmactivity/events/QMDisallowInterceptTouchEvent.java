package com.dralatix.qmactivity.events;

/**
 * Posted while a map inside a scrolling screen is touched, so the parent stops intercepting the
 * gesture.
 */
public class QMDisallowInterceptTouchEvent {
}
