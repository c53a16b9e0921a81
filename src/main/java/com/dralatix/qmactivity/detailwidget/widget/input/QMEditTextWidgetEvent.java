/*
 * Event that carries one flag: whether an edit text widget now holds no text. Subscribers compare
 * it to decide what to enable.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

/**
 * Posted on the RxBus when an edit text widget's text becomes empty or non-empty, so screens can
 * enable or disable their send buttons.
 */
public class QMEditTextWidgetEvent {
    /**
     * true when the text has just become empty, false when it has just become non-empty.
     */
    public final boolean isTextEmpty;

    public QMEditTextWidgetEvent(boolean isTextEmpty) {
        this.isTextEmpty = isTextEmpty;
    }
}
