package com.dralatix.conference.activityfeed.dao;

import android.content.Context;

import com.dralatix.conference.activityfeed.model.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Merges the current items of all enabled data sources, and keeps each source's position in step
 * with what was displayed.
 */
public class DataSourceAggregator {

    private ArrayList<DataSource> mDataSources;

    public DataSourceAggregator() {
        this.mDataSources = new ArrayList<DataSource>();
    }

    public synchronized void addDataSource(DataSource dataSource) {
        this.mDataSources.add(dataSource);
    }

    public synchronized boolean isEmpty() {
        return this.mDataSources.isEmpty();
    }

    public synchronized ArrayList<FeedItem> getCurrentItems(Context context) {
        return getCurrentItems(context, null);
    }

    public synchronized ArrayList<FeedItem> getCurrentItems(Context context, String filter) {
        ArrayList<FeedItem> mFeedItems = new ArrayList<FeedItem>();

        // For each of the Data Sources, get the current feed items and provide
        // them in an aggregate array
        for (DataSource dataSource : this.mDataSources) {
            if (dataSource.isEnabled()) {
                mFeedItems.addAll(dataSource.getCurrentFeedItems(context, filter));
            }

        }

        // After we have our aggregate list, we sort it. However, we need to
        // ensure that if we have more than NUMBER_ITEMS_DISPLAYED, that we
        // return at most NUMBER_ITEMS_DISPLAYED for display

        Collections.sort(mFeedItems, new FeedItem.FeedItemComparator());

        // The merged list is sorted before it is trimmed, so the top 20 items across all sources
        // are the ones kept.
        int listSize = Math.min(mFeedItems.size(), DataSource.NUMBER_ITEMS_DISPLAYED);
        return new ArrayList<FeedItem>(mFeedItems.subList(0, listSize));
    }

    /**
     * Takes our current Feed Items whose data has been displayed TO THE USER
     * and advances each contributing data source by the number of its items
     * that were displayed.
     * 
     * @param currentFeedItems
     *            - the feed items that have been displayed
     */
    public synchronized void incrementItems(ArrayList<FeedItem> currentFeedItems) {
        // Early break if we have null data set
        if (currentFeedItems == null)
            return;

        // Count the displayed items per component type so each data source
        // can be advanced past the items it contributed

        HashMap<DataSourceFeedItemLink.ComponentType, Integer> mFeedItemMaps = new HashMap<DataSourceFeedItemLink.ComponentType, Integer>();

        for (int i = 0; (currentFeedItems != null) && (i < currentFeedItems.size()); i++) {
            DataSourceFeedItemLink.ComponentType type = currentFeedItems.get(i).getComponentType();
            // The first item of a type is stored as 0, so every stored value is one less than the
            // count; updatePositionOfDisplayedItems adds the one back.
            int value = mFeedItemMaps.containsKey(type) ? mFeedItemMaps.get(type) + 1 : 0;
            mFeedItemMaps.put(type, value);
        }

        // With our aggregate count, let's iterate over each data source type.
        // If we have a map for it, call increment items

        for (DataSource dataSource : mDataSources) {
            DataSourceFeedItemLink.ComponentType type = dataSource.getComponentType();
            if (mFeedItemMaps.containsKey(type)) {
                dataSource.updatePositionOfDisplayedItems(mFeedItemMaps.get(type));
            }
        }
    }

    public synchronized void updateDataSources() {
        for (DataSource dataSource : mDataSources)
            dataSource.resetDataSource();
    }

    public synchronized void removeAllDataSources() {
        mDataSources.clear();
    }

    public synchronized void cleanupDataSources() {
        for (DataSource dataSource : mDataSources) {
            dataSource.cleanupDataSource();
        }
    }

    /**
     * Not synchronized, unlike the rest of the class; returns the first source of that type, or
     * null when there is none.
     */
    public DataSource getDataSourceByComponentType(DataSourceFeedItemLink.ComponentType type) {
        for (DataSource dataSource : mDataSources)
            if (type.equals(dataSource.getComponentType())) {
                return dataSource;
            }
        return null;
    }
}
