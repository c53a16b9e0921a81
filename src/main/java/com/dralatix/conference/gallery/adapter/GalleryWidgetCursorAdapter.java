/*
 * Turns gallery rows from a Cursor into gallery widgets for a detail-widget list and handles taps
 * on them. Each row is read into a QMGallery through the injected DAO and shown with the gallery
 * component's placeholder image. On click the adapter opens that gallery's thumbnails, as an
 * in-place fragment when possible or as a new activity otherwise.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGalleryWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

public class GalleryWidgetCursorAdapter extends QMWidgetCursorAdapter<QMGallery> {

    GalleryDAO mGalleryDAO;

    public GalleryWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet, GalleryDAO qpGalleryDAO) {
        super(context, c, qmQuickEvent, styleSheet);
        mGalleryDAO = qpGalleryDAO;
    }

    @Override
    protected QMGallery getCursorData(Cursor cursor) {
        // Reads the gallery at the cursor's current row through the DAO given to the constructor.
        return mGalleryDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMGallery gallery) {
        // The gallery component is looked up by its key in the event's component map each time a
        // widget is built, to get its placeholder drawable.
        QMComponentBase component = (QMComponentBase) mQMQuickEvent.getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
        return new QMGalleryWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext(), gallery, component.getPlaceholderDrawable(getContext()));
    }

    @Override
    public QMWidgetAction<QMGallery> getItemClickListener(QMGallery object) {

        return new QMWidgetAction<QMGallery>(mContext, object) {

            @Override
            public void click(View v, QMGallery object) {
                Bundle bundle = new Bundle();
                // The gallery's id is passed under the "ID" key to both the fragment and the
                // activity.
                bundle.putLong("ID", object.getId());
                QMGalleryComponent component = (QMGalleryComponent) GalleryWidgetCursorAdapter.this.mQMQuickEvent.getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
                Fragment fragment = component.getGalleryThumbnailFragment(GalleryWidgetCursorAdapter.this.mContext, bundle);
                // The fragment replaces the current content only when the component supplies one
                // and the tapped view's context is a FragmentActivity; otherwise the thumbnail
                // activity is started with the same bundle.
                if (fragment != null && v.getContext() instanceof FragmentActivity) {
                    ActivityUtility.setActivityFragmentContent((FragmentActivity) v.getContext(), fragment, false);
                } else {
                    Intent i = component.getGalleryThumbnailIntent(GalleryWidgetCursorAdapter.this.mContext);
                    i.putExtras(bundle);
                    GalleryWidgetCursorAdapter.this.mContext.startActivity(i);
                }
            }
        };
    }
}
