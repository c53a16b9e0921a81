/*
 * Turns a cursor of info booth rows into RecyclerView items. onCreateViewHolder builds a fresh
 * QMInfoBoothWidget through initWidget and wraps its inflated view in a ViewHolder.
 * onBindViewHolder lets the base class bind first, then maps the current row to a QMInfoBooth
 * through the injected DAO and hands it to the holder. Clicks go through getItemClickListener,
 * whose action opens the booth's URL in a custom tab when it can and otherwise falls back to the
 * component details behavior.
 */
package com.dralatix.conference.infobooths.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.infobooths.dao.InfoBoothDAO;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMInfoBoothWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

public class InfoBoothRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMInfoBoothWidget, QMInfoBooth, InfoBoothRecyclerViewCursorAdapter.ViewHolder> {
    /**
     * Set once in the constructor; the only route from a raw cursor row to a model object in this
     * adapter.
     */
    private InfoBoothDAO mInfoBoothDAO;

    /**
     * Declared as an inner class so its constructor can pass the enclosing adapter instance to the
     * base holder.
     */
    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMInfoBooth, QMInfoBoothWidget> {
        public ViewHolder(View v, QMInfoBoothWidget w) {
            super(InfoBoothRecyclerViewCursorAdapter.this, v, w);
        }
    }

    public InfoBoothRecyclerViewCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent, InfoBoothDAO infoBoothDAO) {
        super(context, c, qmQuickEvent);
        mInfoBoothDAO = infoBoothDAO;
    }

    /**
     * Maps whatever row the cursor is on when called, so the DAO call must follow the base binding
     * rather than precede it.
     */
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
        QMInfoBooth infoBooth = mInfoBoothDAO.init(cursor);
        holder.bind(infoBooth);
    }

    @Override
    protected QMInfoBoothWidget initWidget() {
        // Returns a new widget on every call, so each holder owns its own widget instead of
        // sharing one.
        return new QMInfoBoothWidget(getContext(), mQMQuickEvent);
    }

    @Override
    public QMWidgetAction<QMInfoBooth> getItemClickListener(QMInfoBooth item) {
        // Looks up the info booths component by its key; a missing key passes null on to the action.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMInfoBoothsComponent.getComponentKey());
        return new InfoBoothDetailsAction(mContext, component, item);
    }

    @Override
    public InfoBoothRecyclerViewCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMInfoBoothWidget widget = initWidget();
        // The widget is kept next to its view in the holder so bind can later fill that same view.
        View v = widget.createView(parent, LayoutInflater.from(mContext));
        ViewHolder holder = new ViewHolder(v, widget);
        return holder;
    }

    /**
     * Opens the booth's URL if it has one and the tab launches; in every other case it defers to
     * the inherited details behavior.
     */
    static class InfoBoothDetailsAction extends QMWidgetComponentDetailsAction<QMInfoBooth> {
        public InfoBoothDetailsAction(Context context, QMComponent component, Bundle bundle, QMInfoBooth obj, boolean doTabletClick) {
            super(context, component, bundle, obj, doTabletClick);
        }
        public InfoBoothDetailsAction(Context context, QMComponent component, Bundle bundle, QMInfoBooth obj) {
            super(context, component, bundle, obj);
        }
        public InfoBoothDetailsAction(Context context, QMComponent component, QMInfoBooth obj) {
            super(context, component, obj);
        }
        @Override
        public void click(View view, QMInfoBooth item) throws Exception {
            final String infoBoothUrl = item.getInfoBoothUrl();

            // A null or empty URL skips the tab; for example, with AndroidUrl and DefaultUrl both
            // empty, the click goes straight to super.click.
            if (!TextUtils.isEmpty(infoBoothUrl)) {
                if (ActivityUtility.launchCustomTab(getContext(),
                        getComponent().getQMQuickEvent(), infoBoothUrl)) {
                    // Returns only when launchCustomTab reports success; a false result falls
                    // through to the details action below.
                    return;
                }
            }

            super.click(view, item);
        }
    }

    @Override
    public boolean isCollapsible() {
        // Items in this list never collapse.
        return false;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Returns null for any constraint, whatever text is typed.
        return null;
    }
}
