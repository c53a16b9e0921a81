/*
 * Lists speak-out topics as recycler-view cards and opens a topic's detail when one is clicked.
 * Rows from the topic cursor become QMSpeakOutTopic models through the topic DAO and are bound by
 * a plain widget holder. On a click, the speak-outs component is asked for a detail fragment,
 * which is shown inside the current activity when possible; otherwise a detail activity is
 * started. Text filtering queries the DAO again and reports the new row count to the observer.
 */
package com.dralatix.conference.speakouts.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutTopicDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

public class QMSpeakOutsTopicWidgetCursorAdapter extends QMRecyclerViewCursorAdapter<QMSpeakOutTopicWidget, QMSpeakOutTopic, QMSpeakOutsTopicWidgetCursorAdapter.QMSpeakOutsTopicViewHolder> {

    /**
     * Package-private field; it supplies both the row models and the filtered cursors.
     */
    SpeakOutTopicDAO mSpeakOutTopicDAO;

    public QMSpeakOutsTopicWidgetCursorAdapter(Context context,
                                               Cursor c,
                                               QMQuickEvent quickEvent,
                                               SpeakOutTopicDAO speakOutTopicDAO) {
        super(context, c, quickEvent);
        mSpeakOutTopicDAO = speakOutTopicDAO;
    }

    @Override
    public QMSpeakOutsTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMSpeakOutTopicWidget widget = initWidget();
        View v = widget.createView(parent, LayoutInflater.from(mContext));
        return new QMSpeakOutsTopicViewHolder(v, widget);
    }

    @Override
    public void onBindViewHolder(QMSpeakOutsTopicViewHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
        QMSpeakOutTopic topic = mSpeakOutTopicDAO.init(cursor);
        holder.bind(topic);
    }

    @Override
    protected QMSpeakOutTopicWidget initWidget() {
        // The widget takes its context, speak-outs component, localer, style sheet and image
        // context from the event and this adapter, not from constructor arguments.
        QMSpeakOutTopicWidget topicWidget = new QMSpeakOutTopicWidget(getContext(), mQMQuickEvent.getQMContext(),
                mQMQuickEvent.getQuickEventComponent().getSpeakoutsComponent(), mLocaler, mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext());

        return topicWidget;
    }

    @Override
    public QMWidgetAction<QMSpeakOutTopic> getItemClickListener(final QMSpeakOutTopic item) {
        return new QMWidgetAction<QMSpeakOutTopic>(mContext, item) {
            @Override
            public void click(View v, QMSpeakOutTopic item) {
                // The component is looked up by key each time a click happens, not kept in a
                // field.
                QMSpeakoutsComponent component = ((QMSpeakoutsComponent) mQMQuickEvent.getQMComponentsByKey().get(QMSpeakoutsComponent.getComponentKey()));
                Fragment fragment = component.getDetailFragment(mContext, item);
                if (fragment != null) {
                    // The "fragmentIgnoreBackground" flag is written into the fragment's arguments
                    // before the fragment is attached, so it is already there when the fragment
                    // reads them.
                    fragment.getArguments().putBoolean("fragmentIgnoreBackground", true);
                }
                // The view's context, not mContext, decides whether to embed: the fragment is
                // embedded only when that context is a FragmentActivity. A null fragment or any
                // other context falls back to starting the detail intent from mContext.
                if (fragment != null && v.getContext() instanceof FragmentActivity) {
                    ActivityUtility.setActivityFragmentContent(((FragmentActivity) v.getContext()), fragment, false);
                } else {
                    Intent intent = component.getDetailIntent(mContext, item);
                    mContext.startActivity(intent);
                }
            }
        };
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constrains) {
        // The constraint is turned into a string before the query; unlike the speak-out adapter,
        // no topic narrows the search.
        Cursor c = mSpeakOutTopicDAO.getSpeakOutTopicListFilter(constrains.toString());
        notifyRowCountToObserver(c.getCount());
        return c;
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    public class QMSpeakOutsTopicViewHolder extends QMRecyclerViewWidgetHolder<QMSpeakOutTopic, QMSpeakOutTopicWidget> {

        public QMSpeakOutsTopicViewHolder(View itemView, QMSpeakOutTopicWidget widget) {
            // The holder adds nothing beyond tying the base holder to this adapter.
            super(QMSpeakOutsTopicWidgetCursorAdapter.this, itemView, widget);
        }
    }
}
