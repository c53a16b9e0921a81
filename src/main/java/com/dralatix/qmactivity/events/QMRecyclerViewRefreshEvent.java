/*
 * Event object describing what a recycler-view screen should refresh: a widget, one position, a
 * position with a count, or only an options-menu invalidation. Each constructor sets just its own
 * fields and leaves the rest at their defaults.
 */
package com.dralatix.qmactivity.events;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

public class QMRecyclerViewRefreshEvent {
    public QMWidget widget;
    /**
     * -1 is kept whenever the chosen constructor supplies no position, and the same holds for
     * count below.
     */
    public int position = -1;
    public int count = -1;
    public boolean invalidateOptionsMenu = false;

    public QMRecyclerViewRefreshEvent() {}

    public QMRecyclerViewRefreshEvent(int position) {
        this.position = position;
    }

    public QMRecyclerViewRefreshEvent(int position, int count) {
        this.position = position;
        this.count = count;
    }

    public QMRecyclerViewRefreshEvent(QMWidget widget) {
        this.widget = widget;
    }

    public QMRecyclerViewRefreshEvent(boolean invalidateOptionsMenu) {
        this.invalidateOptionsMenu = invalidateOptionsMenu;
    }

    public QMRecyclerViewRefreshEvent(int position, boolean invalidateOptionsMenu) {
        // Reuses the single-position constructor, then adds the menu flag.
        this(position);
        this.invalidateOptionsMenu = invalidateOptionsMenu;
    }

}
