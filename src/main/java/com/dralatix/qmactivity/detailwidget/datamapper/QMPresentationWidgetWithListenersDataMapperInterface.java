package com.dralatix.qmactivity.detailwidget.datamapper;

import android.view.View;

/**
 * Presentation data plus a click listener for each image slot.
 */
public interface QMPresentationWidgetWithListenersDataMapperInterface extends QMPresentationWidgetDataMapperInterface {

    View.OnClickListener getImageView1ClickListener();

    View.OnClickListener getImageView2ClickListener();

    View.OnClickListener getImageView3ClickListener();

    View.OnClickListener getImageView4ClickListener();

    View.OnClickListener getImageView5ClickListener();
}
