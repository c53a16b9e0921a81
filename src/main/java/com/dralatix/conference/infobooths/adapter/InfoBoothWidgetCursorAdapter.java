/*
 * Deprecated list adapter that shows info booths through the older QMWidgetCursorAdapter base.
 * getCursorData maps each row to a QMInfoBooth through the DAO. initWidget then builds a widget
 * for that item from the event's context, the style sheet and the picture context. bindContents
 * adds one step after the base binding, revealing the widget's right view when the action view is
 * visible. A click tries the booth's URL in a custom tab first and falls back to the component
 * details action.
 */
package com.dralatix.conference.infobooths.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.infobooths.dao.InfoBoothDAO;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMInfoBoothWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

@Deprecated
public class InfoBoothWidgetCursorAdapter extends QMWidgetCursorAdapter<QMInfoBooth> {
    /**
     * Protected, so subclasses can map rows through the same DAO.
     */
    protected InfoBoothDAO mInfoBoothDAO;

    public InfoBoothWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent, QMStyleSheet qmStyleSheet, InfoBoothDAO infoBoothDAO) {
        super(context, c, qmQuickEvent, qmStyleSheet);
        mInfoBoothDAO = infoBoothDAO;
    }

    @Override
    protected QMInfoBooth getCursorData(Cursor c) {
           return mInfoBoothDAO.init(c);
    }

    @Override
    protected QMWidget initWidget(QMInfoBooth item) {
        // Unlike the RecyclerView adapter, the widget here is built around a specific item, so a
        // widget is made per item.
        return new QMInfoBoothWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), item);
    };

    @Override
    protected void bindContents(ViewHolder holder, Context context, Cursor c) {
        // Base binding runs first so the widget is filled before its right view is changed.
        super.bindContents(holder, context, c);

        if (isActionViewVisible()) {
            ((QMInfoBoothWidget) mWidget).showRightView();
        }
    }

    @Override
    public QMWidgetAction<QMInfoBooth> getItemClickListener(QMInfoBooth item) {
        // The cast passes null through when the key is absent, but throws ClassCastException if
        // another component type is stored under that key.
        QMInfoBoothsComponent component = (QMInfoBoothsComponent) mQMQuickEvent.getQMComponentsByKey().get(QMInfoBoothsComponent.getComponentKey());
        return new InfoBoothDetailsAction(mContext, component, item);
    }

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

            // Null or empty URLs skip the tab, and a tab that fails to launch also falls through
            // to super.click.
            if (!TextUtils.isEmpty(infoBoothUrl)) {
                if (ActivityUtility.launchCustomTab(getContext(),
                        getComponent().getQMQuickEvent(), infoBoothUrl)) {
                    return;
                }
            }

            super.click(view, item);
        }
    }
}
