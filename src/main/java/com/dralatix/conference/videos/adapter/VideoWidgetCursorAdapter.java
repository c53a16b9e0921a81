/*
 * Binds rows of a video cursor to list widgets: each row becomes a QMVideo through the injected
 * VideoDAO, then a QMVideoWidget that shows the videos component's placeholder image, and it gets
 * a click action. Both the widget and the click action look up the videos component in the event's
 * component map by its key, so that component must be registered under that key before rows are
 * bound or clicked.
 */
package com.dralatix.conference.videos.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.videos.dao.VideoDAO;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVideoWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class VideoWidgetCursorAdapter extends QMWidgetCursorAdapter<QMVideo>{

    VideoDAO mVideoDAO;

    public VideoWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent event, QMStyleSheet styleSheet, VideoDAO videoDAO) {
        super(context, cursor, event, styleSheet);
        this.mVideoDAO = videoDAO;
    }

    @Override
    protected QMVideo getCursorData(Cursor cursor) {
        // Each row is turned into a model by the DAO, so the cursor handed to this adapter must
        // carry the Videos table columns that QMVideo reads.
        return mVideoDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMVideo video) {
        QMComponentBase component = (QMComponentBase) mQMQuickEvent.getQMComponentsByKey().get(QMVideosComponent.getComponentKey());
        return new QMVideoWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), video, component.getPlaceholderDrawable(getContext()));
    }

    @Override
    public QMWidgetAction<QMVideo> getItemClickListener(QMVideo video) {
        return new QMWidgetAction<QMVideo>(mContext, video) {
            @Override
            public void click(View view, QMVideo video) {
                QMVideosComponent component = (QMVideosComponent) VideoWidgetCursorAdapter.this.mQMQuickEvent.getQMComponentsByKey().get(QMVideosComponent.getComponentKey());
                // The component is refreshed before the detail intent is built, and a null intent
                // leaves the click with no effect.
                component.refresh();
                final Intent intent = component.getOnListItemClickedIntent(VideoWidgetCursorAdapter.this.mContext, video);
                if(intent != null){
                    VideoWidgetCursorAdapter.this.mContext.startActivity(intent);
                }
            }
        };
    }

}
