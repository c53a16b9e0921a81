/*
 * Shows a gallery's photos as thumbnail widgets in a RecyclerView fed by a Cursor. Each view
 * holder owns a widget created by initWidget. onBindViewHolder reads the row into a QMPhoto with
 * the component's photo DAO and binds it to that holder. A tap opens the photo detail activity
 * with the photo's record id and the gallery id.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.image.QMGalleryThumbnailWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMGalleryThumbnailRecyclerViewCursorAdapter
        extends QMRecyclerViewCursorAdapter<QMGalleryThumbnailWidget, QMPhoto, QMGalleryThumbnailRecyclerViewCursorAdapter.QMGalleryThumbnailViewHolder> {

    private QMGalleryComponent mGalleryComponent;
    private QMGallery mGallery;

    public QMGalleryThumbnailRecyclerViewCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmQuickEvent, QMGalleryComponent galleryComponent, QMGallery gallery) {
        super(context, cursor, qmQuickEvent);
        mGalleryComponent = galleryComponent;
        mGallery = gallery;
    }

    @Override
    protected QMGalleryThumbnailWidget initWidget() {
        // Creates a new widget for each view holder, tied to the event and gallery component given
        // at construction.
        return new QMGalleryThumbnailWidget(mContext, mQMQuickEvent, mGalleryComponent);
    }

    @Override
    public QMGalleryThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMGalleryThumbnailWidget widget = initWidget();
        // The widget inflates its own view, and the holder keeps the widget so later binds reuse
        // it.
        View v = widget.createView(parent, LayoutInflater.from(mContext));
        return new QMGalleryThumbnailViewHolder(v, widget);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // No filtering query is run; any constraint yields a null cursor.
        return null;
    }

    @Override
    public void onBindViewHolder(QMGalleryThumbnailViewHolder holder, Cursor cursor) {
        // The base binding runs first, then the photo read from the cursor's current row is bound
        // to the holder.
        super.onBindViewHolder(holder, cursor);
        holder.bind(mGalleryComponent.getPhotoDAO().init(cursor));
    }

    @Override
    public QMWidgetAction<QMPhoto> getItemClickListener(QMPhoto object) {
        return new QMWidgetAction<QMPhoto>(mContext, object) {

            @Override
            public void click(View v, QMPhoto object) throws Exception {
                Intent intent = mGalleryComponent.getDetailIntent(QMGalleryThumbnailRecyclerViewCursorAdapter.this.mContext, null);

                Bundle bundle = new Bundle();
                bundle.putLong(QMBundleKeys.PHOTO_RECORD_ID, object.getId());
                // Uses the same keys as GalleryThumbnailCursorAdapter: the gallery id under "ID"
                // and the photo's row id under PHOTO_RECORD_ID.
                bundle.putLong("ID", mGallery.getId());

                intent.putExtras(bundle);
                QMGalleryThumbnailRecyclerViewCursorAdapter.this.mContext.startActivity(intent);
            }
        };
    }

    @Override
    public boolean isCollapsible() {
        // Reports the list as never collapsible.
        return false;
    }

    public class QMGalleryThumbnailViewHolder extends QMRecyclerViewWidgetHolder<QMPhoto, QMGalleryThumbnailWidget> {

        public QMGalleryThumbnailViewHolder(View itemView, QMGalleryThumbnailWidget widget) {
            super(QMGalleryThumbnailRecyclerViewCursorAdapter.this, itemView, widget);
        }

        /**
         * Returns the image view owned by this holder's widget.
         */
        public ImageView getImageView() {
            return getWidget().getImageView();
        }
    }
}
