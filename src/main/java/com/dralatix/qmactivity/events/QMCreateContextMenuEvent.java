/*
 * Bus event that pairs a bound recycler row widget with the id of the object it shows.
 */
package com.dralatix.qmactivity.events;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

/**
 * Posted when a recycler row has been bound, so the list fragment can build that row's overflow
 * menu for the object shown.
 */
public class QMCreateContextMenuEvent {
    public final QMWidget widget;
    /**
     * The id of the object whose menu the fragment builds for this row.
     */
    public final String objectId;

    public QMCreateContextMenuEvent(QMWidget widget, String objectId) {
        this.widget = widget;
        this.objectId = objectId;
    }
}
