/*
 * Lists sponsors from a database cursor in a RecyclerView, with rows grouped under headers by
 * sponsor type. Each view holder wraps a QMSponsorWidget made by initWidget. onBindViewHolder maps
 * the bound cursor row to a QMSponsor through the DAO and passes it to the holder. Filtering runs
 * the DAO's company-name query and reports the new row count before the cursor is returned.
 */
package com.dralatix.conference.sponsors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSponsorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class SponsorRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMSponsorWidget,QMSponsor,SponsorRecyclerViewCursorAdapter.QMSponsorViewHolder> {

    /**
     * Used for three jobs: mapping rows to sponsors, running the filter query, and reading the row
     * at a given position for header text.
     */
    private SponsorDAO mSponsorDAO;
    /**
     * Handed to every widget this adapter creates.
     */
    private Drawable mPlaceholder;

    public SponsorRecyclerViewCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmQuickEvent, SponsorDAO sponsorDAO, Drawable placeholder) {
        super(context, cursor, qmQuickEvent);
        mSponsorDAO = sponsorDAO;
        mPlaceholder = placeholder;
    }

    @Override
    public QMSponsorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The widget is built first so the holder can keep both the widget and the view it
        // inflated.
        QMSponsorWidget item = initWidget();
        View v= item.createView(parent, LayoutInflater.from(mContext));
        return new QMSponsorViewHolder(v, item);
    }

    @Override
    public void onBindViewHolder(QMSponsorViewHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
        // The one-argument init reads whatever row the cursor is on when the base class calls this
        // method.
        holder.bind(mSponsorDAO.init(cursor));
    }

    @Override
    protected QMSponsorWidget initWidget() {
        return new QMSponsorWidget(mContext, mQMQuickEvent, mPlaceholder, true);
    }

    @Override
    public QMWidgetAction<QMSponsor> getItemClickListener(QMSponsor item) {
        // Clicks open details through the sponsors component, reached via the event's quick-event
        // component.
        QMSponsorsComponent sponsorsComponent = mQMQuickEvent.getQuickEventComponent().getSponsorsComponent();
        return new QMWidgetComponentDetailsAction<>(mContext, sponsorsComponent, item);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The constraint must be non-null, because toString is called on it directly.
        Cursor cursor = mSponsorDAO.getSponsorsListFilterByName(constraint.toString());
        // Observers get the filtered row count here, on the background thread, before the cursor
        // replaces the current one.
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

    @Override
    protected long getHeaderId(int position) {
        // Ids are built from upper-cased text, so the types "Gold" and "gold" both become "GOLD"
        // and get the same header id.
        String headerViewText = getHeaderViewText(position);
        return TextUtility.toUpper(headerViewText).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Uses the positioned init, so the header row is read at the requested position and not at
        // the cursor's current row.
        QMSponsor sponsor = mSponsorDAO.init(getCursor(), position);
        String sponsorType = sponsor.getType();
        // TextUtils.isEmpty is true for null as well as "". A missing type therefore becomes "",
        // and getHeaderId never hashes null.
        if (TextUtils.isEmpty(sponsorType)) {
            sponsorType = "";
        }
        return sponsorType;
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    /**
     * This is an inner class because it passes the enclosing adapter to its base class through
     * SponsorRecyclerViewCursorAdapter.this.
     */
    public class QMSponsorViewHolder extends QMRecyclerViewWidgetHolder<QMSponsor, QMSponsorWidget> {


        public QMSponsorViewHolder( View view, QMSponsorWidget contentView) {
            super(SponsorRecyclerViewCursorAdapter.this, view, contentView);
        }
    }
}
