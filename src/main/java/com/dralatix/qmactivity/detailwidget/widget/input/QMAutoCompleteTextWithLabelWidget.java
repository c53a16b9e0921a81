/*
 * Adds a label to the left of the auto-complete field, using a layout that holds both. It keeps
 * the parent's flow but splits the mapper's slots: the first text and style slots go to the label,
 * and the second ones go to the field. The parent's styleView first styles the field from the
 * first slot's style, and this class then restyles it from the second, so the later call wins.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMAutoCompleteTextWithLabelWidget<T extends ListAdapter & Filterable> extends QMAutoCompleteTextWidget<T> {

    public QMAutoCompleteTextWithLabelWidget(Context mContext, QMContext qmContext, QMStyleSheet mStyleSheet, QPicQMContext qPicContext, T mAutoCompleterAdapter, QMAutoCompleteTextWidgetDataMapper dataMapper) {
        super(mContext, qmContext, mStyleSheet, qPicContext, mAutoCompleterAdapter, dataMapper);
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // The parent's setupView reads the field by this id, while the override below reads the
        // label.
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.editText);
        return viewHolder;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);
        ViewHolder viewHolder  = (ViewHolder) getView().getTag();
        if(null != viewHolder){
            // textView1 is an inherited field, set here to the label.
            textView1 = (TextView) viewHolder.get(R.id.multiTextRow1);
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
        return R.layout.qm_left_label_auto_complete_text_widget;
    }

    @Override
    public void styleView() {
        // Parent styling runs first, and the settings below then override its choices for the
        // field.
        super.styleView();
        if(mDataMapper.getTextView1Style() == null) {
            // By default the label text is right-aligned toward the field and the field's text is
            // left-aligned, both centered vertically.
            TextUtility.setTextGravity(textView1, Gravity.END | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(textView1, mStyleSheet.getDefaultTextSize());
        } else {
            setTextStyle(textView1, mDataMapper.getTextView1Style());
        }

        if(mDataMapper.getTextView2Style() == null) {
            TextUtility.setTextGravity(mEditText, Gravity.START | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(mEditText, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(mEditText, mStyleSheet.getDefaultTextSize());
        } else {
            setTextStyle(mEditText, mDataMapper.getTextView2Style());
        }

        // The whole row, not only the field, gets the sheet's background color.
        getView().setBackgroundColor(mStyleSheet.getBackgroundColor());

    }

    @Override
    public void bindView(View v) {

        // Unlike the parent, the first slot feeds the label and the second slot the field text;
        // the rest of the binding follows the parent.
        String multiTextStyleDefaultTextRow1Text = getDataMapper().getTextView1Data();
        TextUtility.setText(textView1, multiTextStyleDefaultTextRow1Text);

        String text = getDataMapper().getTextView2Data();

        mEditText.setHint(getDataMapper().getEditTextHint());
        mEditText.setText(text);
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
}
