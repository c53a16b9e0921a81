package com.dralatix.qmactivity.recyclerview;

import android.database.Cursor;

/**
 * Drives a cursor adapter for a loader. New cursors replace the adapter's cursor and reset clears
 * it. The size is the current cursor's row count, or 0 with no adapter or cursor, and released
 * cursors are closed.
 */
public class QMRecyclerViewCursorLoaderHelper extends QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> {

    @Override
    public void resetAdapter() {
        if(mAdapter!=null){
            mAdapter.changeCursor(null,false);
        }
    }

    @Override
    public void updateAdapterData(Cursor cursor) {
        if (mAdapter != null) {
            // A closed cursor is ignored, leaving the previous one in place.
            if(cursor.isClosed())return;
            mAdapter.changeCursor(cursor,false);
        }
    }

    @Override
    public int getSize() {
        int size=0;
        if(mAdapter!=null&&mAdapter.getCursor()!=null){
            size= mAdapter.getCursor().getCount();
        }
        return size;
    }

    @Override
    public void releaseData(Cursor cursor) {
        if(cursor!=null){
            cursor.close();
        }
    }

}
