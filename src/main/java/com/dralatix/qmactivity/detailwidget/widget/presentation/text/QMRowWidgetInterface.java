/*
 * Generic contract for row widgets: adapters hand in the row's model object through attachData
 * before the widget binds its view.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

/**
 * A row widget that shows one model object; list adapters attach the row's object before binding.
 */
public interface QMRowWidgetInterface<DataType> {

    void attachData(DataType data);
}
