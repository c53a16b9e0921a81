/*
 * Carries the text and an optional style for a button widget. The style stays null when the
 * one-argument constructor is used, and setWidgetStyle returns the mapper so calls can be chained.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

public class QMButtonWidgetDataMapper extends QMWidgetDataMapper {
    
    private String mText;
    private QMWidgetStyle mWidgetStyle;
    
    public QMButtonWidgetDataMapper(String text){
        this.mText = text;
    }

    public QMButtonWidgetDataMapper(String text, QMWidgetStyle style){
        this.mText = text;
        this.mWidgetStyle = style;
    }
    
    public String getText() {
        return mText;
    }
    
    public void setText(String text) {
        this.mText = text;
    }
    
    public QMWidgetStyle getWidgetStyle() {
        return mWidgetStyle;
    }

    public QMButtonWidgetDataMapper setWidgetStyle(QMWidgetStyle widgetStyle) {
        this.mWidgetStyle = widgetStyle;
        return this;
    }
}
