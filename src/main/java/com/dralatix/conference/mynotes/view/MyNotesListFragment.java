/*
 * Shows a list of notes drawn from a cursor that the notes component's list provider supplies,
 * with a "type a note" header that opens the note editor and pull-to-refresh. On every resume and
 * on each online pull, fetchNotes asks the component for notes. Its callback reloads the list when
 * the reported count is positive and always stops the refresh spinner, or shows a toast on error.
 * A lazily created random fragment ID is shared by the bus events, the provider's list data, menu
 * handling and the type-map lookup. The injected detail object chooses the analytics key and
 * parameter and is invalidated on destroy.
 */
package com.dralatix.conference.mynotes.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.mynotes.MyNotesRecyclerViewStandardListProvider;
import com.dralatix.conference.mynotes.MyNotesTypeInjector;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentAttachedEvent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentRemovedEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.Map;
import java.util.UUID;

public class MyNotesListFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMMyNote> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Built by the injector in initData from the fragment arguments; may be null, so every use
     * checks it first.
     */
    private QMObject mDetailObject;
    /**
     * Lives only in this instance and is never written to the saved state, so a recreated fragment
     * gets a new ID.
     */
    private UUID _uuid;

    /**
     * Creates the ID on first call, which is normally onAttach, and returns the same string for
     * the rest of this instance's life.
     */
    public String getFragmentId() {
        if (_uuid == null) {
            _uuid = UUID.randomUUID();
        }
        return _uuid.toString();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        MyNotesTypeInjector injector = new MyNotesTypeInjector();
        // The injector needs both the arguments and the quick event's component map before
        // getQMObject can return anything.
        injector.init(getArguments(), getQMQuickEvent().getQMComponentsByKey());
        mDetailObject = injector.getQMObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume keeps the list in step with data that changed while the fragment
        // was hidden.
        fetchNotes();
    }

    private void fetchNotes() {
        ((QMMyNotesComponent) qmComponent).getNotes(getCallback());
    }

    private QMCallback<Integer> getCallback() {
        return new QMCallback<Integer>() {
            @Override
            public void done(Integer integer, Exception e) {
                if (e == null) {
                    if (integer != null && integer > 0) {
                        // Runs directly inside the callback, while the spinner reset and the error
                        // handling are posted to the UI thread.
                        refresh();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onActivitySwipeReset();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QL.with(qmContext, this).e(e.getMessage());
                            // The error message may be a localization key; fall back to the raw text otherwise
                            L messageKey = null;
                            // valueOf throws IllegalArgumentException when the text names no L
                            // constant and NullPointerException when the message is null. Both
                            // leave messageKey null, so only a message equal to a constant name is
                            // shown as localized text.
                            try {
                                messageKey = L.valueOf(e.getMessage());
                            } catch(IllegalArgumentException | NullPointerException ee) {}
                            if (messageKey != null) {
                                ActivityUtility.showSmartToastMessage(mContext, localer.getString(messageKey));
                            } else {
                                ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
                            }
                            onActivitySwipeReset();
                        }
                    });
                }
            }
        };
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        // styleViews and the swipe callbacks dereference this field, so it must be assigned here
        // or through unitTestPreparing.
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayout headerLayout = (LinearLayout) mView.findViewById(R.id.header);
        // The container must be detached from the inflated parent before it is added, because
        // ViewGroup.addView rejects a view that already has a parent.
        View headerView = mLayoutInflater.inflate(R.layout.list_view_pseudo_with_textview, null);
        View headerContainer = headerView.findViewById(R.id.textfield_bg);
        TextView headerText = (TextView) headerView.findViewById(R.id.textPlaceholder);

        // Makes the header container fill the width and wrap its height inside the LinearLayout
        // header.
        headerContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headerContainer.setBackgroundResource(getActionBackgroundDrawableResource());
        headerText.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        headerText.setHintTextColor(styleSheet.getTitleColor());
        headerText.setHint(localer.getString(L.LABEL_TYPE_A_NOTE));

        headerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment's ID so the matching injector can be found in the
                // provider's type map.
                handleNewNoteCreation(mContext, getFragmentId());
            }
        });
        ((ViewGroup)headerContainer.getParent()).removeView(headerContainer);
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.addView(headerContainer);
    }

    @Override
    protected void styleViews() {
        super.styleViews();
        mSwipeRefreshLayout.setColorSchemeColors(
                styleSheet.getTitleColor(),
                styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(),
                styleSheet.getHeaderTitleColor()
        );
    }

    @Override
    protected String getAnalyticsViewKey() {
        // A detail object that exists marks this as a secondary listing; otherwise the base key is
        // used.
        if (mDetailObject != null && mDetailObject.exists()) {
            return "listing:secondary";
        }
        return super.getAnalyticsViewKey();
    }

    @Override
    public String[] getAnalyticsParams() {
        // Without an existing detail object the array still has exactly one element, an empty
        // string.
        String objectId = "";
        if (mDetailObject != null && mDetailObject.exists()) {
            objectId = mDetailObject.getObjectId();
        }
        return new String[]{
            objectId
        };
    }

    @Override
    public void onAttach(Context activity) {
        // Posted before super.onAttach, and this call is where the fragment ID is usually created.
        QMEventBus.getInstance().post(new QMNoteFragmentAttachedEvent(getFragmentId(), getArguments()));
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        QMEventBus.getInstance().post(new QMNoteFragmentRemovedEvent(getFragmentId()));
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDetailObject != null) {
            mDetailObject.invalidate();
        }
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                // Reloads only for changes to the MyNotes table under the same app ID. Changes to
                // other tables, or to the same table of another app, are ignored.
                return qmQuickEvent.getQMContext().getAppId().equals(event.dbContext.getAppId())
                    && event.tableName.equals("MyNotes");
            }
        };
    }

    @Override
    public Cursor getLoaderContents() {
        // The cursor is kept in mData because onOptionsItemSelected passes it on to the provider.
        mData = ((MyNotesRecyclerViewStandardListProvider) ((QMMyNotesComponent) qmComponent)
            .getRecyclerViewFragmentInterface())
            .getListData(mContext, getFragmentId());
        // The options menu is shown only when rows exist; an empty cursor with count 0 hides it.
        setMenuVisibility(mData.getCount() > 0);
        return mData;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu handling is left entirely to the provider, which gets the current cursor and the
        // fragment ID.
        return ((MyNotesRecyclerViewStandardListProvider) ((QMMyNotesComponent) qmComponent)
            .getRecyclerViewFragmentInterface())
                .getOnOptionsItemSelected(mContext, item, mData, getFragmentId());
    }

    private int getActionBackgroundDrawableResource() {
        if (styleSheet.isThemeTransparent()) {
            return R.drawable.bg_transparent_rounded_bottom_selector;
        }
        return R.drawable.bg_opaque_rounded_bottom_selector;
    }

    private void handleNewNoteCreation(Context context, String fragmentId) {
        Bundle bundle = new Bundle();
        Map<String, MyNotesTypeInjector> map = 
            ((MyNotesRecyclerViewStandardListProvider) ((QMMyNotesComponent) qmComponent)
                .getRecyclerViewFragmentInterface())
                    .getTypeMap();
        String newTitle = localer.getString(L.LABEL_NEW_NOTE);

        // With no injector for this ID, or one without an object, the bundle carries only the
        // title, so the editor gets no ID, type or new-note flag.
        MyNotesTypeInjector injector = map.get(fragmentId);
        if (injector != null && injector.getQMObject() != null) {
            long objectId = injector.getObjectId();
            String objectType = injector.getType();
            bundle.putLong("ID", objectId);
            bundle.putBoolean("myNoteIsNewNote", true);
            bundle.putString("myNotesObjectType", objectType);
        }
        bundle.putString("activity_title", newTitle);

        // An in-activity edit fragment is preferred. putAll assumes the fragment was created with
        // an arguments bundle. When no fragment is returned, the editor opens as a separate
        // activity through an intent.
        Fragment fragment = ((QMMyNotesComponent) qmComponent).getDetailEditFragment(context, null);
        if (fragment != null) {
            fragment.getArguments().putAll(bundle);
            ActivityUtility.setActivityFragmentContent(getActivity(), fragment, false);
        } else {
            Intent intent = ((QMMyNotesComponent) qmComponent).getDetailEditIntent(context, null);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    // -------------------------- Swipe list adapter implementation --------------------------
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onRefresh() {
        // When offline, no fetch is made and the spinner is stopped right away, so the pull
        // gesture still ends.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            fetchNotes();
        } else {
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Lets tests supply the style sheet and swipe layout directly instead of going through
     * setupBaseListFragment.
     */
    protected void unitTestPreparing(QMStyleSheet styleSheet, SwipeRefreshLayout swipeRefreshLayout) {
        this.styleSheet = styleSheet;
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected int getFragmentLayout() {
        // This layout must contain the swipe_container and header views that setupBaseListFragment
        // looks up.
        return R.layout.standard_recycler_view_swipe_refresh;
    }
}
