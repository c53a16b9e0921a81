/*
 * Backs a RecyclerView with an ArrayList of model objects. Count and item lookups read the list
 * directly. Each item's id serves as its stable id unless it is -1, in which case the position is
 * used. Binding by position is passed on to an item-based hook that records each bound holder. The
 * overflow listener opens a popup menu and sends the chosen item, with the row's object id, to the
 * fragment's list provider.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.PopupMenu;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class QMRecyclerViewArrayListAdapter<WidgetType,
        DataType extends QMObject, VH extends QMRecyclerViewWidgetHolder>
        extends QMRecyclerViewAdapter<DataType, VH> implements Filterable {

    /**
     * Stored as the reference the caller passed; getItemCount, getItem and onBindViewHolder all
     * read this same list.
     */
    protected ArrayList<DataType> mList;
    /**
     * Every holder passed through the item-based bind hook is added here; as a set, a holder bound
     * many times holds one entry.
     */
    private Set<VH> viewHolders = new HashSet<>();

    /**
     *  Initializes the base reference vars
     */
    public QMRecyclerViewArrayListAdapter(Context context, ArrayList<DataType> list) {
        // The base constructor turns on stable ids, so getItemId must return distinct values for
        // distinct rows.
        super(context);
        mList = list;
    }

    protected abstract WidgetType initWidget();

    /**
     * Returns the list data matching the given constraint
     *
     * @param constraint
     *            The constraint used to filter the data
     */
    protected abstract ArrayList<DataType> filter(CharSequence constraint);


    @Override
    public int getItemCount() {
        // Unlike getItemId, this does not check mList for null, so a null list fails here.
        return mList.size();
    }

    public DataType getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // For example, an item at position 3 with id 42 yields 42, while one with id -1 yields 3;
        // a null list or an out-of-range position also falls back to the position.
        if (mList != null && position < mList.size()
                && mList.get(position).getId() != -1) {

            return mList.get(position).getId();
        } else {
            return position;
        }
    }

    /**
     * Binds the view holder to the list item at the given position
     */
    @Override
    public final void onBindViewHolder(final VH viewHolder, int position) {

        // Final, so subclasses bind through the item overload below, which receives the list
        // element itself.
        onBindViewHolder(viewHolder, mList.get(position));
    }

    /**
     * Overrides must call super, or their holders never reach the viewHolders set.
     */
    @CallSuper
    public void onBindViewHolder(VH viewHolder, DataType listDataItem) {
        viewHolders.add(viewHolder);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public QMWidgetAction<DataType> getItemClickListener(DataType dataObject) {
        return null;
    }

    /**
     * The menu listener is set on each click, just before the popup is shown, so the chosen item
     * always goes to this fragment's provider for objectId.
     */
    View.OnClickListener getItemOverflowClickListener(final QMRecyclerViewArrayListFragment fragment, final PopupMenu popup, final String objectId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        fragment.getStandardListProvider().getOnContextItemSelected(mContext, item, objectId);
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        };
    }
}
