/*
 * Venue detail screen. initData fills mDetailObject from the row id argument and requires the
 * component to supply a detail view helper, failing at once with an IllegalArgumentException when
 * it does not. Analytics report the venue's object id.
 */
package com.dralatix.conference.venues.view.details;

import android.os.Bundle;

import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Shows one venue's details. The venue is loaded by the "ID" argument, and the widgets come from
 * the component's detail helper.
 */
public class VenueDetailsFragment extends QMDetailsViewFragment {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, mDetailObject is not set here.
        if (args != null) {
            mDetailObject = ((QMVenuesComponent) qmComponent).getVenueDAO().init(args.getLong("ID"));
        }
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()
                    + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    public String[] getAnalyticsParams() {
        return new String[]{mDetailObject.getObjectId()};
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
