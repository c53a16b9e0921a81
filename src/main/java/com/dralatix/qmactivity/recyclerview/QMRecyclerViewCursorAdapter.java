/*
 * Backs a RecyclerView with a database Cursor whose rows carry a BaseColumns._ID column, and uses
 * that column for stable ids. Binding by position moves the shared cursor to the row and then
 * calls an item hook, which records the holder; recycled holders are dropped from that record.
 * changeCursor replaces the cursor and closes the old one, while swapCursor returns it. With
 * animateDelete, the old and new cursors are compared to find the first differing row, one removal
 * is announced there, and the tracked holders are rebound. Filtering goes through a lazily created
 * QMRecyclerViewCursorFilter, which calls back into runQueryOnBackgroundThread.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

import java.util.HashSet;
import java.util.Set;

public abstract class QMRecyclerViewCursorAdapter<WidgetType, DataType extends QMObject,
        VH extends QMRecyclerViewWidgetHolder> extends QMRecyclerViewAdapter<DataType, VH>
        implements Filterable, QMRecyclerViewCursorFilter.CursorFilterClient {

    /**
     * Created on the first getFilter call, with this adapter as its client.
     */
    protected QMRecyclerViewCursorFilter mCursorFilter;
    protected Localer mLocaler;
    protected QMQuickEvent mQMQuickEvent;
    protected QMStyleSheet mStyleSheet;
    protected Cursor mCursor;
    /**
     * Index of the _ID column, or -1 when there is no cursor; swapCursor recomputes it for each
     * non-null cursor.
     */
    private int mRowIdColumn;
    /**
     * Holders are added on bind and removed in onViewRecycled; updateViewHolders rebinds the ones
     * still here.
     */
    private Set<VH> viewHolders = new HashSet<>();

    public QMRecyclerViewCursorAdapter(Context context, Cursor c, @NonNull QMQuickEvent quickEvent) {

        super(context);
        mCursor = c;
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no _ID column.
        mRowIdColumn = mCursor != null ? mCursor
                .getColumnIndexOrThrow(BaseColumns._ID) : -1;
        mQMQuickEvent = quickEvent;

        // quickEvent must not be null; the localer and style sheet are read from it once here.
        mLocaler = mQMQuickEvent.getLocaler();
        mStyleSheet = mQMQuickEvent.getStyleSheet();
    }

    /**
     * Initializes the handle contained by the adapter
     */
    protected abstract WidgetType initWidget();

    @Override
    public int getItemCount() {
        // A null cursor gives an empty list.
        return (mCursor != null) ? mCursor.getCount() : 0;
    }

    public Cursor getItem(int position) {
        if (mCursor != null) {
            // A closed cursor is returned without moving; an open one that cannot reach the
            // position throws. The same cursor object is returned each time, so a later move
            // changes what earlier callers see.
            if (!mCursor.isClosed() && !mCursor.moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }
        }
        return mCursor;
    }

    /**
     * Moves the cursor to the given position and binds it to the view holder. Subclasses
     * should override {@link #onBindViewHolder(QMRecyclerViewWidgetHolder, Cursor)} instead.
     */
    @Override
    public final void onBindViewHolder(final VH viewHolder, int position) {
        // Final, so subclasses bind through the Cursor overload, which receives the cursor already
        // moved to the row.
        onBindViewHolder(viewHolder, getItem(position));
    }

    @CallSuper
    public void onBindViewHolder(VH viewHolder, Cursor cursor) {
        viewHolders.add(viewHolder);
    }

    @Override
    public long getItemId(int position) {
        if (mCursor != null) {
            if (!mCursor.isClosed() && mCursor.moveToPosition(position)) {
                // Reads the _ID value at the row; a null or closed cursor, or a position it cannot
                // reach, gives 0.
                return mCursor.getLong(mRowIdColumn);
            }
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        if (mCursorFilter == null) {
            mCursorFilter = new QMRecyclerViewCursorFilter(this);
        }
        return mCursorFilter;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Returns the cursor object's own toString, not any column value.
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public void changeCursor(Cursor cursor, boolean animateDelete) {
        // The old cursor is closed only when swapCursor returns it, not when the same cursor was
        // passed again.
        Cursor old = swapCursor(cursor, animateDelete);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor, boolean animateDelete) {
        // Returning null for the same cursor keeps changeCursor from closing the cursor still in
        // use.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        mCursor = newCursor;
        if (newCursor != null) {
            if (animateDelete) {
                // For example, old ids 1,2,3,4 and new ids 1,2,4 give position 2; row 2 is
                // announced as removed, and 3 - 2 = 1 row from position 2 as changed.
                int deletePosition = findDeletePosition(oldCursor, newCursor);
                notifyItemRangeRemoved(deletePosition, 1);
                notifyItemRangeChanged(deletePosition, newCursor.getCount() - deletePosition);
                // Rebinds the visible holders right away so their contents match the new cursor's
                // rows.
                updateViewHolders();
            } else {
                notifyDataSetChanged();
            }
            // Refreshed after notifying, for the cursor now stored.
            mRowIdColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
        } else {
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    @Override
    @WorkerThread
    public abstract Cursor runQueryOnBackgroundThread(CharSequence constraint);

    /**
     * Returns the position of the first row whose id differs between the two cursors.
     * Assumes both cursors share the same column order.
     */
    private int findDeletePosition(Cursor oldCursor, Cursor newCursor) {
        // Stays 0 when either cursor has no rows.
        int deletePosition = 0;
        if (oldCursor.moveToFirst() && newCursor.moveToFirst()) {
            // This is the position just reached by moveToFirst; it is restored after the scan.
            int originalPosition = newCursor.getPosition();
            int idColumnIndex = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            while (oldCursor.getInt(idColumnIndex) == newCursor.getInt(idColumnIndex)) {
                deletePosition++;
                // The scan also stops when either cursor runs out; for example, old ids 1,2,3 and
                // new ids 1,2 give 2.
                if (!oldCursor.moveToNext()) {
                    break;
                }
                if (!newCursor.moveToNext()) {
                    break;
                }
            }
            newCursor.moveToPosition(originalPosition);
        }
        return deletePosition;
    }

    /**
     * Returns whether the fragment using this adapter should be collapsible
     */
    @Override
    public boolean isCollapsible() {
        // Returns true, the same as the base class.
        return true;
    }

    @Override
    @CallSuper
    public void onViewRecycled(VH holder) {
        // Overrides must call super so a recycled holder leaves the set and updateViewHolders
        // skips it.
        viewHolders.remove(holder);
    }

    /**
     * Rebinds all tracked view holders to their current adapter positions
     */
    private void updateViewHolders() {
        for (VH viewHolder : viewHolders) {
            // A holder with no current adapter position reports a negative value and is skipped.
            int pos = viewHolder.getAdapterPosition();
            if (pos >= 0) {
                // Goes through the final position overload, which moves the cursor to the row
                // before the item hook runs.
                onBindViewHolder(viewHolder, pos);
            }
        }
    }
}
