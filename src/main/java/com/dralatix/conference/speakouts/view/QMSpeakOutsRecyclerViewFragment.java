/*
 * Main speak-out list for one topic, built on a cursor adapter and the shared list provider, with
 * swipe-to-refresh and a menu action for posting. initData reads the topic id either directly as a
 * string or by looking up a numeric topic record. resetListProvider then clears any hashtag
 * filter. Each start calls onRefresh, which asks the component to refresh when online.
 * updateUICallback then reloads the list or shows an error toast, and stops the spinner if the
 * fragment is still attached. A hashtag click while visible swaps in the filter fragment, and a
 * successful post submission triggers another refresh.
 */
package com.dralatix.conference.speakouts.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.speakouts.QMSpeakOutsRecyclerViewStandardListProvider;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMHashtagClickEvent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

public class QMSpeakOutsRecyclerViewFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMSpeakOut> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener, RecyclerView.RecyclerListener {

    /**
     * Request code that links onActivityResult back to the submit screen launched from the
     * new_post menu item.
     */
    static final int INTENT_SUBMIT_SPEAKOUT = 2331;

    private QMSwipeRefreshLayout mSwipeRefreshLayout;
    private String mTopicId;
    private QMSpeakoutsComponent mQPSpeakOutsComponent;

    public QMSpeakOutsRecyclerViewFragment() {
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.recycler_view_swipe_refresh;
    }

    /**
     * With a null bundle no arguments are set, so initData leaves mTopicId null.
     */
    public static QMSpeakOutsRecyclerViewFragment newInstance(Bundle bundle) {
        QMSpeakOutsRecyclerViewFragment recyclerViewFragment = new QMSpeakOutsRecyclerViewFragment();
        if (bundle != null) {
            recyclerViewFragment.setArguments(bundle);
        }
        return recyclerViewFragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mQPSpeakOutsComponent = (QMSpeakoutsComponent) qmComponent;

        if (getArguments() != null) {

            // Two argument shapes are accepted. With "activeRecordObjectID", the topic id string
            // is used as given. Otherwise "ID" is a numeric key looked up in the DAO, 0 is used
            // when it is absent, and an unknown topic falls back to "Generalposts".
            if (getArguments().containsKey("activeRecordObjectID")) {
                //if we don't have a topic id, default to general posts
                mTopicId = getArguments().getString("activeRecordObjectID", "Generalposts");
            } else {
                long id = getArguments().getLong("ID", 0);
                QMSpeakOutTopic topic = mQPSpeakOutsComponent.getSpeakOutTopicDAO().init(id);
                if (!topic.exists()) {
                    mTopicId = "Generalposts";
                } else {
                    mTopicId = topic.getSpeakoutTopicId();
                }
                topic.invalidate();
            }
        }

        // Clears the hashtag so a provider left filtered by QMSpeakOutsFilterRecyclerViewFragment
        // shows the whole topic again.
        resetListProvider();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not only the first, so coming back to this screen fetches again
        // when online.
        this.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        QMEventBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Writes the topic back and clears the hashtag whenever the fragment is shown again, since
        // the shared provider may have been changed in the meantime.
        if (!hidden) {
            resetListProvider();
        }
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        // The search header in the base layout is hidden on this list.
        View header = mView.findViewById(R.id.listViewSearchHeader);
        header.setVisibility(View.GONE);

        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // This fragment is passed twice, as the standard refresh listener and as
        // QMSwipeRefreshListener, so the layout can call both onRefresh and the swipe state
        // methods.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }


    @Override
    protected void styleViews() {
        super.styleViews();
        // The refresh spinner cycles through four stylesheet colours.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
    }

    /**
     * The toast is posted through runOnUiThread, so it works on whichever thread done is called.
     */
    private QMCallback<Integer> updateUICallback() {
        return new QMCallback<Integer>() {

            @Override
            public void done(Integer status, Exception e) {

                // A detached fragment returns before touching the context or views, so the spinner
                // is not reset in that case.
                if(!isAdded()) {
                    return;
                }

                if (e == null) {
                    // On success only the base list's refresh is called; the status value is not
                    // inspected.
                    refresh();
                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_ERROR_MESSAGE));
                        }
                    });
                }

                // Runs after both success and failure, so the spinner stops once the request ends.
                onActivitySwipeReset();
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.new_post) {
            // Posting needs a connection. When offline nothing is launched, but returning true
            // still marks the item as handled.
            if (ActivityUtility.isOnlineForAction(mContext)) {
                Intent intent = mQPSpeakOutsComponent.getSubmitSpeakoutIntent(mContext, mTopicId);
                startActivityForResult(intent, INTENT_SUBMIT_SPEAKOUT);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_SUBMIT_SPEAKOUT) {
            if (Activity.RESULT_OK == resultCode) {
                // Only a submission that returns RESULT_OK refreshes; a cancelled or other result
                // leaves the list as it is.
                onRefresh();
            }
        }

    }

    @Override
    public void onRefresh() {
        // When offline the toast is shown instead of a request. The spinner is cleared at once
        // because no callback will arrive.
        if (ActivityUtility.isOnline(mContext)) {
            mQPSpeakOutsComponent.refresh(updateUICallback());
        } else {
            //showMissingInternetToast
            ActivityUtility.showMissingInternetToast(mContext);
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        // Posted to the UI thread because this is also called from updateUICallback and
        // onHandlerLoaderComplete.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        //do nothing
    }

    @Override
    protected void onHandlerLoaderLoading() {
        //do nothing
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // Loader completion also clears the spinner, which covers loads that no swipe started.
        onActivitySwipeReset();
    }

    @Subscribe
    public void onHashtagClicked(QMHashtagClickEvent event) {
        // Instances that are not visible ignore the event, so only the list on screen opens the
        // filter fragment.
        if (!isVisible()) {
            return;
        }
        QMSpeakOutsFilterRecyclerViewFragment fragment = new QMSpeakOutsFilterRecyclerViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("activity_title", event.mTag);
        bundle.putString("clickedHashtag", event.mTag);
        bundle.putString("speakOutTopicId", mTopicId);

        fragment.setArguments(bundle);
        ActivityUtility.setActivityFragmentContent(getActivity(), fragment);
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }

    /**
     * The topic and a null hashtag are always written together, so no filter from an earlier
     * hashtag view remains in the provider.
     */
    private void resetListProvider() {
        QMSpeakOutsRecyclerViewStandardListProvider provider = (QMSpeakOutsRecyclerViewStandardListProvider) mQPSpeakOutsComponent.getRecyclerViewFragmentInterface();
        provider.setTopic(mTopicId);
        provider.setHashtag(null);
    }
}
