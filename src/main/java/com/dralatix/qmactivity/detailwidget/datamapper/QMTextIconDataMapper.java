/*
 * Describes a text field paired with an icon: a final id, the text, a drawable resource id, and an
 * optional label, hint, edit settings and editor-action listener. Only the id, text and icon come
 * through the constructor. The rest are set afterwards through void setters and default to null,
 * false or 0.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.widget.TextView;

public class QMTextIconDataMapper extends QMWidgetDataMapper {
    private final String mId;
    private String mTextData;
    private int mResId;
    private String mTextHint;
    /**
     * false by default, so a mapper is read-only unless setEditable(true) is called.
     */
    private boolean mEditable;
    /**
     * Defaults to 0, which is InputType.TYPE_NULL, until setInputType runs.
     */
    private int mInputType;
    /**
     * Defaults to 0, which is EditorInfo.IME_NULL, until setImeOptions runs.
     */
    private int mImeOptions;
    private String mLabel;
    /**
     * Stored as given; null when no listener was set.
     */
    private TextView.OnEditorActionListener mEditorActionListener;


    /**
     * resId is stored as is; 0 would be Android's null resource id.
     */
    public QMTextIconDataMapper(String id, String data, int resId) {
        this.mId = id;
        this.mTextData = data;
        this.mResId = resId;
    }

    public String getId() {
        return mId;
    }
    public void setImgRes(int resId) {
        this.mResId = resId;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public String getText() {
        return mTextData;
    }

    public void setText(String textData) {
        this.mTextData = textData;
    }

    public String getTextHint() {
        return mTextHint;
    }

    public void setTextHint(String textHint) {
        this.mTextHint = textHint;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean editable) {
        this.mEditable = editable;
    }

    public int getInputType() {
        return mInputType;
    }

    public void setInputType(int inputType) {
        this.mInputType = inputType;
    }

    public int getImgRes() {
        return mResId;
    }
    
    public int getImeOptions() {
        return mImeOptions;
    }
    
    public void setImeOptions(int imeOptions) {
    	this.mImeOptions = imeOptions;
    }
    
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
    	mEditorActionListener = listener;
    }
    
    public TextView.OnEditorActionListener getOnEditorActionListener(){
    	
    	return mEditorActionListener;
    }
}
