/*
 * Binds a cursor of track rows into list rows. Each row is read into a QMTrack through the
 * TrackDAO passed in at construction, wrapped in a QMTracksWidget, and given a click action. On
 * click, the action looks up the tracks component by key and opens its detail screen with the
 * track's id and title in a Bundle. It then reports a click analytics event for that track. After
 * the parent binds a row, the widget's right-hand view is shown, since isActionViewVisible returns
 * true here.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.tracks.dao.TrackDAO;
import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTracksWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class TracksWidgetListAdapter extends QMWidgetCursorAdapter<QMTrack> {

    /**
     * Set once in the constructor and used on every bind to turn the current cursor row into a
     * QMTrack.
     */
    protected TrackDAO mTrackDAO;

    public TracksWidgetListAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, TrackDAO trackDAO) {
        super(context, cursor, quickEvent, styleSheet);
        mTrackDAO = trackDAO;
    }

    @Override
    protected QMTrack getCursorData(Cursor cursor) {
        return mTrackDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMTrack data) {
        return new QMTracksWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), data);
    }
    
    @Override
    public boolean isActionViewVisible() {
        return true;
    }
        
    @Override
    public QMWidgetAction<QMTrack> getItemClickListener(final QMTrack model) {
        return new QMWidgetAction<QMTrack>(mContext, model){
            @Override
            public void click(View view, QMTrack track) throws Exception {
                // The component is looked up by its key on each click rather than held by the
                // adapter, so it reflects the event's component map at the moment of the tap.
                QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMTracksComponent.getComponentKey());
                Bundle args = new Bundle();
                args.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, track.getTrackId());
                args.putString("activity_title", track.getTitle());
                // The detail screen is opened before the analytics event is reported, so an
                // exception thrown by showDetails means no click is reported.
                component.showDetails(TracksWidgetListAdapter.this.mContext, args, track, false);
                mQMQuickEvent.getQMAnalyticsHelperV2(component).reportV2Event(component.getAnalyticComponentType(), track.getTrackId(),
                        QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(),
                        QMAnalyticEvent.ELEMENT_VALUES.ListItem.toString());
            }
        };
    }

    @Override
    protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
        super.bindContents(holder, context, cursor);

        // The cast assumes mWidget holds the widget built for this row by initWidget, which
        // creates only QMTracksWidget instances.
        if (isActionViewVisible()) {
            ((QMTracksWidget) mWidget).showRightView();
        }
    }
}
