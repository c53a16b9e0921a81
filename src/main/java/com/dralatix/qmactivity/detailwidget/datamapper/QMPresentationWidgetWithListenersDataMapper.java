/*
 * Adds click listeners for five image views on top of the presentation data mapper, exposed
 * through QMPresentationWidgetWithListenersDataMapperInterface. Each listener is a field that is
 * set and read back without wrapping. Whatever binds the data gets the last listener stored, or
 * null if none was set. The superclass holds image data for slots 1 to 3 only, so listeners 4 and
 * 5 have no matching image fields in this class.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.view.View;

import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMPresentationWidgetWithListenersDataMapper<T> extends QMPresentationWidgetDataMapper<T> implements QMPresentationWidgetWithListenersDataMapperInterface{

    /**
     * Each listener stays null until its setter runs, so a null getter result means no listener.
     */
    private View.OnClickListener mImageView1ClickListener;
    private View.OnClickListener mImageView2ClickListener;
    private View.OnClickListener mImageView3ClickListener;
    private View.OnClickListener mImageView4ClickListener;
    private View.OnClickListener mImageView5ClickListener;

    /**
     * Only passes the style sheet to the superclass; all five listeners start null.
     */
    public QMPresentationWidgetWithListenersDataMapper(QMStyleSheet styleSheet) {
        super(styleSheet);
    }

    @Override
    public View.OnClickListener getImageView1ClickListener() {
        return mImageView1ClickListener;
    }

    public void setImageView1ClickListener(View.OnClickListener imageView1ClickListener) {
        this.mImageView1ClickListener = imageView1ClickListener;
    }

    @Override
    public View.OnClickListener getImageView2ClickListener() {
        return mImageView2ClickListener;
    }

    @Override
    public void setImageView2ClickListener(View.OnClickListener imageView2ClickListener) {
        this.mImageView2ClickListener = imageView2ClickListener;
    }

    @Override
    public View.OnClickListener getImageView3ClickListener() {
        return mImageView3ClickListener;
    }

    @Override
    public void setImageView3ClickListener(View.OnClickListener imageView3ClickListener) {
        this.mImageView3ClickListener = imageView3ClickListener;
    }

    @Override
    public View.OnClickListener getImageView4ClickListener() {
        return mImageView4ClickListener;
    }

    @Override
    public void setImageView4ClickListener(View.OnClickListener imageView4ClickListener) {
        this.mImageView4ClickListener = imageView4ClickListener;
    }

    @Override
    public View.OnClickListener getImageView5ClickListener() {
        return mImageView5ClickListener;
    }

    @Override
    public void setImageView5ClickListener(View.OnClickListener imageView5ClickListener) {
        this.mImageView5ClickListener = imageView5ClickListener;
    }
}
