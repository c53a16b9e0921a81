/*
 * A venue row that reuses the venue widget and changes only the address hook, which it answers
 * with false.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Venue row that doesn't show the full address.
 */
public class QMVenueLeanWidget extends QMVenueWidget {

    public QMVenueLeanWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext,
                             QMVenue venueData, Localer localer) {
        // Every argument, including the localer, is passed straight to the venue widget.
        super(context, qmContext, styleSheet, qPicQMContext, venueData, localer);
    }

    @Override
    protected boolean shouldIncludeFullAddress() {
        return false;
    }
}
