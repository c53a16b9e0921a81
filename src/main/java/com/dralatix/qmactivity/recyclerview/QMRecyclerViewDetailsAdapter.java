/*
 * Shows detail widgets, gathered from a list of sections, as rows of a recycler view, one row per
 * widget. setData flattens each section's widgets into the widgets list and tags each widget with
 * its section title. That title later serves as the row's header text and the source of its header
 * id. Each position gets its own view type, so onCreateViewHolder can find the widget that builds
 * that row's view. A refresh event carrying a widget records its show-more state by position in a
 * set that onBindViewHolder reapplies.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.utility.TextUtility;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMRecyclerViewDetailsAdapter
        extends QMRecyclerViewAdapter<QMObject, QMRecyclerViewWidgetHolder<QMObject, QMWidget>> {

    final ArrayList<QMWidget> widgets = new ArrayList<>();

    /**
     * Holds the positions whose widget is expanded; it is cleared together with the widget list so
     * stale positions do not carry over to new data.
     */
    private final Set<Integer> showMoreItems = new HashSet<>();

    QMRecyclerViewDetailsAdapter(Context context, ArrayList<QMWidgetSectionInterface> sections) {
        super(context);
        setData(sections);
    }

    @Override
    protected Consumer<QMRecyclerViewRefreshEvent> getOnRefreshListener() {
        return new Consumer<QMRecyclerViewRefreshEvent>() {
            @Override
            public void accept(QMRecyclerViewRefreshEvent event) throws Exception {
                // A widget event updates that one row; otherwise a positive count updates that
                // range, and anything else reloads every row.
                if (event.widget != null) {
                    int pos = widgets.indexOf(event.widget);
                    if (event.widget.isShowMore()) showMoreItems.add(pos);
                    else showMoreItems.remove(pos);
                    notifyItemChanged(pos);
                } else if (event.count > 0) notifyItemRangeChanged(event.position, event.count);
                else notifyDataSetChanged();
            }
        };
    }

    @Override
    public QMRecyclerViewWidgetHolder<QMObject, QMWidget> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses getItemViewType: with a base type of 0 or 1, position 3 gives 6 or 7, and
        // either divided by 2 is 3.
        int pos = viewType / 2;
        QMWidget widget = widgets.get(pos);
        View v = widget.createView(parent, LayoutInflater.from(mContext));
        return new QMRecyclerViewWidgetHolder<QMObject, QMWidget>(this, v, widget);
    }

    @Override
    public void onBindViewHolder(QMRecyclerViewWidgetHolder<QMObject, QMWidget> holder, int position) {
        QMWidget widget = widgets.get(position);
        widget.setupView(holder.itemView);
        // Show-more state is set before bindView, so the bound view reflects whether the row is
        // expanded.
        widget.setShowMore(showMoreItems.contains(position));
        widget.bindView(holder.itemView, holder);
        widget.styleView();
    }

    @Override
    public int getItemViewType(int position) {
        // View type is unique per position so each widget gets its own view
        return super.getItemViewType(position) + (position * 2);
    }

    @Override
    public int getItemCount() {
        return widgets.size();
    }

    @Override
    protected long getHeaderId(int position) {
        if (position >= 0) {
            String headerText = getHeaderViewText(position);
            // Widgets with the same section title share a header id, and an empty title maps to 0.
            return TextUtility.isEmpty(headerText) ? 0L : headerText.hashCode();
        }
        return 0L;
    }

    @Override
    protected String getHeaderViewText(int position) {
        if (position >= 0) {
            return widgets.get(position).getContentDescriptor();
        }
        return "";
    }

    public void setData(@Nullable ArrayList<QMWidgetSectionInterface> data) {
        this.widgets.clear();
        showMoreItems.clear();
        if (data != null) {
            // A one-slot array lets both anonymous functions share the current section title,
            // since they can capture only effectively final locals.
            final String[] headerTitle = new String[1];
            // With no schedulers the chain runs synchronously inside subscribe. Each section's
            // widgets are emitted before the next section is read, so every widget gets its own
            // section's title and the list is complete when subscribe returns.
            Observable.fromIterable(data)
                    .flatMap(new Function<QMWidgetSectionInterface, ObservableSource<QMWidget>>() {
                        @Override
                        public ObservableSource<QMWidget> apply(QMWidgetSectionInterface qmwsi) throws Exception {
                            headerTitle[0] = qmwsi.getSectionTitle();
                            headerTitle[0] = (headerTitle[0] == null) ? "" : headerTitle[0];
                            return Observable.fromIterable(qmwsi.getWidgets());
                        }
                    })
                    .map(new Function<QMWidget, Integer>() {
                        @Override
                        public Integer apply(QMWidget widget) throws Exception {
                            widget.setContentDescriptor(headerTitle[0]);
                            widgets.add(widget);
                            return 0;
                        }
                    })
                    .subscribe()
                    .dispose();
        }
    }

    @Override
    public QMWidgetAction<QMObject> getItemClickListener(QMObject obj) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
