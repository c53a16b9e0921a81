/*
 * Shows the QMEditTextWidget field in a multi-line layout and colors the R.id.multiTextLayout
 * container with the stylesheet background. setupView points the background at that container,
 * styleView colors it after the parent's styling, and getLayout returns the multi-line layout.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * Provides a standard widget reusable throughout the application
 */
public class QMMultiLineEditTextWidget extends QMEditTextWidget {

    public QMMultiLineEditTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String dataObjectId, String text, int typeface) {
        // Only the typeface is passed on; the parent receives layout 0, and this class overrides
        // getLayout anyway.
        super(context, qmContext, styleSheet, typeface);
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = super.createWidgetViewHolder();
        // Adds the container id to the parent's holder so setupView can read it from the tag.
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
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
        // Replaces the parent's R.id.layoutBackground reference with the multi-line container.
        mLayoutBackground = (ViewGroup)viewHolder.get(R.id.multiTextLayout);
    }

    @Override
    public void styleView() {
        super.styleView();
        // Runs after the parent's styleView, so this container gets the stylesheet background
        // color.
        TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_edittext_multiline_widget;
    }
}
