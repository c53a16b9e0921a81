/*
 * Holds the display data for a widget with two text inputs, each with a label text and label
 * style, an input text and input style, and an enabled flag. Only the first input also carries an
 * object id string. Every member is a plain getter or setter with no checks, so any value,
 * including null, is stored as given. Styles and texts stay null and both enabled flags stay false
 * until their setters are called.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import com.dralatix.qmactivity.detailwidget.datamapper.QMWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

public class QMDoubleInputFieldWidgetDataMapper extends QMWidgetDataMapper {

    private String mInputTextLabel1;
    private QMWidgetStyle mInputTextLabel1Style;
    private String mInputTextLabel2;
    private QMWidgetStyle mInputTextLabel2Style;
    private String mInputText1;
    private QMWidgetStyle mInputText1Style;
    /**
     * Defaults to false, so the first input counts as disabled unless setInputText1IsEnabled(true)
     * is called.
     */
    private boolean mInputText1IsEnabled;
    /**
     * Only the first input has an object id; the second input has no matching field.
     */
    private String mInputText1ObjectId;
    private String mInputText2;
    private QMWidgetStyle mInputText2Style;
    /**
     * Defaults to false like the first input's flag and is set independently of it.
     */
    private boolean mInputText2IsEnabled;

    public String getInputTextLabel1() {
        return mInputTextLabel1;
    }

    public void setInputTextLabel1(String inputTextLabel1) {
        mInputTextLabel1 = inputTextLabel1;
    }

    public QMWidgetStyle getInputTextLabel1Style() {
        return mInputTextLabel1Style;
    }

    public void setInputTextLabel1Style(QMWidgetStyle inputTextLabel1Style) {
        mInputTextLabel1Style = inputTextLabel1Style;
    }

    public String getInputTextLabel2() {
        return mInputTextLabel2;
    }

    public void setInputTextLabel2(String inputTextLabel2) {
        mInputTextLabel2 = inputTextLabel2;
    }

    public QMWidgetStyle getInputTextLabel2Style() {
        return mInputTextLabel2Style;
    }

    public void setInputTextLabel2Style(QMWidgetStyle inputTextLabel2Style) {
        mInputTextLabel2Style = inputTextLabel2Style;
    }

    public String getInputText1() {
        return mInputText1;
    }

    public void setInputText1(String inputText1) {
        mInputText1 = inputText1;
    }

    public String getInputText1ObjectId() {
        return mInputText1ObjectId;
    }

    public void setInputText1ObjectId(String inputText1ObjectId) {
        mInputText1ObjectId = inputText1ObjectId;
    }

    /**
     * The accessor names repeat "Is", giving isInputText1IsEnabled; callers must use the names as
     * they stand.
     */
    public boolean isInputText1IsEnabled() {
        return mInputText1IsEnabled;
    }

    public void setInputText1IsEnabled(boolean inputText1IsEnabled) {
        mInputText1IsEnabled = inputText1IsEnabled;
    }

    public QMWidgetStyle getInputText1Style() {
        return mInputText1Style;
    }

    public void setInputText1Style(QMWidgetStyle inputText1Style) {
        mInputText1Style = inputText1Style;
    }

    public String getInputText2() {
        return mInputText2;
    }

    public void setInputText2(String inputText2) {
        mInputText2 = inputText2;
    }

    public boolean isInputText2IsEnabled() {
        return mInputText2IsEnabled;
    }

    public void setInputText2IsEnabled(boolean inputText2IsEnabled) {
        mInputText2IsEnabled = inputText2IsEnabled;
    }

    public QMWidgetStyle getInputText2Style() {
        return mInputText2Style;
    }

    public void setInputText2Style(QMWidgetStyle inputText2Style) {
        mInputText2Style = inputText2Style;
    }
}
