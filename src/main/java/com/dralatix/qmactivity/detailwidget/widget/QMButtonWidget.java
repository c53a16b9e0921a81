/*
 * Shows one Button inflated from qm_button_widget. createWidgetViewHolder records the button view,
 * and setupView reads that holder back from the view's tag into mButton. styleView colours the
 * button and applies narrow-layout params from the data mapper's style. bindView sets the
 * background image, the mapper's text, the content description and the visibility. styleView and
 * bindView both use mButton without a null check, so setupView must have found the holder first.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMButtonWidget<ImageType> extends QMWidget {

    protected QMButtonWidgetDataMapper mDataMapper;
    protected Button mButton;
    /**
     * Image for the button background: bindView treats an Integer as a drawable resource id and
     * applies a Drawable directly. It logs an error for any other type and skips null.
     */
    protected ImageType mButtonButtonImageRsc;
    protected int mButtonBackgroundColour =-1;

    private boolean isPrimary = true;

    public QMButtonWidget(Context context, QMContext qmContext, QMStyleSheet qmStyle, ImageType imageResource) {
        super(context, qmContext, qmStyle);
        mButtonButtonImageRsc = imageResource;
    }

    public QMButtonWidget(Context context, QMContext qmContext, QMStyleSheet qmStyle) {
        this(context, qmContext, qmStyle, 0);
    }

    public QMButtonWidget(Context context, QMContext qmContext, QMStyleSheet qmStyle, int colour){
        // Passes a null image, so bindView leaves the layout's background alone; the colour is
        // stored after the delegated constructor returns.
        this(context,qmContext, qmStyle, null);
        this.mButtonBackgroundColour = colour;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_button_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder holder = new ViewHolder();
        holder.putViewFromParent(getView(), R.id.qmButton);
        return holder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // Expects the base class to have tagged the view with the holder from
        // createWidgetViewHolder. If the tag is missing, an error is logged and mButton is left
        // unassigned.
        ViewHolder holder = (ViewHolder)getView().getTag();
        if(holder != null){
            mButton = (Button)holder.get(R.id.qmButton);
        } else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        // Primary buttons take the stylesheet's header bar colour and the others take the fixed
        // non-primary colour resource; text is white in both cases.
        if(isPrimary) {
            BitmapDrawableUtility.styleButton(mButton, mStyleSheet.getHeaderBarColor());
        } else {
            BitmapDrawableUtility.styleButton(mButton, mContext.getResources().getColor(R.color.bg_non_primary_button_normal));
        }
        TextUtility.setTextColor(mButton, Color.WHITE);

        /**
         * Narrow widgets take their custom size from the style
         */
        QMWidgetStyle style = null;
        // With no mapper, no style, or a style whose narrow flag is off, the button keeps the
        // layout params it got from inflation.
        if(mDataMapper != null) {
            style = mDataMapper.getWidgetStyle();
        }
        if(style != null) {
            if(style.isNarrowWidget) {
                mButton.setLayoutParams(style.layoutParams);
            }
        }
    }
	

    @Override
    public void bindView(View view) {
        if (mButtonButtonImageRsc != null){
            if(mButtonButtonImageRsc instanceof Integer) {
                mButton.setBackgroundResource((Integer)mButtonButtonImageRsc);
            } else if(mButtonButtonImageRsc instanceof Drawable) {
                mButton.setBackgroundDrawable((Drawable)mButtonButtonImageRsc);
            } else {
			    QL.with(qmContext, this).e("The image resource set for QMButtonWidget is not supported.");
            }
        }
        // mDataMapper is dereferenced here without a check, so setDataMapper must be called before
        // the view is bound.
        TextUtility.setText(mButton, mDataMapper.getText());

        mButton.setContentDescription(getContentDescriptor());
        mButton.setVisibility(mVisibility);
        }



    public void setDataMapper(QMButtonWidgetDataMapper dataMapper) {
        mDataMapper = dataMapper;
    }

    /**
     * Attributes intended to set style for button
     */
    public void setPrimary(boolean isPrimary) {
        // Only stores the flag; the button's colour changes the next time styleView runs.
        this.isPrimary = isPrimary;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

	
}
