/*
 * Binds gallery photo rows from a Cursor to thumbnail views and opens the photo detail screen on
 * tap. newView inflates a data-binding layout, tags the root with its binding and attaches the
 * shared click listener. bindView reads the photo from the cursor, tags the view with its record
 * id, loads the image and fills the binding. On click that id tag is read back to build the detail
 * intent.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.binding.QMGalleryThumbnailSocialStatusBinding;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.picasso.QPicQMContext;

public class GalleryThumbnailCursorAdapter extends CursorAdapter {

    private QPicQMContext mQPicContext;
    private Context mContext;

    private QMQuickEvent qmQuickEvent;
    private QMGalleryComponent qmGalleryComponent;
    private QMGallery qmGallery;

    public GalleryThumbnailCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent, QMGalleryComponent qmGalleryComponent, QMGallery qmGallery) {
        super(context, c);
        mContext = context;
        this.qmQuickEvent = qmQuickEvent;
        this.qmGalleryComponent = qmGalleryComponent;
        this.qmGallery = qmGallery;

        // The image loader is taken once from the event configuration and reused by setImage for
        // every row.
        mQPicContext = qmQuickEvent.getQPicContext();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        QMPhoto qmPhoto;
        ImageView image = (ImageView) view.findViewById(R.id.thumbnail);
        qmPhoto = qmGalleryComponent.getPhotoDAO().init(cursor);
        // The click listener reads this tag back, so it is set on every bind; a recycled view
        // would otherwise still carry the previous row's id.
        view.setTag(R.id.gallery_thumbnail_photo_id, qmPhoto.getId());

        setImage(image, qmPhoto);

        QMGalleryThumbnailSocialStatusBinding binding = (QMGalleryThumbnailSocialStatusBinding) view.getTag(R.id.gallery_thumbnail_binding_id);
        binding.setGalleryComponent(qmGalleryComponent);
        binding.setStyleSheet(qmQuickEvent.getStyleSheet());
        // Social status is looked up by component name and the photo's photoId, not its row id,
        // and only when social features are on; otherwise the binding keeps whatever status it
        // already had.
        if (qmGalleryComponent.isSocialEnabled()) {
            binding.setSocialStatus(qmGalleryComponent.getSocialComponent().getSocialStatusForResource(qmGalleryComponent.getName(), qmPhoto.getPhotoId()));
            binding.notifyChange();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        QMGalleryThumbnailSocialStatusBinding binding = QMGalleryThumbnailSocialStatusBinding.inflate(LayoutInflater.from(context), parent, false);
        View root = binding.getRoot();
        root.setTag(R.id.gallery_thumbnail_binding_id, binding);

        root.setClickable(true);
        root.setOnClickListener(onClick);
        return root;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = qmGalleryComponent.getDetailIntent(mContext, null);

            // Parses the record id that bindView stored, going through the tag's text form.
            long photoId = Long.valueOf(v.getTag(R.id.gallery_thumbnail_photo_id).toString());
            QMPhoto photo = qmGalleryComponent.getPhotoDAO().init(photoId);

            Bundle bundle = new Bundle();
            bundle.putLong(QMBundleKeys.PHOTO_RECORD_ID, photoId);
            bundle.putLong("ID", qmGallery.getId());

            intent.putExtras(bundle);
            mContext.startActivity(intent);
            photo.invalidate();
        }
    };

    private void setImage(ImageView image, QMPhoto photo) {
        String url = photo.getMediumImageUrl();
        // Falls back to the large image when the medium URL is null or empty, so a photo that has
        // only a large URL still shows a thumbnail.
        String finalUrl = TextUtils.isEmpty(url) ? photo.getLargeImageUrl() : url;
        mQPicContext.with(mContext)
                .load(finalUrl)
                .into(image);
    }
}
