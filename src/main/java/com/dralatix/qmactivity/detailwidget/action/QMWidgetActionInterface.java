/*
 * Both callbacks are declared to throw Exception, so whoever invokes them has to catch or pass on
 * any failure.
 */
package com.dralatix.qmactivity.detailwidget.action;

import android.view.View;

/**
 * What a widget does when its view is clicked or long-clicked, given the object it acts on.
 */
public interface QMWidgetActionInterface<T> {

    void click(View v, T obj) throws Exception;

    boolean longClick(View v, T obj) throws Exception;
}
