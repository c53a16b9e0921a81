/*
 * Shows a single picture with a caption, built on the image list and image loader of its parent.
 * createWidgetViewHolder records the caption and picture views, setupView reads them back from the
 * view's tag, and bindView then loads the first image of the list and sets the caption. styleView
 * only colors the caption from the style sheet.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

@Deprecated
public class QMImageViewerWidget extends QMMultiImageWidget {

  private TextView mCaptionTextView;
  private ImageView photoImageView;

  public QMImageViewerWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext) {
    super(context, qmContext, styleSheet, qPicContext);
  }

  @Override
  public ViewHolder createWidgetViewHolder() {
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.putViewFromParent(getView(), R.id.photoCaptionTextView);
    viewHolder.putViewFromParent(getView(), R.id.picture);
    return viewHolder;
  }


  @Override
  public void setupView(View v) {
    super.setupView(v);
    // The holder comes from the view tag, so this relies on createWidgetViewHolder having stored
    // both ids; if the tag is missing the fields stay null and an error is logged instead of
    // throwing.
    ViewHolder viewHolder = (ViewHolder) getView().getTag();
    if (viewHolder != null) {
      mCaptionTextView = (TextView) viewHolder.get(R.id.photoCaptionTextView);
      photoImageView = (ImageView) viewHolder.get(R.id.picture);
    } else {
      QL.with(qmContext, this).e("ViewHolder should not " +
                      "be null at this point. Please verify createWidgetViewHolder() is " +
                      "implemented and correctly fills the viewHolder in this widget"
      );
    }
  }

  @Override
  protected int getLayout() {
    return R.layout.gallery_photo;
  }


  @Override
  public void styleView() {
    TextUtility.setTextColor(mCaptionTextView, mStyleSheet.getPhotoGalleryCaptionColor());

  }

  @Override
  public void bindView(View v) {
    // Only the first entry of imageResources is shown, so an empty list would throw here.
    mQPicContext.with(mContext)
            .load(imageResources.get(0))
            .placeholder(R.drawable.image_photo_placeholder)
            .into(photoImageView);
    TextUtility.setText(mCaptionTextView, "test image");
  }

}
