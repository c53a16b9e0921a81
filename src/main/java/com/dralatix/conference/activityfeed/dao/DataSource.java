package com.dralatix.conference.activityfeed.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Pages feed items in buckets of NUMBER_ITEMS_DISPLAYED rows. Bucket n covers rows n*20 to
 * n*20+19; two adjacent buckets are kept loaded and slide forward as the start location passes the
 * first one.
 */
public abstract class DataSource {

	protected QMQuickEvent mQMQuickEvent;
	private boolean isEnabled = false;
	private int mCurrentStartLocation;
	private int numberOfSecondBucket;
	private int numberOfFirstBucket;
	private ArrayList<FeedItem> mFeedItemsFirstBucket = null;
	private ArrayList<FeedItem> mFeedItemsSecondBucket = null;
	public static final int NUMBER_ITEMS_DISPLAYED = 20;

	public DataSource(QMQuickEvent qmQuickEvent) {
		mQMQuickEvent = qmQuickEvent;
		resetDataSource(); // Constructing object equates to wanting to use
							// our data source. Therefore, this should just set
							// our buckets/start locations back to their initial
							// state
	}

	/**
	 * This will reset our data source back to initial conditions. However, keep
	 * in mind that you should execute the appropriate clean ups before your
	 * data source will work completely as desired. This is why we call
	 * 'cleanup' inside the method.
	 */
	protected void resetDataSource() {
		cleanupAndResetPointers();
	}

	protected void cleanupAndResetPointers() {
		cleanupDataSource();
		mCurrentStartLocation = 0;
		numberOfFirstBucket = 0;
		// The second bucket always directly follows the first, starting as buckets 0 and 1.
		numberOfSecondBucket = 1;
	}

	protected void resetBuckets(Context context, String filter) {
		mFeedItemsFirstBucket = getCurrentFeedItems(context, computeStartLocationOfBucket(numberOfFirstBucket), filter);
		mFeedItemsSecondBucket = getCurrentFeedItems(context, computeStartLocationOfBucket(numberOfSecondBucket), filter);
	}

	public void updatePositionOfDisplayedItems(int mAmountDisplayed) {
		// Advances one past the count; the aggregator's count is one less than the items shown, so
		// 3 shown items arrive as 2 and move the start by 3.
		mCurrentStartLocation += mAmountDisplayed + 1;
	}

	private void incrementFeedItems(Context context, String filter) {
		// Shifts only once the start location passes the end of the first bucket, for example
		// beyond row 19 while on bucket 0. The new rows are fetched from the start of the next
		// bucket, the end of the current second bucket plus one.
		if (mCurrentStartLocation > computeEndLocationOfBucket(numberOfFirstBucket)) {
			ArrayList<FeedItem> mFeedItemsWithNewData = getCurrentFeedItems(context, computeEndLocationOfBucket(numberOfSecondBucket) + 1, filter);

			// With no further rows the buckets stay put, so the feed stops advancing.
			if (mFeedItemsWithNewData.size() > 0) {
				// There is new data to display. Adjust our "buckets"
				mFeedItemsFirstBucket = mFeedItemsSecondBucket;
				mFeedItemsSecondBucket = mFeedItemsWithNewData;

				// updateBucketNumbers
				numberOfFirstBucket = numberOfSecondBucket;
				numberOfSecondBucket = numberOfFirstBucket + 1;
			}
		}
	}

	public ArrayList<FeedItem> getCurrentFeedItems(Context context) {
		return getCurrentFeedItems(context, null);
	}

	public ArrayList<FeedItem> getCurrentFeedItems(Context context, String filter) {
		ArrayList<FeedItem> mArrayList;
		// A null first bucket, after construction or cleanup, means both buckets are reloaded from
		// the current bucket numbers.
		if (bucketResetNeedsToBePerformed()) {
			resetBuckets(context, filter);
		} else {
			incrementFeedItems(context, filter);
		}

		if (mFeedItemsFirstBucket == null) {
			mArrayList = new ArrayList<FeedItem>();
		} else {

			// We do comparison between the last start position -> end of
			// first bucket BUT if the initial start position is greater than
			// the
			// max end, we would default to just setting up the array to be
			// empty

			if (mCurrentStartLocation <= computeEndLocationOfBucket(numberOfFirstBucket)
					&& mCurrentStartLocation < computeStartLocationOfBucket(numberOfFirstBucket) + mFeedItemsFirstBucket.size())
				mArrayList = new ArrayList<>(mFeedItemsFirstBucket.subList(mCurrentStartLocation - computeStartLocationOfBucket(numberOfFirstBucket), mFeedItemsFirstBucket.size()));
			else
				mArrayList = new ArrayList<FeedItem>();

			// The second bucket only fills the space left up to NUMBER_ITEMS_DISPLAYED; with 15
			// items from the first bucket, at most 5 are added.
			if (mCurrentStartLocation <= computeEndLocationOfBucket(numberOfSecondBucket) && mCurrentStartLocation < computeStartLocationOfBucket(numberOfSecondBucket) + mFeedItemsSecondBucket.size()) {
				int amountSpaceLeftInArray = NUMBER_ITEMS_DISPLAYED - mArrayList.size();
				int secondBucketOffset = Math.max(0, mCurrentStartLocation - computeStartLocationOfBucket(numberOfSecondBucket));
				int secondAddArrayCommitLimit = Math.min(amountSpaceLeftInArray, mFeedItemsSecondBucket.size() - secondBucketOffset);
				if (secondAddArrayCommitLimit > 0)
					mArrayList.addAll(mFeedItemsSecondBucket.subList(secondBucketOffset, secondBucketOffset + secondAddArrayCommitLimit));
			}

		}
		return mArrayList;
	}

	/**
	 * Tears down every item in both buckets and then drops them, which forces a reload on the next
	 * fetch.
	 */
	public void cleanupDataSource() {
		if (mFeedItemsFirstBucket != null) {
			Observable.fromIterable(mFeedItemsFirstBucket).map(new Function<FeedItem, FeedItem>() {
				@Override
				public FeedItem apply(FeedItem feedItem) throws Exception {
					feedItem.tearDown();
					return feedItem;
				}
			}).subscribe();
			mFeedItemsFirstBucket.clear();
			mFeedItemsFirstBucket = null;
		}


		if (mFeedItemsSecondBucket != null) {
			Observable.fromIterable(mFeedItemsSecondBucket).map(new Function<FeedItem, FeedItem>() {
				@Override
				public FeedItem apply(FeedItem feedItem) throws Exception {
					feedItem.tearDown();
					return feedItem;
				}
			}).subscribe();
			mFeedItemsSecondBucket.clear();
			mFeedItemsSecondBucket = null;
		}
	}

	protected boolean bucketResetNeedsToBePerformed() {
		return mFeedItemsFirstBucket == null;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/*
	 * Abstract Methods Required to be Implemented by Subclasses
	 */
	public abstract DataSourceFeedItemLink.ComponentType getComponentType();

	protected abstract ArrayList<FeedItem> convertActiveRecordToFeedItem(Context context, Cursor c);

	/**
	 * Determines the value of the 'last' row for a specific bucket
	 * 
	 * @param index
	 *            - of the bucket 0-> n
	 * @return the position of the last row of the bucket
	 */
	private int computeEndLocationOfBucket(int index) {
		// With 20 items per page, index 0 ends at 19 and index 1 at 39.
		return ((index + 1) * NUMBER_ITEMS_DISPLAYED) - 1;
	}

	private int computeStartLocationOfBucket(int index) {
		return (index) * NUMBER_ITEMS_DISPLAYED;
	}

	protected abstract ArrayList<FeedItem> getCurrentFeedItems(Context context, int mStartPosition);

	protected abstract ArrayList<FeedItem> getCurrentFeedItems(Context context, int mStartPosition, String filter);
}
