/*
 * Adds a text label beside the edit field of QMEditTextWidget, using a
 * QMLeftLabelEditTextDataMapper for both the field data and the label text. The constructor hands
 * the same mapper to the parent's setter and to a field of this class. setupView takes the label
 * view and points the background at R.id.multiTextLayout. styleView and bindView then style the
 * label and fill its text after the parent's own steps.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMLeftLabelEditTextDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * Provides a standard widget reusable throughout the application
 */
public class QMEditTextWithLabelWidget extends QMEditTextWidget {

    protected TextView mLabelText;
    /**
     * Declared with the same name as the parent's field; the constructor stores the mapper in both
     * so parent and subclass code see it.
     */
    protected QMLeftLabelEditTextDataMapper mDataMapper;

    public QMEditTextWithLabelWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, int typeface, QMLeftLabelEditTextDataMapper dataMapper) {
        super(context, qmContext, styleSheet, typeface);

        setDataMapper(dataMapper);
        mDataMapper = dataMapper;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = super.createWidgetViewHolder();
        // Extends the parent's holder, which already has the background and field ids, with this
        // layout's container and label.
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        return viewHolder;
    }

    /**
     * Caches views to improve performance
     * @param view that represents the Row to be setup
     */
    @Override
    public void setupView(View view) {
        super.setupView(view);
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        mLabelText = (TextView) viewHolder.get(R.id.multiTextRow1);
        // Replaces the view the parent took from R.id.layoutBackground, so the background color is
        // applied to multiTextLayout.
        mLayoutBackground = (ViewGroup)viewHolder.get(R.id.multiTextLayout);

    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());

        // label text styling
        if(mDataMapper.getLabelTextStyle() == null){
            TextUtility.setTextStyle(mLabelText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getBodyTextColor(), mTypeface);
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Runs after the parent has bound the field, so the field's text and listeners are already
        // set when the label is filled.
        TextUtility.setText(mLabelText, mDataMapper.getLabelText());
    }

    @Override
    protected int getLayout() {
        // Always this layout; the constructor passes no layout, so mLayout stays 0.
        return R.layout.qm_left_label_edittext_widget;
    }
}
