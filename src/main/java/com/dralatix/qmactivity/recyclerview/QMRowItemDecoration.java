/*
 * Spaces RecyclerView rows by 2 dp. Header rows get the gap above and below, other visible rows
 * get it below only, and hidden rows get none. setAdapter must run before layout, because each
 * offset query asks the adapter.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class QMRowItemDecoration<Adapter extends QMRecyclerViewAdapter> extends RecyclerView.ItemDecoration {

    private Adapter mAdapter;

    private float margin;

    public QMRowItemDecoration(Context context) {
        // At a density of 3.0 this yields 6.0 px, which is truncated to 6 when applied.
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // Cleared first so that rows without a valid position get zero offsets.
        outRect.setEmpty();
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount()) {
            if (mAdapter.hasHeader(position)) {
                outRect.set(0, (int) margin, 0, (int) margin);
            } else if (mAdapter.getItemVisibility(position)) {
                outRect.set(0, 0, 0, (int) margin);
            }
        }
    }
}
