/*
 * Binds cursor rows of documents to recycler view holders, each owning its own QMDocumentWidget,
 * with rows grouped under non-collapsible category headers. The DAO is reached through the
 * documents component on every bind, header lookup and filter query. Clicking a row opens the
 * component's details, passing through the log-on screen first when login is required. Refresh
 * events from the base class either mark one item or every row as changed, and can also post a
 * request on the RxBus to rebuild the options menu.
 */
package com.dralatix.conference.documents.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmactivity.events.QMInvalidateOptionsMenuEvent;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import io.reactivex.functions.Consumer;

public class QMDocumentRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMDocumentWidget, QMDocument, QMDocumentRecyclerViewCursorAdapter.QMDocumentViewHolder> {

    /**
     * Supplies both the widget configuration and the DAO; every bind, header lookup and query
     * dereferences it.
     */
    private QMDocumentsComponent documentsComponent;

    public QMDocumentRecyclerViewCursorAdapter(Context context, Cursor cursor, QMQuickEvent event, QMDocumentsComponent documentsComponent) {
        super(context, cursor, event);
        this.documentsComponent = documentsComponent;
    }

    @Override
    protected QMDocumentWidget initWidget() {
        // The style sheet comes from the event here, not from a constructor argument.
        return new QMDocumentWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext(), documentsComponent);
    }

    @Override
    public QMDocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own widget, and the view it inflates is paired with it so later
        // binds reuse the same widget.
        QMDocumentWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        return new QMDocumentViewHolder(view, widget);
    }

    @Override
    public void onBindViewHolder(QMDocumentViewHolder holder, Cursor cursor) {
        // The base class binds first; the row is then read at the cursor's current position and
        // handed to the holder.
        super.onBindViewHolder(holder, cursor);

        QMDocument qmDocument = documentsComponent.getDocumentDAO().init(cursor);
        holder.bind(qmDocument);
    }

    /**
     * Declared as an inner class because it hands the enclosing adapter to the base holder.
     */
    public class QMDocumentViewHolder extends QMRecyclerViewWidgetHolder<QMDocument, QMDocumentWidget> {

        public QMDocumentViewHolder(View itemView, QMDocumentWidget widget) {
            super(QMDocumentRecyclerViewCursorAdapter.this, itemView, widget);
        }

    }

    @Override
    public QMWidgetAction<QMDocument> getItemClickListener(final QMDocument data) {
        // Details open for the data captured when the listener was made; the obj passed to click
        // is not read.
        return new QMWidgetAction<QMDocument>(mContext, data) {
            @Override
            public void click(View view, QMDocument obj) throws Exception {
                final QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
                if (component.isLoginRequired()) {
                    Intent intent = mQMQuickEvent.getQMUserManager().getLogOnView();
                    // The callback shows the details for any resultCode and, with a null handler,
                    // runs on the thread that sends the result.
                    intent.putExtra("loginCallback", new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            component.showDetails(QMDocumentRecyclerViewCursorAdapter.this.mContext, data);
                        }
                    });
                    QMDocumentRecyclerViewCursorAdapter.this.mContext.startActivity(intent);
                } else {
                    component.showDetails(QMDocumentRecyclerViewCursorAdapter.this.mContext, data);
                }
            }
        };
    }


    /**
     * <p>Runs a query with the specified constraint. This query is requested
     * by the filter attached to this adapter.</p>
     *
     * @param constraint title keyword to look up
     * @return Cursor
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The row count is sent to the observer before the cursor goes back to the filter.
        Cursor cursor = documentsComponent.getDocumentDAO().getDocumentsByTitle(constraint.toString());
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }


    @Override
    protected Consumer<QMRecyclerViewRefreshEvent> getOnRefreshListener() {

        return new Consumer<QMRecyclerViewRefreshEvent>() {
            @Override
            public void accept(QMRecyclerViewRefreshEvent QMRecyclerViewRefreshEvent) throws Exception {

                // A negative position asks for a full refresh, e.g. position -1 with 12 rows
                // becomes notifyItemRangeChanged(0, 12); otherwise only that one item is redrawn.
                if(QMRecyclerViewRefreshEvent.position < 0 && !(mCursor == null)) {
                    notifyItemRangeChanged(0, mCursor.getCount());

                } else {
                    notifyItemChanged(QMRecyclerViewRefreshEvent.position);
                }

                // Set by the sender when the change also affects the options menu.
                if(QMRecyclerViewRefreshEvent.invalidateOptionsMenu){
                    RxBus.getInstance().post(new QMInvalidateOptionsMenuEvent());

                }
            }
        };
    }

    /**
     * Upper-casing first makes categories that differ only in case, such as "posters" and
     * "Posters", share one header id.
     */
    @Override
    public long getHeaderId(int position) {
        //Use the categoryType as the header id
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    public boolean isCollapsible() {
        // Headers stay expanded; rows cannot be folded under their category.
        return false;
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the row at the given position rather than the cursor's current one.
        String categoryType = documentsComponent.getDocumentDAO().init(getCursor(), position).getCategoryType();
        if(TextUtils.isEmpty(categoryType)){
            // Null or empty categories share the one localized label and so a single header.
            categoryType = mQMQuickEvent.getLocaler().getString(L.LABEL_GENERAL);


        }
        return categoryType;
    }
}
