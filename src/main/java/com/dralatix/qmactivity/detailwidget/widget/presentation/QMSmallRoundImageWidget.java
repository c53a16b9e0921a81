/*
 * Shows one image cropped to a circle, taken from a String, Uri or Integer given at construction.
 * setupView caches three image views from the holder. bindView chooses a loader call by the
 * runtime type of the stored value and sends the result only to the row image view. styleView does
 * nothing.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSmallRoundImageWidget<T> extends QMWidget {

    private QPicQMContext mQPicContext;

    /**
     * The type parameter is unconstrained; bindView sorts out the concrete type at runtime.
     */
    private T imageResouce;
    /**
     * Resource id passed to the loader as the placeholder for every source type.
     */
    private int imagePlaceholderResId;

    private ImageView rowRemoveButton;
    private ImageView rowImageView;
    private ImageView rowMessageButton;

    public QMSmallRoundImageWidget(Context mContext, QMContext qmContext, QMStyleSheet qmStyleSheet,
                                   QPicQMContext qPicContext, T imageResouce, int imageViewPlaceholder) {
        super(mContext, qmContext, qmStyleSheet);
        this.mQPicContext = qPicContext;
        this.imageResouce = imageResouce;
        this.imagePlaceholderResId = imageViewPlaceholder;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder holder = new ViewHolder();

        // setupView fetches each of these ids again, so the layout must contain all three.
        holder.putViewFromParent(getView(), R.id.rowRemove);
        holder.putViewFromParent(getView(), R.id.rowImage);
        holder.putViewFromParent(getView(), R.id.rowMessageButton);

        return holder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        ViewHolder layoutViewHolder = (ViewHolder) getView().getTag();
        // When the tag holds no holder, only an error is logged and the views stay null.
        if (layoutViewHolder != null) {
            rowRemoveButton = (ImageView) layoutViewHolder.get(R.id.rowRemove);
            rowImageView = (ImageView) layoutViewHolder.get(R.id.rowImage);
            rowMessageButton = (ImageView) layoutViewHolder.get(R.id.rowMessageButton);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {

    }

    @Override
    public void bindView(View view) {
        // A String goes to the string load and a Uri to the Uri load, while an Integer is unboxed
        // and loaded as a resource id; any other type, or null, loads nothing.
        if(imageResouce instanceof String){
            mQPicContext.with(mContext).load((String)imageResouce)
                    .placeholder(imagePlaceholderResId)
                    .transform(new CropCircleTransformation())
                    .into(rowImageView);
        }
        else if(imageResouce instanceof Uri){
            mQPicContext.with(mContext).load((Uri)imageResouce)
                    .placeholder(imagePlaceholderResId)
                    .transform(new CropCircleTransformation())
                    .into(rowImageView);
        }
        else if(imageResouce instanceof Integer){
            mQPicContext.with(mContext).load(((Integer) imageResouce).intValue())
                    .placeholder(imagePlaceholderResId)
                    .transform(new CropCircleTransformation())
                    .into(rowImageView);
        }
    }

    @Override
    protected int getLayout() {
        // This layout must provide the remove, image and message-button ids.
        return R.layout.qm_small_round_image_widget;
    }

}
