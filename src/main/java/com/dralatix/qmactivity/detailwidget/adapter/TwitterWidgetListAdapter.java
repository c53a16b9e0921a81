/*
 * Adapts a list of twitter4j Status objects into rows for a sticky-header list. Each row is a
 * QMTwitterWidget with its follow button hidden and all corners rounded. Tapping a row passes the
 * Status, together with the Twitter component's hash code, to that component's detail screen as
 * Bundle extras. The sticky header interface is met with one header id for every position and an
 * invisible header view.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwitterWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import twitter4j.Status;

public class TwitterWidgetListAdapter extends QMWidgetListAdapter<Status> implements StickyListHeadersAdapter {

    public TwitterWidgetListAdapter(QMQuickEvent quickEvent, Context context, int rowResId, int emptyViewResId, List<Status> list, QMStyleSheet styleSheet) {
        super(quickEvent, context, rowResId, emptyViewResId, list, styleSheet);
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(Status data) {
        // Every row widget is built the same way, with the follow button turned off and the
        // rounded background applied to all corners, before it is returned to the parent.
        QMTwitterWidget qmTwitterWidget = new QMTwitterWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), data, null);
        qmTwitterWidget.setFollowButtonVisibility(false);
        qmTwitterWidget.setBackgroundByType(WidgetBackgroundRoundedType.all, false);
        return qmTwitterWidget;
    }

    @Override
    public QMWidgetAction<Status> getItemClickListener(final Status status) {
        return new QMWidgetAction<Status>(mContext, status) {
            @Override
            public void click(View v, Status associatedObject) {
                // The Twitter component is fetched from the quick event on each click rather than
                // held by the adapter.
                QMTwitterComponent twitterComponent = mQMQuickEvent.getQuickEventComponent().getTwitterComponent();
                Bundle extras = new Bundle();
                // The tweet goes under the literal key "tweetObj" and the component's hash code
                // under "twitterHashCode"; any reader of these extras must use the same strings.
                extras.putSerializable("tweetObj", associatedObject);
                extras.putString("twitterHashCode", twitterComponent.getHashCode());
                // No model object is passed to showDetails, so the tweet reaches the detail screen
                // only through the extras.
                twitterComponent.showDetails(TwitterWidgetListAdapter.this.mContext, extras, null, false);
            }
        };
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The adapter has to satisfy the sticky header interface, but this list
        // shows no headers, so an empty GONE header view is returned
        View view = new View(mContext);
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Returning the same id for every position puts all rows in one header group, so the
        // hidden header view is the only header the list ever uses.
        return 0;
    }
    
} //TwitterWidgetListAdapter
