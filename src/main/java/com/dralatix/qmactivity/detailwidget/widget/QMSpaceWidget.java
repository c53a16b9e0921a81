/*
 * Produces an empty Space view of a fixed size by building it in code instead of inflating a
 * layout. getLayout returns 0 and createWidgetViewHolder returns null, and the setup, style and
 * bind steps do nothing.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.dralatix.core.view.ViewHolder;

public class QMSpaceWidget extends QMWidget {

    private Context mContext;
    private int mWidth;
    private int mHeight;


    /**
     * Uses the no-argument base constructor, so the context needed to build the Space is kept in
     * this class.
     */
    public QMSpaceWidget(Context context, int width, int height) {
        super();
        mContext = context;
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    public void setupView(View view) {

    }

    @Override
    public void styleView() {

    }

    @Override
    public void bindView(View view) {

    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        mView = new Space(mContext);
        // Width and height are passed straight through, so they are either pixel sizes or
        // ViewGroup constants such as MATCH_PARENT.
        ViewGroup.LayoutParams spaceLayout = new ViewGroup.LayoutParams(mWidth, mHeight);
        mView.setLayoutParams(spaceLayout);
        return mView;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        return null;
    }
}
