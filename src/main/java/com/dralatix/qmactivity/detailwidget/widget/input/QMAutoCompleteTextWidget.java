/*
 * Wraps an auto-complete text field whose suggestions come from the adapter given at construction,
 * and whose hint, text, focus, enabled state and accessibility text come from the data mapper.
 * createWidgetViewHolder stores the background layout and the field in the view's tag, setupView
 * reads them back, styleView applies colors and the drop-down background, and bindView fills the
 * field. The text getters and setters work on the field directly and do nothing before setupView
 * has run, except isEmpty, which needs the field.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * T must be both a ListAdapter and Filterable, which is what AutoCompleteTextView.setAdapter needs
 * to filter suggestions as the user types.
 */
public class QMAutoCompleteTextWidget<T extends ListAdapter & Filterable> extends QMPresentationWidget {

    protected ViewGroup mLayoutBackground;
    protected AutoCompleteTextView mEditText;

    protected T mAutoCompleterAdapter;
    protected QMAutoCompleteTextWidgetDataMapper mDataMapper;

    public QMAutoCompleteTextWidget(Context mContext, QMContext qmContext, QMStyleSheet mStyleSheet, QPicQMContext qPicContext, T mAutoCompleterAdapter, QMAutoCompleteTextWidgetDataMapper dataMapper) {
        super(mContext, qmContext, mStyleSheet, qPicContext);
        this.mContext = mContext;
        this.mAutoCompleterAdapter = mAutoCompleterAdapter;
        this.mDataMapper = dataMapper;

    }

    public QMAutoCompleteTextWidgetDataMapper getDataMapper() {
        return mDataMapper;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.editText);
        return viewHolder;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);
        ViewHolder viewHolder  = (ViewHolder) getView().getTag();
        if(null != viewHolder){
            mLayoutBackground = (ViewGroup) viewHolder.get(R.id.multiTextLayout);
            mEditText = (AutoCompleteTextView) viewHolder.get(R.id.editText);
        }
        else
        {
            QL.with(qmContext, this).e("ViewHolder should not " +
                            "be null at this point. Please verify createWidgetViewHolder() is " +
                            "implemented and correctly fills the viewHolder in this widget"
            );
        }
    }

    @Override
    protected int getLayout() {
        return com.dralatix.conference13.R.layout.qm_auto_complete_text_widget;
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());
        // With no first-slot style in the mapper, the field gets the title color, the normal size
        // from resources and a plain face, and the hint uses the same color as the text.
        if(getDataMapper().getTextView1Style() == null) {
            TextUtility.setTextColor(mEditText, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(mEditText, mContext.getResources().getInteger(R.integer.normal_text_size));
            TextUtility.setTextTypeFace(mEditText, Typeface.NORMAL);
            TextUtility.setHintTextColor(mEditText, mStyleSheet.getTitleColor());
        } else {
            setTextStyle(mEditText, getDataMapper().getTextView1Style());
        }
        // For a transparent theme the drop-down uses a fixed row color from resources; otherwise
        // it uses the sheet's background color.
        if(mStyleSheet.isThemeTransparent()){
            // Only on exactly API 21 is the background a shape with 5-pixel rounded corners; every
            // other version gets a flat color.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
            {
                GradientDrawable shape =  new GradientDrawable();
                shape.setCornerRadius(5);
                shape.setColor(mContext.getResources().getColor(R.color.bg_generic_content_row));
                mEditText.setDropDownBackgroundDrawable(shape);
            }
            else
            {
                ColorDrawable drawable =  new ColorDrawable(mContext.getResources().getColor(R.color.bg_generic_content_row));
                mEditText.setDropDownBackgroundDrawable(drawable);
            }
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
            {
                GradientDrawable shape =  new GradientDrawable();
                shape.setCornerRadius(5);
                shape.setColor(mStyleSheet.getBackgroundColor());
                mEditText.setDropDownBackgroundDrawable(shape);
            }
            else
            {
                ColorDrawable drawable =  new ColorDrawable(mStyleSheet.getBackgroundColor());
                mEditText.setDropDownBackgroundDrawable(drawable);
            }
        }
    }

    @Override
        public void bindView(View v) {
            // The field's text comes from the mapper's first text slot.
            String text = getDataMapper().getTextView1Data();
            mEditText.setHint(getDataMapper().getEditTextHint());
            mEditText.setText(text);
            // When text was set the cursor moves to its end, e.g. for "Room" to position 4; a null
            // or empty text skips this.
            if(!TextUtils.isEmpty(text)) {
                mEditText.setSelection(mEditText.getText().toString().length());
            }
            mEditText.setAdapter(mAutoCompleterAdapter);
            if (getDataMapper().isEditTextShouldRequestFocus()) {
                mEditText.requestFocus();
            }
            mEditText.setEnabled(getDataMapper().isEditTextIsEnabled());
            mEditText.setContentDescription(getDataMapper().getEditTextContentDescription());
    }


    /**
     * Returns null, not an empty string, when the view has not been set up yet.
     */
    public String getInputText() {
        if(mEditText!=null) {
            return mEditText.getText().toString();
        }
        return null;
    }
    public void setInputText(String text) {
        if(mEditText!=null) {
            mEditText.setText(text);
        }
    }
    /**
     * Adds a text change listener to the input field, if it has been set up.
     */
    public void setTextChangeListener(TextWatcher textWatcher){
        if(mEditText!=null){
            // Watchers are added, not replaced, so calling this twice leaves both active.
            mEditText.addTextChangedListener(textWatcher);
        }
    }
    public boolean isEmpty() {
        // Needs setupView to have run first, as there is no null check here.
        return mEditText.getEditableText().toString().isEmpty();
    }
    public AutoCompleteTextView getEditText() {
        return mEditText;
    }
}
