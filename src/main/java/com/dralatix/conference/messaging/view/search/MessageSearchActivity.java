/*
 * Adapts the shared search screen to messages. setupAdapters picks the folder and builds a cursor
 * adapter bound to the current user's attendee id, and each query goes through that adapter's
 * filter. The folder chosen there is reused when an item is opened, so the details screen gets the
 * same folder the search covered.
 */
package com.dralatix.conference.messaging.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.MessagingWidgetCursorAdapter;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Search screen for the user's messages of one folder (the "folder" extra, the inbox when absent);
 * an item opens the message's details.
 */
public class MessageSearchActivity extends SearchActivity {

    /**
     * Set in setupAdapters and read by the click listener; it is never empty after setup.
     */
    private String mFolder;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run a query still in the box so the list matches it.
        String searchText = mSearchView.getQuery().toString();
        if (!TextUtils.isEmpty(searchText)) {
            mCurrentAdapter.getFilter().filter(searchText);
        }
    }

    @Override
    public void setupAdapters() {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMMessagingComponent component = (QMMessagingComponent) getQMComponentByKey(QMMessagingComponent.getComponentKey());
        mFolder = getIntent().getStringExtra("folder");
        // Covers both a missing extra (null) and an empty string, falling back to the inbox enum
        // constant's name.
        if (TextUtils.isEmpty(mFolder)) {
            mFolder = QMMessagingComponent.QMFolderType.QMInboxFolderType.name();
        }
        // Starts with no cursor: rows appear once a filter runs.
        mCurrentAdapter = new MessagingWidgetCursorAdapter(this, null, quickEvent, quickEvent.getStyleSheet(),
                component.getMessageDAO(), mFolder, quickEvent.getQMUserManager().getUserAttendeeId());
    }

    @Override
    public void setupActionItems() {
        mSearchView.setQueryHint(localer.getString(L.LABEL_SEARCH));
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's id for the tapped row goes out as ID, together with the folder and
                // this component's id, to the component's detail intent.
                Intent intent = qmComponent.getDetailIntent(MessageSearchActivity.this, null);
                Bundle args = new Bundle();
                args.putLong("ID", id);
                args.putString("folder", mFolder);
                args.putString("component_id", qmComponent.getComponentId());
                intent.putExtras(args);
                startActivity(intent);
            }
        };
    }
}
