/*
 * A single callback; the component key lets one listener serve several text fields.
 */
package com.dralatix.qmactivity.detailwidget.listener;

/**
 * Told the text typed in a text-field dialog, with the key of the component the field belongs to.
 */
public interface QMTextFieldWidgetListener {

    void updateText(String componentKey, String text);
}
