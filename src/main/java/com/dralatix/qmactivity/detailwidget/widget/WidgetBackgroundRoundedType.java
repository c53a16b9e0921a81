/*
 * Four corner choices; QMWidget records one and passes it, together with an interactive flag, to
 * the stylesheet to pick a drawable.
 */
package com.dralatix.qmactivity.detailwidget.widget;

/**
 * Which corners of a widget background are rounded; QMStyleSheet.getWidgetBackground maps each to
 * a drawable.
 */
public enum WidgetBackgroundRoundedType {
    none, top, bottom, all
}
