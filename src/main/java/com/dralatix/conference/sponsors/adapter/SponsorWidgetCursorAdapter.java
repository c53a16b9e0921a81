/*
 * Feeds sponsors from a cursor into QMWidgetCursorAdapter. getCursorData maps each row to a
 * QMSponsor, and initWidget builds a QMSponsorWidget for that item using the stylesheet, the
 * event's contexts and its localer. Filtering, header ids and header text follow the same rules as
 * the RecyclerView sponsor adapter. Clicks look up the sponsors component by key in the event's
 * component map.
 */
package com.dralatix.conference.sponsors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSponsorWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class SponsorWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSponsor> {

    /**
     * These fields are package-private, unlike the private fields of the RecyclerView adapter.
     */
    SponsorDAO mSponsorDAO;
    Drawable mPlaceholder;

    public SponsorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmQuickEvent,
                                      QMStyleSheet styleSheet, SponsorDAO sponsorDAO, Drawable placeholder) {
        super(context, cursor, qmQuickEvent, styleSheet);
        mSponsorDAO = sponsorDAO;
        mPlaceholder = placeholder;

    }

    @Override
    protected QMSponsor getCursorData(Cursor cursor) {
        // Reads the row the cursor is currently on.
        return mSponsorDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMSponsor item) {
        // Each widget gets its item when it is built, not bound to it afterwards.
        return new QMSponsorWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(),
                    mQMQuickEvent.getLocaler(), item, mPlaceholder, true);
    }

    @Override
    public QMWidgetAction<QMSponsor> getItemClickListener(QMSponsor item) {
        // The component is found by the static sponsors component key, not through
        // getQuickEventComponent.
        QMComponent sponsorsComponent = mQMQuickEvent.getQMComponentsByKey().get(QMSponsorsComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<>(mContext,sponsorsComponent,item);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The constraint must be non-null. Listeners get the row count before the cursor is handed
        // back.
        Cursor cursor = mSponsorDAO.getSponsorsListFilterByName(constraint.toString());
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

    @Override
    public long getHeaderId(int position) {
        String headerViewText = getHeaderViewText(position);
        // Because the text is upper-cased first, types that differ only in letter case share one
        // header id.
        return TextUtility.toUpper(headerViewText).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        QMSponsor sponsor = mSponsorDAO.init(getCursor(), position);
        String sponsorType = sponsor.getType();
        // Turns a null or empty type into "", so getHeaderId always has a string to upper-case and
        // hash.
        if (TextUtils.isEmpty(sponsorType)) {
            sponsorType = "";
        }
        return sponsorType;
    }
}
