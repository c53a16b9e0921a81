/*
 * Lays out the parent's image list as a grid of square, center-cropped thumbnails. setupView pulls
 * the grid from the holder that createWidgetViewHolder stored in the view's tag, and bindView then
 * gives the grid a fresh adapter over imageResources. The inner adapter builds one cell per
 * address, sizing it by screen density and loading the image through the shared loader with a
 * placeholder until it arrives.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class QMThumbnailGridWidget extends QMMultiImageWidget {

    private GridView mGridView;

    public QMThumbnailGridWidget(Context mContext, QMContext qmContext, QMStyleSheet mStyleSheet, QPicQMContext qPicContext) {
        super(mContext , qmContext, mStyleSheet, qPicContext);
    }


    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.myGrid);
        return viewHolder;
    }


    @Override
    public void setupView(View v) {
        super.setupView(v);
        ViewHolder viewHolder  = (ViewHolder) getView().getTag();
        if(null != viewHolder){
            // If the tag is null the grid stays null, and bindView then fails when it sets the
            // adapter.
            mGridView = (GridView) viewHolder.get(R.id.myGrid);
        }
        else
        {
            QL.with(qmContext, this).e("ViewHolder should not " +
                            "be null at this point. Please verify createWidgetViewHolder() is " +
                            "implemented and correctly fills the viewHolder in this widget"
            );
        }
    }

    @Override
    protected int getLayout() {
        return com.dralatix.conference13.R.layout.photo_thumbnail;
    }

    @Override
    public void styleView() {
    }

    @Override
    public void bindView(View v) {
        // A new adapter is made on every bind, and it works on the widget's own list object, so
        // later changes to imageResources show up the next time the grid redraws.
        mGridView.setAdapter(new ThumbnailImageAdapter(mContext, imageResources, com.dralatix.conference13.R.layout.gallery_thumbnail));
    }

    private class ThumbnailImageAdapter extends ArrayAdapter<String> {

        ArrayList<String> thumbNails;

        public ThumbnailImageAdapter(Context mContext, ArrayList objects, int resource) {
            super(mContext, 0, resource, objects);
            // The list is kept so getCount and getItem read straight from it.
            this.thumbNails = objects;
        }

        @Override
        public int getCount() {
            return thumbNails.size();
        }

        @Override
        public String getItem(int position) {
            return thumbNails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // inflate a new thumbnail view for each item referenced by the Adapter
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new cell and ignores convertView, so each scroll builds a
            // fresh view and starts a new image load.
            LayoutInflater inflater = (LayoutInflater) QMThumbnailGridWidget.this.mContext
                    .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the layout's own params, which is why fixed
            // AbsListView params are set next.
            View v = inflater.inflate(com.dralatix.conference13.R.layout.gallery_thumbnail, null);
            int density = QMThumbnailGridWidget.this.mContext.getResources().getDisplayMetrics().densityDpi;
            // Cell size is in raw pixels: 80 by 80 only at medium density (160 dpi), 100 by 100 at
            // every other density.
            if (density == DisplayMetrics.DENSITY_MEDIUM) {
                v.setLayoutParams(new AbsListView.LayoutParams(80, 80));
            } else {
                v.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            }

            // The 5-pixel padding on each side comes out of that size, leaving 70 by 70 or 90 by
            // 90 for the image.
            v.setPadding(5, 5, 5, 5);
            v.setClickable(true);

            ImageView thumbnailImage = (ImageView) v.findViewById(com.dralatix.conference13.R.id.thumbnail);
            thumbnailImage.setAdjustViewBounds(false);
            thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The placeholder shows until the image for this position has loaded.
            mQPicContext.with(QMThumbnailGridWidget.this.mContext)
                    .load(thumbNails.get(position))
                    .placeholder(com.dralatix.conference13.R.drawable.image_photo_placeholder)
                    .into(thumbnailImage);

            return v;

        }
    }
}
