/*
 * Adds a zoomable PhotoView to an empty linear layout and loads the venue's map image into it. The
 * venue is looked up by the object id in the arguments. The lookup uses the fragment's own
 * component, or else the venues component found by key in the quick event. A non-empty venue name
 * becomes the activity title.
 */
package com.dralatix.conference.venues.view.details;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.utility.TextUtility;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows a venue's map image (its mapFileUrl) full screen, zoomable by pinch and double tap.
 */
public class VenueMapImageFragment extends QMFragment {

    private static final String ARG_VENUE_ID = "venueObjectId";
    private static final String ARG_VENUE_NAME = "venueName";

    private PhotoView mMapImage;

    /**
     * The arguments keep the component and event of the venue screen that opens it.
     */
    public static VenueMapImageFragment newInstance(String venueObjectId, String venueName) {
        VenueMapImageFragment fragment = new VenueMapImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VENUE_ID, venueObjectId);
        args.putString(ARG_VENUE_NAME, venueName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.layout_linear_empty;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // mView is the inflated layout_linear_empty root; the cast requires it to be a ViewGroup
        // so the image view can be added.
        mMapImage = new PhotoView(mContext);
        ((ViewGroup) mView).addView(mMapImage, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        // getArguments is non-null when the fragment is built through newInstance, which always
        // sets both keys.
        String venueName = getArguments().getString(ARG_VENUE_NAME);
        if (!TextUtility.isEmpty(venueName)) {
            setActivityTitle(venueName);
        }
        QMVenuesComponent venuesComponent = getVenuesComponent();
        // With no component the title may still be set, but no image is loaded and the PhotoView
        // stays blank.
        if (venuesComponent == null) {
            return;
        }
        QMVenue venue = venuesComponent.getVenueDAO().init(getArguments().getString(ARG_VENUE_ID));
        try {
            // A venue that does not exist is treated like one without a map file, so both show the
            // default image.
            String mapFileUrl = venue.exists() ? venue.getMapFileUrl() : null;
            if (!TextUtility.isEmpty(mapFileUrl)) {
                // The default image serves as both placeholder and error image, so a failed
                // download ends on it.
                qmQuickEvent.getQPicContext().with(mContext)
                        .load(mapFileUrl)
                        .placeholder(R.drawable.image_venues_default)
                        .error(R.drawable.image_venues_default)
                        .into(mMapImage);
            } else {
                mMapImage.setImageResource(R.drawable.image_venues_default);
            }
        } finally {
            // Runs in finally, so the venue is invalidated even if starting the load throws.
            venue.invalidate();
        }
    }

    private QMVenuesComponent getVenuesComponent() {
        if (qmComponent instanceof QMVenuesComponent) {
            return (QMVenuesComponent) qmComponent;
        }
        if (qmQuickEvent == null) {
            return null;
        }
        return (QMVenuesComponent) qmQuickEvent.getQMComponentsByKey().get(QMVenuesComponent.getComponentKey());
    }

    @Override
    protected void styleViews() {
    }
}
