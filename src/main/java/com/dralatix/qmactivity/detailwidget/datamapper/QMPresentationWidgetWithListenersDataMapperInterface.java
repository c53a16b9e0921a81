/*
 * Listener getters cover slots 1 to 5, while setters cover only slots 2 to 5, so the slot 1
 * listener has to come from the implementation itself.
 */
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

    void setImageView2ClickListener(View.OnClickListener listener);

    void setImageView3ClickListener(View.OnClickListener listener);

    void setImageView4ClickListener(View.OnClickListener listener);

    void setImageView5ClickListener(View.OnClickListener listener);
}
