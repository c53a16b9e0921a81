package com.dralatix.qmactivity.detailwidget.widget.list;

/**
 * Marks the widgets that show the first rows of a list adapter inside a detail section, with a
 * show more/show less expander.
 */
public interface QMBaseListWidgetInterface {
}
