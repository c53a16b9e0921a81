/*
 * Shows attendee rows in a recycler view and records which ones the user taps, with each tap
 * toggling the attendee in an ordered id-to-name map. In multi-select mode every row shows a
 * checkbox reflecting that map, and the tapped row is redrawn. In single-select mode the checkbox
 * is hidden, the map is posted on the RxBus as a QMSelectedAttendeesEvent, and the fragment is
 * asked to return to its previous state. Both modes call the fragment on a tap, so it must be set
 * for clicks to work.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.event.QMSelectedAttendeesEvent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class QMSelectAttendeesListAdapter extends QMRecyclerViewCursorAdapter<QMAttendeeWidget, QMAttendee, QMSelectAttendeesListAdapter.QMSelectAttendeesListHolder> {

    /**
     * True hides the checkbox and ends the selection on the first tap; false keeps the list open
     * for several picks.
     */
    private boolean mSingleSelect;
    private AttendeeDAO mAttendeeDAO;
    private QMRecyclerViewStandardListFragment mFragment;
    /**
     * Maps an attendee object id to a full name; LinkedHashMap keeps tap order, and because keys
     * are unique a second tap removes the entry.
     */
    private Map<String, String> selectedSet = new LinkedHashMap<>();

    public QMSelectAttendeesListAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, boolean singleSelect, QMRecyclerViewStandardListFragment fragment) {
        super(context, cursor, quickEvent);
        mSingleSelect = singleSelect;
        mAttendeeDAO = quickEvent.getQuickEventComponent().getAttendeesComponent().getQPAttendeeDAO();
        mFragment = fragment;
    }

    public class QMSelectAttendeesListHolder extends QMRecyclerViewWidgetHolder<QMAttendee, QMAttendeeWidget> {

        public QMSelectAttendeesListHolder(View view, QMAttendeeWidget widget) {
            super(QMSelectAttendeesListAdapter.this, view, widget);
        }

        @Override
        public void bind(QMAttendee model) {
            super.bind(model);
            // The checkbox image is derived only from selectedSet, so a redraw after a toggle, or
            // a recycled row bound to another attendee, shows the current state.
            if (!mSingleSelect) {
                getWidget().getRightActionView().setVisibility(View.VISIBLE);
                if (selectedSet.containsKey(model.getObjectId())) {
                    getWidget().getRightActionView()
                            .setBackgroundResource(android.R.drawable.checkbox_on_background);
                } else {
                    getWidget().getRightActionView()
                            .setBackgroundResource(android.R.drawable.checkbox_off_background);
                }
                getWidget().getRightActionView().setOnClickListener(null);
            } else {
                getWidget().getRightActionView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public QMWidgetAction<QMAttendee> getItemClickListener(final QMAttendee model) {
        return new QMWidgetAction<QMAttendee>(mContext, model) {
            @Override
            public void click(View view, QMAttendee model) throws Exception {
                // The toggle runs in both modes, so in single-select mode the posted map holds the
                // tapped attendee unless it was already selected.
                if (selectedSet.containsKey(model.getObjectId())) {
                    selectedSet.remove(model.getObjectId());
                } else {
                    selectedSet.put(model.getObjectId(), model.getFullName());
                }
                if (!mSingleSelect) {
                    // Only the tapped row is refreshed, which rebinds it and flips its checkbox
                    // image.
                    int position = mFragment.getRecyclerView().getChildAdapterPosition(view);
                    notifyItemChanged(position);
                } else {
                    // The selection is posted before asking the fragment to go back, so
                    // subscribers receive it as part of the same tap.
                    RxBus.getInstance().post(new QMSelectedAttendeesEvent(selectedSet));
                    mFragment.requestReturnToPreviousState();
                }
            }
        };
    }

    @Override
    protected QMAttendeeWidget initWidget() {
        // Built without a model; onBindViewHolder supplies the attendee for each row.
        return new QMAttendeeWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent, mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext(), null);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Filters by name, only among attendees available for messaging, and reports the row count
        // before returning the cursor.
        Cursor cursor = mAttendeeDAO.getAttendeesAvailableForMessagingFilterByName(constraint.toString());
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

    @Override
    public QMSelectAttendeesListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own widget, so widget state belongs to a single row view.
        QMAttendeeWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        return new QMSelectAttendeesListHolder(view, widget);
    }

    @Override
    public void onBindViewHolder(QMSelectAttendeesListHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
        // Converts the cursor's current row into a QMAttendee through the attendees DAO reached
        // from the quick event. It then binds that model, so the checkbox state is applied after
        // the base binding.
        holder.bind(mQMQuickEvent.getQuickEventComponent().getAttendeesComponent().getQPAttendeeDAO().init(cursor));
    }
}
