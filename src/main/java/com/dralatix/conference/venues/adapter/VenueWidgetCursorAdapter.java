/*
 * Renders each cursor row of the venue list as a venue widget, using the DAO to turn the row into
 * a QMVenue before the widget is built. Rows are grouped under headers named by venue type, and
 * venues without a type get a localized general label. Clicking a row runs a details action bound
 * to the component registered under the venues key.
 */
package com.dralatix.conference.venues.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVenueLeanWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVenueWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class VenueWidgetCursorAdapter extends QMWidgetCursorAdapter<QMVenue>{

    /**
     * Turns cursor rows into venues, both for the row's own data and for the header text of any
     * position.
     */
    protected VenueDAO mVenueDAO;

    public VenueWidgetCursorAdapter(Context context, Cursor cursor,
            QMQuickEvent quickEvent, QMStyleSheet styleSheet, VenueDAO venueDAO) {
        super(context, cursor, quickEvent, styleSheet);
        mVenueDAO = venueDAO;
    }

    @Override
    protected QMVenue getCursorData(Cursor cursor) {
        return mVenueDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMVenue venue) {
        QMWidget textWidget = new QMVenueLeanWidget(getContext(), 
                mQMQuickEvent.getQMContext(), mStyleSheet, 
                mQMQuickEvent.getQPicContext(), venue, mLocaler);
        return textWidget;
    }

    @Override
    protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
        super.bindContents(holder, context, cursor);
        if(isActionViewVisible()) {
            // Casts the widget that the base class holds for the current row, and reveals its
            // right view only when the action view is visible.
            QMVenueWidget venueWidget = (QMVenueWidget) mWidget;
            venueWidget.showRightView();
        }
    }

    @Override
    public QMWidgetAction<QMVenue> getItemClickListener(QMVenue venue) {
        QMComponent venuesComponent = mQMQuickEvent.getQMComponentsByKey().get(QMVenuesComponent.getComponentKey());
        QMWidgetComponentDetailsAction<QMVenue> detailsItemClickListener = new QMWidgetComponentDetailsAction<QMVenue>(mContext, venuesComponent, venue);
        return detailsItemClickListener;
    }

    @Override
    public long getHeaderId(int position) {
        // Header IDs come from the upper-cased header text, so types "Hall" and "HALL" share one
        // header. An empty venue type first becomes the general label, so all untyped venues also
        // share one.
        String key = TextUtility.toUpper(getHeaderViewText(position));
        return key.hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the venue at the given position rather than at the cursor's current row.
        QMVenue venue = mVenueDAO.init(getCursor(), position);
        String venueType = venue.getVenueType();
        if(TextUtils.isEmpty(venueType)) {
            venueType = mLocaler.getString(L.LABEL_GENERAL);
        }
        return venueType;
    }

}
