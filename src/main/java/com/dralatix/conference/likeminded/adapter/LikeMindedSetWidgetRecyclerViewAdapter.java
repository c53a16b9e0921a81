/*
 * Shows like-minded sets as RecyclerView rows backed by a cursor. Each holder gets its own fresh
 * QMLikeMindedSetWidget, each bound row is turned into a QMLikeMinded through the DAO, and the
 * holder then binds that item. During each bind the holder also runs a second DAO query to decide
 * whether the widget's action is shown for the current attendee. Clicking a row opens the details
 * action of the component looked up from the event's component map.
 */
package com.dralatix.conference.likeminded.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLikeMindedSetWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Typed on the widget, the model and the holder, so that the base cursor adapter hands each row's
 * widget and item over as these types.
 */
public class LikeMindedSetWidgetRecyclerViewAdapter extends QMRecyclerViewCursorAdapter<QMLikeMindedSetWidget, QMLikeMinded, LikeMindedSetWidgetRecyclerViewAdapter.ViewHolder>{
    protected QMLikeMindedComponent mLikeMindedComponent;
    /**
     * Taken from the component once, at construction, and shared by row binding and by every
     * holder's interest query.
     */
    protected LikeMindedDAO mLikeMindedDAO;

    public LikeMindedSetWidgetRecyclerViewAdapter(Context context, Cursor c, QMLikeMindedComponent component) {
        super(context, c, component.getQMQuickEvent());
        mLikeMindedComponent = component;
        mLikeMindedDAO = component.getLikeMindedDAO();
    }

    @Override
    public QMWidgetAction<QMLikeMinded> getItemClickListener(QMLikeMinded dataItem) {
        // The component comes from the event's map by the static key, not from the
        // mLikeMindedComponent field.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMLikeMindedComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<QMLikeMinded>(mContext, component, dataItem);
    }


    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        return null;
    }

    @Override
    protected QMLikeMindedSetWidget initWidget() {
        return new QMLikeMindedSetWidget(mContext, mQMQuickEvent);
    }

    @Override
    public LikeMindedSetWidgetRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new widget is made for each holder, so each holder owns the widget it later updates in
        // bind.
        QMLikeMindedSetWidget widget = initWidget();
        View view;
        view = widget.createView(parent, LayoutInflater.from(mContext));
        return new ViewHolder(view, widget);
    }

    /**
     * Behind the scenes magic for RecyclerView, binds the holders.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
        // Runs after the base binding; the DAO builds the item from the cursor's current row.
        holder.bind(mLikeMindedDAO.init(cursor));
    }

    /**
     * A Holder for particular "view types" that are used for the RecyclerView
     * itself.  Has a link to an associated widget.
     */
    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMLikeMinded, QMLikeMindedSetWidget> {
        public ViewHolder( View itemView, QMLikeMindedSetWidget widget) {
            super(LikeMindedSetWidgetRecyclerViewAdapter.this, itemView, widget);
        }

        @Override
        public void bind(QMLikeMinded item) {
            super.bind(item);
            // The current user's attendee id limits the query to that user's picks.
            String uid = mLikeMindedComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();
            Cursor interestCursor = mLikeMindedDAO.getMyInterestListingDataWithInactive(item.getLikeMindedId(), uid);
            // Inactive picks count too, because this query keeps MyInterests rows whatever their
            // own qmActive flag. For example, an attendee who picked one interest in this set and
            // later turned it off still gets a count of 1 and a visible action. INVISIBLE keeps
            // the action's space in the layout, unlike GONE.
            if (interestCursor.getCount() > 0) {
                getWidget().setActionVisibility(View.VISIBLE);
            } else {
                getWidget().setActionVisibility(View.INVISIBLE);
            }
            // A new cursor is opened on every bind, so it is closed here each time.
            interestCursor.close();
        }
    }
}
