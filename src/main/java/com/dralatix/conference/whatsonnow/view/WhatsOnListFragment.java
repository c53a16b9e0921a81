/*
 * A list fragment that shows cursor rows from an ActiveRecordCursorLoader and reloads them when it
 * resumes or when a schedule-change event arrives on the shared Otto bus. It registers itself on
 * that bus alongside its parent's registrations and unregisters when the parent asks.
 */
package com.dralatix.conference.whatsonnow.view;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import androidx.loader.content.Loader;

import com.dralatix.adapter.QMCursorAdapter2;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.squareup.otto.Subscribe;

public class WhatsOnListFragment extends QMStandardListFragment<QMCursorAdapter2, Cursor> {
    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onMyScheduleCallback(MyScheduleChangeFromListEvent event){
        // Otto calls subscribers on whichever thread posted the event, so the refresh is handed to
        // the UI thread before it touches the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args, Handler h) {
        return new ActiveRecordCursorLoader(mContext, qmContext, this, h);
    }
}
