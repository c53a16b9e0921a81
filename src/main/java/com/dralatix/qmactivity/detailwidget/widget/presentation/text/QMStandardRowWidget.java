/*
 * Common base for rows that show one data object. It holds the object and, on each bind, asks the
 * subclass to build a data mapper from it before the text block base binds the views. styleView
 * gives a default size, color, gravity and weight only to the text rows that the mapper left
 * without a style. It then picks a row background from the style sheet and the device maker.
 * Subclasses supply setDataMapper and may replace the layout.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public abstract class QMStandardRowWidget<DataType extends QMObject>
        extends QMSmartTextBlockWidget implements QMRowWidgetInterface<DataType> {

    protected DataType mQMObject;

    public QMStandardRowWidget(Context context, QMContext qmContext, QMStyleSheet qStyleSheet, QPicQMContext qPicQMContext) {
        super(context, qmContext, qStyleSheet, qPicQMContext);
    }

    public QMStandardRowWidget(Context context, QMContext qmContext, QMStyleSheet qStyleSheet, QPicQMContext qPicQMContext, DataType data) {
        this(context, qmContext, qStyleSheet, qPicQMContext);
        // Attaches the data right away, so a subclass's setDataMapper can read mQMObject on the
        // first bind.
        attachData(data);
    }

    protected QMStandardRowWidget() {
        super();
    }

    @Override
    public void attachData(DataType data) {
        this.mQMObject = data;
    }

    public DataType getData() {
        return mQMObject;
    }

    @Override
    public void bindView(View view) {
        // Runs before super.bindView so the subclass's mapper is in place when the base binds;
        // because it runs on every bind, data swapped in by attachData shows on the next bind.
        setDataMapper();
        super.bindView(view);
    }

    @Override
    protected void showSectionContent(boolean isShowing) {
        widgetLayout.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void styleView() {
        super.styleView();
        // A null style means the mapper gave none for that row, so these defaults apply; when the
        // mapper gives a style, the row is left as the base styled it.
        if(null == dataMapper.getTextView1Style()) {
            TextUtility.setTextGravity(textView1, Gravity.START | Gravity.LEFT);

            if (null != mStyleSheet) {
                TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
            }
            TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.normal_text_size));
        }
        if(null == dataMapper.getTextView2Style()) {
            TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.subtitle_text_size));
            TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
        }
        if(null == dataMapper.getTextView3Style()) {
            TextUtility.setTextSize(textView3, mContext.getResources().getInteger(R.integer.subtitle_text_size));
        }

        // A transparent theme clears the background and uses the transparent selector. Any other
        // theme uses the opaque selector, except on devices whose manufacturer string is exactly
        // "HTC", which get the style sheet's background color instead.
        if(mStyleSheet != null && mStyleSheet.isThemeTransparent()) {
            widgetBackground.setBackgroundColor(Color.TRANSPARENT);
            widgetLayout.setBackgroundResource(R.drawable.bg_transparent_selector);
        } else if(!TextUtils.equals(Build.MANUFACTURER, "HTC")) {
            widgetLayout.setBackgroundResource(R.drawable.bg_opaque_selector);
        } else if(mStyleSheet != null){
            widgetBackground.setBackgroundColor(mStyleSheet.getBackgroundColor());
        }
    }

    public View getRightActionView() {
        return rightMenuView;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_row_widget;
    }

    /**
     * Subclasses build a mapper from mQMObject here and pass it on through setDataMapper(mapper);
     * it is called at the start of every bindView.
     */
    public abstract void setDataMapper();
}
