/*
 * Adds a label text and an optional label style to edit text data. Both stay null until their
 * setters are called. The field is always built editable through the three-argument parent
 * constructor.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

public class QMLeftLabelEditTextDataMapper extends QMEditTextDataMapper {

    private String mLabelText;
    private QMWidgetStyle mLabelTextStyle;

    public QMLeftLabelEditTextDataMapper(String id, String text, String textHint) {
        super(id, text, textHint);
    }

    public String getLabelText() {
        return mLabelText;
    }

    public void setLabelText(String mLabelText) {
        this.mLabelText = mLabelText;
    }

    public QMWidgetStyle getLabelTextStyle() {
        return mLabelTextStyle;
    }

    public void setLabelTextStyle(QMWidgetStyle labelTextStyle) {
        this.mLabelTextStyle = labelTextStyle;
    }
}
