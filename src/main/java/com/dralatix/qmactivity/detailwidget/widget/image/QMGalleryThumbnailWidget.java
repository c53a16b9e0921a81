/*
 * Shows one gallery photo as a center-cropped thumbnail in a recycler row, with a social status
 * bound onto the same data-binding layout. The photo arrives through attachData and is read by
 * both bindView and styleView, so attachData must run before either of them. createView must also
 * run first, because it fills the binding and the image view that the later calls use. bindView
 * with a holder fills the binding from the gallery component, while styleView loads the picture
 * through the event's image loader.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.binding.QMGalleryThumbnailSocialStatusBinding;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMGalleryThumbnailWidget extends QMWidget implements QMRowWidgetInterface<QMPhoto> {

    ImageView mImageView;
    QMGalleryThumbnailSocialStatusBinding mSocialStatusBinding;
    QMPhoto mPhoto;
    QMGalleryComponent mGalleryComponent;
    QMQuickEvent mQuickEvent;


    /**
     * The event supplies both the core context and the style sheet passed to the parent, and is
     * kept for its image loader in styleView.
     */
    public QMGalleryThumbnailWidget(Context mContext, QMQuickEvent mQuickEvent, QMGalleryComponent mGalleryComponent) {
        super(mContext, mQuickEvent.getQMContext(), mQuickEvent.getStyleSheet());
        this.mGalleryComponent = mGalleryComponent;
        this.mQuickEvent = mQuickEvent;
    }

    // The view is inflated through data binding so the social status can be bound to it
    @Override
    public View createView(ViewGroup parent, LayoutInflater mLayoutInflater) {
        mSocialStatusBinding = QMGalleryThumbnailSocialStatusBinding.inflate(mLayoutInflater, parent, false);
        mView = mSocialStatusBinding.getRoot();
        // styleView and getImageView use this view, so they find nothing to work on until
        // createView has run.
        mImageView = (ImageView) mView.findViewById(com.dralatix.conference13.R.id.thumbnail) ;

        return mView;
    }

    @Override
    public void bindView(View v, QMRecyclerViewWidgetHolder holder) {
        mSocialStatusBinding.setGalleryComponent(mGalleryComponent);
        mSocialStatusBinding.setStyleSheet(mStyleSheet);
        // Social status is looked up only when the gallery has social features on; otherwise the
        // binding keeps whatever status it held before and pending bindings are not forced.
        if(mGalleryComponent.isSocialEnabled()) {
            // The status is keyed by the gallery's name plus the photo id, so the photo must
            // already be attached.
            QMSocialStatusObject socialStatus = mGalleryComponent.getSocialComponent().getSocialStatusForResource(mGalleryComponent.getName(), mPhoto.getPhotoId());
            mSocialStatusBinding.setSocialStatus(socialStatus);
            // Applies the binding now rather than on the next frame, so the row shows the status
            // at once.
            mSocialStatusBinding.executePendingBindings();
        }
    }

    @Override
    protected int getLayout() {
        return com.dralatix.conference13.R.layout.gallery_thumbnail;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        return null;
    }

    @Override
    public void bindView(View v) {
    }

    @Override
    public void styleView() {

        mImageView.setAdjustViewBounds(false);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Falls back to the large URL when the medium one is null or empty, so a photo with only a
        // large URL still gets a thumbnail.
        String imageUrl = mPhoto.getMediumImageUrl();
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl  = mPhoto.getLargeImageUrl();
        }

        mQuickEvent.getQPicContext().with(mContext)
                .load(imageUrl)
                .placeholder(com.dralatix.conference13.R.drawable.image_photo_placeholder)
                .into(mImageView);

    }

    // QMRowWidgetInterface implementation

    @Override
    public void attachData(QMPhoto parent){
        // The row's photo is only stored here and read later by bindView and styleView.
        mPhoto = parent;
    }

    public ImageView getImageView() {
            return mImageView;
    }

}
