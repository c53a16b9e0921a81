/*
 * Carries one text value for a widget, keyed by an id that is fixed at construction, with an
 * optional style and accessibility description. setText and setTextStyle return this so calls can
 * chain, as in new QMTextDataMapper("title", "value").setTextStyle(style).
 * setTextViewContentDescription returns void and must be a separate statement.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

public class QMTextDataMapper extends QMWidgetDataMapper {
    /**
     * No setter exists, so the id given to the constructor stays for the mapper's life.
     */
    private String mId;
    private String mTextData;
    private String mTextViewContentDescription;
    private QMWidgetStyle mTextStyle;

    /**
     * This two-argument form leaves the style null.
     */
    public QMTextDataMapper(String id, String data) {
        this.mId = id;
        this.mTextData = data;
    }

    public QMTextDataMapper(String id, String data, QMWidgetStyle textStyle) {
        this.mId = id;
        this.mTextData = data;
        this.mTextStyle = textStyle;
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mTextData;
    }

    public QMTextDataMapper setText(String textData) {
        this.mTextData = textData;
        return this;
    }

    public QMWidgetStyle getTextStyle() {
        return mTextStyle;
    }

    public QMTextDataMapper setTextStyle(QMWidgetStyle textStyle) {
        this.mTextStyle = textStyle;
        return this;
    }

    public String getTextViewContentDescription() {
        return mTextViewContentDescription;
    }

    public void setTextViewContentDescription(String textViewContentDescription) {
        this.mTextViewContentDescription = textViewContentDescription;
    }
}
