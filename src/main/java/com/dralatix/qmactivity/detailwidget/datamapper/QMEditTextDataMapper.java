/*
 * Adds editing settings to text widget data: a hint, editability, focus and cursor placement,
 * password masking, IME options and input type, plus an editor action listener and a text watcher.
 * The mapper only stores these values for a widget to read. The listeners are held here, not
 * registered, so they take effect only where a widget applies them.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.text.InputType;
import android.text.TextWatcher;
import android.widget.TextView;

public class QMEditTextDataMapper extends QMTextDataMapper {
    private String mTextHint;
    /**
     * Fixed at construction with no setter, so editability cannot change after the mapper is
     * built.
     */
    private boolean mIsEditable;
    private boolean mTextShouldRequestFocus;
    private boolean mIsPasswordMasked;
    private boolean mShouldDefaultCursorToStart;
    private TextView.OnEditorActionListener mEditorActionListener;
    /**
     * Left at 0 unless setImeOptions is called, whereas mInputType gets a non-zero default in the
     * constructor.
     */
    private int mImeOptions;
    private TextWatcher mTextWatcher;
    private int mInputType;

    public QMEditTextDataMapper(String id, String text, String textHint) {
        // The three-argument form makes the field editable by default.
        this(id, text, textHint, true);
    }

    public QMEditTextDataMapper(String id, String text, String textHint, boolean isEditable) {
        super(id, text);

        this.mTextHint = textHint;
        this.mIsEditable = isEditable;
        // Input type starts as plain text rather than 0, which would mean no input class. Password
        // masking is a separate flag and does not change this value.
        this.mInputType = InputType.TYPE_CLASS_TEXT;
    }

    public String getTextHint() {
        return this.mTextHint;
    }

    public void setTextHint(String textHint) {
        this.mTextHint = textHint;
    }

    public boolean getIsEditable() {
        return this.mIsEditable;
    }

    public boolean isTextShouldRequestFocus() {
        return this.mTextShouldRequestFocus;
    }

    public void setTextShouldRequestFocus(boolean shouldRequestFocus) {
        this.mTextShouldRequestFocus = shouldRequestFocus;
    }

    public void setPasswordMasked(boolean shouldMask) {
        this.mIsPasswordMasked = shouldMask;
    }

    public boolean isPasswordMasked() {
        return mIsPasswordMasked;
    }

    public boolean shouldDefaultCursorAtStart() {
        return mShouldDefaultCursorToStart;
    }

    public void setShouldDefaultCursorToStart(boolean mShouldDefaultCursorToStart) {
        this.mShouldDefaultCursorToStart = mShouldDefaultCursorToStart;
    }

    public void setImeOptions(int imeOptions) {
        this.mImeOptions = imeOptions;
    }

    public int getImeOptions() {
        return mImeOptions;
    }

    public void setInputType(int inputType) {
        this.mInputType = inputType;
    }

    public int getInputType() {
        return this.mInputType;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        this.mEditorActionListener = listener;
    }

    public TextView.OnEditorActionListener getOnEditorActionListener() {
        return this.mEditorActionListener;
    }

    public void setTextChangeListener(TextWatcher listener) {
        this.mTextWatcher = listener;
    }

    public TextWatcher getTextChangeListener() {
        return this.mTextWatcher;
    }
}
