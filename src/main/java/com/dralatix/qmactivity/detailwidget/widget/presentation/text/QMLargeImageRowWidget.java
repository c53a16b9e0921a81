/*
 * Base for rows that show a large image with text, holding the localizer, placeholder drawable,
 * list-layout flag and the typed data object for subclasses. Attaching data stores the object and
 * at once rebuilds the data mapper through the abstract setDataMapper, including once from the
 * constructor. styleView applies a shared look: a centered title, one fixed color on all three
 * text views, sizes from integer resources and a white action view.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public abstract class QMLargeImageRowWidget<DataType extends QMObject> extends QMLargeImageWidget implements QMRowWidgetInterface<DataType> {

    protected Localer mLocaler;
    protected Drawable mPlaceholderDrawable;
    protected DataType mQMObject;
    protected boolean mUseListLayout;

    public QMLargeImageRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext, Localer localer, DataType qmObject, Drawable placeholderDrawable, boolean useListLayout) {
        super(context, qmContext, styleSheet, qPicQMContext);
        mLocaler = localer;
        mPlaceholderDrawable = placeholderDrawable;
        // attachData runs while a subclass object is still being constructed: the subclass's own
        // fields are not yet assigned and mUseListLayout is still false here, so a setDataMapper
        // reached from this call cannot rely on them.
        attachData(qmObject);
        mUseListLayout = useListLayout;
    }

    @Override
    public void attachData(DataType qmObject) {
        mQMObject = qmObject;
        // Each attach rebuilds the mapper at once; subclasses that override attachData without
        // calling this skip that step.
        setDataMapper();
    }

    @Override
    public void setupView(View view){
        super.setupView(view);


    }

    /**
     * Subclasses build the mapper from mQMObject here, and must cope with a null mQMObject.
     */
    protected abstract void setDataMapper();

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextGravity(textView1, Gravity.CENTER_HORIZONTAL);
        // The same fixed opaque color is used for all three text views, independent of the style
        // sheet.
        TextUtility.setTextColor(textView1, Color.parseColor("#FF4B4B4B"));
        TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.normal_text_size));
        TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        TextUtility.setTextColor(textView2, Color.parseColor("#FF4B4B4B"));
        TextUtility.setTextColor(textView3, Color.parseColor("#FF4B4B4B"));
        TextUtility.setTextSize(textView3, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        actionView.setBackgroundResource(R.drawable.bg_opaque_selector);
        actionView.setBackgroundColor(Color.WHITE);
    }

}
