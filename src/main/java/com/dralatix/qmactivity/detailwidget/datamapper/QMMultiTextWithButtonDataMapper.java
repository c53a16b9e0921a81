/*
 * Extends the multi-text mapper with two getters that each wrap one entry of the inherited data
 * table in a QMButtonWidgetDataMapper. A new button mapper is built on every call rather than
 * cached.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

import java.util.Hashtable;

public class QMMultiTextWithButtonDataMapper extends QMMultiTextDataMapper {

    public QMMultiTextWithButtonDataMapper(Hashtable<String, String> dataTable) {
        super(dataTable);
    }

    public QMMultiTextWithButtonDataMapper(Hashtable<String, String> dataTable, Hashtable<String, QMWidgetStyle> styleTable) {
        super(dataTable, styleTable);
    }

    public QMMultiTextWithButtonDataMapper(Hashtable<String, String> dataTable, Hashtable<String, QMWidgetStyle> styleTable, Hashtable<String, String> contentDescriptionTable) {
        super(dataTable, styleTable, contentDescriptionTable);
    }

    /**
     * Reads the "Text5" entry through the inherited getData; the "Text6" getter below works the
     * same way.
     */
    public QMButtonWidgetDataMapper getScanQRDataMapper() {
    	return new QMButtonWidgetDataMapper(getData("Text5"));
    }
    
    public QMButtonWidgetDataMapper getShowQRDataMapper() {
    	return new QMButtonWidgetDataMapper(getData("Text6"));
    }    
}
