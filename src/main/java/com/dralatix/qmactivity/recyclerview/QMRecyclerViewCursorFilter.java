/*
 * Filters the rows of a cursor-backed recycler adapter. Android's Filter runs performFiltering on
 * a worker thread, which asks the client for a new cursor, and then runs publishResults on the
 * main thread, which swaps that cursor into the client. A one-shot delete-animation flag set
 * before filtering is passed to the swap and then cleared.
 */
package com.dralatix.qmactivity.recyclerview;

import android.database.Cursor;
import android.widget.Filter;

/**
 * The filter associated with an {@link QMRecyclerViewCursorAdapter}.
 *
 */
class QMRecyclerViewCursorFilter extends Filter {

    /**
     * An interface used by QMRecyclerViewCursorFilter to talk to back its client.
     */
    interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);
        Cursor runQueryOnBackgroundThread(CharSequence constraint);
        Cursor getCursor();
        void changeCursor(Cursor cursor, boolean delete_animation);
    }

    private CursorFilterClient mClient;

    private boolean mDeleteAnimation = false;

    QMRecyclerViewCursorFilter(CursorFilterClient client) {
        mClient = client;
        mDeleteAnimation = false;
    }

    public CharSequence convertResultToString(Object resultValue) {
        return mClient.convertToString((Cursor) resultValue);
    }

    /**
     * The count is the cursor's row count, or 0 with null values when the query returns no cursor.
     */
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = mClient.runQueryOnBackgroundThread(constraint);

        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = mClient.getCursor();

        // The swap is skipped when there is no new cursor or when it is the one already shown; a
        // cursor closed in the meantime is skipped too.
        if (results.values != null && results.values != oldCursor) {
            Cursor values = (Cursor) results.values;

            if (!values.isClosed())
                mClient.changeCursor(values, mDeleteAnimation);
        }
        // The flag is cleared on every publish, whether or not a swap happened, so it applies to
        // one filtering pass only.
        mDeleteAnimation = false;
    }

    public void setDeleteAnimation(boolean deleteAnimation) {
        mDeleteAnimation = deleteAnimation;
    }
}
