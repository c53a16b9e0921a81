/*
 * Shows activity-feed items limited to one hashtag, which the fragment's arguments must supply
 * under "clickedHashtag". Once the activity exists, a data-source helper builds an aggregator over
 * gallery, speakout and logo sources, and the first page is loaded into mActivityFeedList.
 * mActivityFeedList is handed to the adapter in initUI, and every later load appends to it and
 * then calls notifyDataSetChanged. Scrolling down past the last item fetches the next page from
 * the same aggregator. While resumed, the fragment listens on the event bus, and a click on a
 * different hashtag replaces it with a new instance filtered by that tag.
 */
package com.dralatix.conference.activityfeed.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.activityfeed.dao.ActivityFeedDataSourceHelper;
import com.dralatix.conference.activityfeed.dao.DataSourceAggregator;
import com.dralatix.conference.activityfeed.dao.LogoDataSource;
import com.dralatix.conference.activityfeed.dao.SpeakoutDataSource;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.gallery.dataSource.GalleryDataSource;
import com.dralatix.conference.speakouts.event.QMHashtagClickEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Paging works through one stateful aggregator: getCurrentItems returns the current batch for the
 * hashtag, and incrementItems then advances past it.
 */
public class ActivityFeedFilterListFragment extends QMFragment {

    private ArrayList<FeedItem> mActivityFeedList = new ArrayList<>();
    private FeedWidgetAdapter mAdapter;
    private String mClickedHashtag;

    private LinearLayoutManager mLayoutManager;

    private DataSourceAggregator mDataSourceAggregator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing hashtag is treated as a programming error, because every load and the title
        // depend on it.
        if (bundle != null && bundle.containsKey("clickedHashtag")) {
            mClickedHashtag = bundle.getString("clickedHashtag");
        } else {
            throw new IllegalArgumentException("missing clicked hashtag value");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActivityFeedDataSourceHelper helper = new ActivityFeedDataSourceHelper(getActivity(), qmQuickEvent);
        // The "showLogo" component field is parsed as a boolean, so any value other than "true"
        // (ignoring case), including null, leaves logos out.
        helper.createListConfiguredDataSources(Boolean.parseBoolean(qmComponent.getField("showLogo")));
        mDataSourceAggregator = helper.populateDataSourceAggregator(new HashSet<>(Arrays.asList(new Class[]{GalleryDataSource.class, SpeakoutDataSource.class, LogoDataSource.class})));
        styleViews();

        // The list is cleared before the first load so that items from an earlier run of this
        // callback are not shown twice.
        mActivityFeedList.clear();
        cleanLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only between onResume and onPause means that hashtag clicks arriving while
        // the fragment is in the background are never delivered.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        QMEventBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(mView.getContext(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new FeedWidgetAdapter(getActivity(), qmQuickEvent, mActivityFeedList);
        recyclerView.setLayoutManager(mLayoutManager);
        // The separator decoration is given 0 and 2.0F.
        recyclerView.addItemDecoration(new QMRecyclerViewFragment.SeparatorDecoration(getActivity(), 0, 2.0F));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.hashtag_filter_list;
    }

    @Override
    protected void styleViews() {
        Drawable background = DrawableUtility.getDrawable(
                getActivity(),
                styleSheet.getMainBackground(),
                R.drawable.bg_views_default,
                qmQuickEvent.getQMContext());
        mView.findViewById(R.id.background).setBackground(background);
    }

    @Subscribe
    public void onHashtagClicked(QMHashtagClickEvent event) {
        // Hidden instances ignore the event, and so does a click on the hashtag already shown,
        // which would only open an identical screen.
        if (!isVisible()) {
            return;
        } else if (TextUtility.equals(mClickedHashtag, event.mTag)) {
            return;
        }
        ActivityFeedFilterListFragment fragment = new ActivityFeedFilterListFragment();
        // The new fragment starts from the feed component's standard bundle, and the tag is then
        // used both as the screen title and as the filter argument its onCreate requires.
        Bundle bundle = qmQuickEvent.getQuickEventComponent().getActivityFeedComponent().prepareBundle(getActivity());
        bundle.putString("activity_title", event.mTag);
        bundle.putString("clickedHashtag", event.mTag);
        fragment.setArguments(bundle);
        ActivityUtility.setActivityFragmentContent(getActivity(), fragment);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Until the first page has arrived there is nothing to page after, so empty lists and
            // a missing adapter are skipped.
            if (mAdapter == null || mActivityFeedList.isEmpty()) {
                return;
            }
            //grab visible items
            int visibleItems = mLayoutManager.getChildCount();
            //grab total number of items
            int totalItems = mLayoutManager.getItemCount();
            //grab the first visible item
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            // On screen scroll past the end, add new items
            if (visibleItems + firstVisibleItem >= totalItems && dy > 0) {
                ArrayList<FeedItem> items = mDataSourceAggregator.getCurrentItems(mContext, mClickedHashtag);
                mDataSourceAggregator.incrementItems(items);
                mActivityFeedList.addAll(items);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private void cleanLoadData() {
        // The data sources are refreshed only here, on a clean load; scroll paging reads from them
        // as they are.
        mDataSourceAggregator.updateDataSources();
        ArrayList<FeedItem> items = mDataSourceAggregator.getCurrentItems(getActivity(), mClickedHashtag);
        mDataSourceAggregator.incrementItems(items);
        mActivityFeedList.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setActivityTitle(String title) {
        // The passed title is ignored, so the screen always shows the filtered hashtag.
        super.setActivityTitle(mClickedHashtag);
    }
}
