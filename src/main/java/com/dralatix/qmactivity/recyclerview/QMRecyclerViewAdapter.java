package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.Set;

/**
 * An abstract base implementation for the recycler view adapters of the standard list fragments
 * @param <DataType> the model type for this adapter
 * @param <VH> the view holder used to render views for this RecyclerView
 */
public abstract class QMRecyclerViewAdapter<DataType extends QMObject, VH extends QMRecyclerViewWidgetHolder> extends RecyclerView.Adapter<VH> {

    protected Set<Integer> hiddenItems = new HashSet<>();
    protected Context mContext;
    protected RowCountObserverHandler mRowCountObserver;
    Disposable mRefreshDisposable;

    /**
     * Stable ids are switched on before any data is bound; subclasses must return ids that stay
     * fixed for the same row.
     */
    public QMRecyclerViewAdapter(Context context) {
        setHasStableIds(true);
        mContext = context;
        // Each adapter instance registers a refresh consumer on the shared bus when it is
        // constructed, and the consumer runs on the main thread; the fragment showing the adapter
        // disposes it when destroyed.
        mRefreshDisposable = RxBus.getInstance().register(QMRecyclerViewRefreshEvent.class, AndroidSchedulers.mainThread(), getOnRefreshListener());
    }

    /**
     * The default refresh listener ignores the event; subclasses override this to react to
     * refreshes.
     */
    protected Consumer<QMRecyclerViewRefreshEvent> getOnRefreshListener() {
        return new Consumer<QMRecyclerViewRefreshEvent>() {
            @Override
            public void accept(@NonNull QMRecyclerViewRefreshEvent event) throws Exception {
            }
        };
    }

    /**
     * Provide a model reference for the next listener action
     */
    public abstract QMWidgetAction<DataType> getItemClickListener(DataType dataObject);

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks a row that starts a new header group, and 0 marks an ordinary row.
        return hasHeader(position) ? 1 : 0;
    }

    /**
     * Row 0 shows a header only when its header id is non-zero. Any later row shows one when its
     * id differs from the previous row's id.
     */
    protected boolean hasHeader(int position) {
        return position == 0 ? (getHeaderId(position) != 0L) :
                getHeaderId(position) != getHeaderId(position - 1);
    }

    /**
     * Returning 0 for every row means no row ever gets a header unless a subclass overrides this.
     */
    protected long getHeaderId(int position) {
        return 0L;
    }

    protected String getHeaderViewText(int position) {
        return null;
    }

    View.OnClickListener getItemOverflowClickListener(final QMRecyclerViewStandardListFragment fragment, final PopupMenu popup, final String objectId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu listener is attached on each click so the selection is routed with this
                // row's object id.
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

    public Context getContext() {
        return mContext;
    }

    public void setRowCountObserver(RowCountObserverHandler observer) {
        mRowCountObserver = observer;
    }

    /**
     * When no observer has been set, the count is dropped without error.
     */
    public void notifyRowCountToObserver(int rowCount) {
        if(mRowCountObserver == null) {
            return;
        }
        mRowCountObserver.updateRowCount(rowCount);
    }

    /**
     * Visibility is tracked by adapter position, so hidden positions have to be updated whenever
     * rows move.
     */
    public boolean getItemVisibility(int position) {
        return !hiddenItems.contains(position);
    }

    public void setItemVisibility(int position, boolean isVisible) {
        if (!isVisible) {
            hiddenItems.add(position);
        } else {
            hiddenItems.remove(position);
        }
    }

    /**
     * Returns whether the fragment using this adapter should be collapsible
     */
    public boolean isCollapsible() {
        return true;
    }
}
