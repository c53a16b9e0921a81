/*
 * Keeps a list screen's visible state in step with its adapter, and keeps its scroll position
 * across pause and recreation. setListAdapter chooses between showing the list and an empty state,
 * and setListHeaderMessage fills the details view or falls back to the plain empty text. The first
 * visible row and its pixel offset are captured in onPause, written to the Bundle in
 * onSaveInstanceState and read back in onCreate, so goToListViewPosition can restore them.
 * Subclasses supply the concrete list operations and the content binding that refresh and
 * setRowContentView both call. setupActivity must run before any visibility helper, since those
 * dereference mListView without a null check.
 */
package com.dralatix.qmactivity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * <h1>QMListActivityBase</h1>
 * Base class for activities that show a list view backed by a list adapter,
 * with an empty text view or empty details view shown when there is no data.
 * The list position and offset are kept across pause and saved instance state.
 */
@Deprecated
public abstract class QMListActivityBase<LV extends ViewGroup, Adapter extends ListAdapter>
		extends QMToolbarFragmentActivity {

	/**
	 * NONE is the default for both the row and the offset, meaning the top of the list with no
	 * pixel shift.
	 */
	public static final int NONE = 0;
	/**
	 * Remembered first visible row. It is captured in onPause, saved and restored under the same
	 * Bundle key, and applied by goToListViewPosition.
	 */
	protected int mListPositionToRemember = NONE;
	/**
	 * Top edge of the first visible child, in pixels. It is negative when that row is partly
	 * scrolled off; for example, -40 means 40 px of it are hidden.
	 */
	protected int mListPositionOffset = NONE;

	protected LV mListView;
	protected Adapter mAdapter;
	protected TextView mEmptyListTextView;
	protected View mEmptyDetailsView;
	protected View emptyListHeaderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keys must match those written in onSaveInstanceState. A missing key yields NONE.
		if (savedInstanceState != null) {
			mListPositionToRemember = savedInstanceState.getInt(
					"activityListLastKnownPosition", NONE);
			mListPositionOffset = savedInstanceState.getInt(
					"activityListLastKnownPositionPixelOffset", NONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Code to retain list position and scroll.
		if (mListView != null) {
			mListPositionToRemember = getListViewFirstVisiblePosition();
			// The offset is only refreshed when a non-empty adapter has a laid-out first child.
			// Otherwise the previous offset is kept, while the position is still updated.
			if (getListViewAdapter() != null
					&& !getListViewAdapter().isEmpty()
					&& mListView.getChildAt(0) != null) {
				mListPositionOffset = mListView.getChildAt(0).getTop();
			}
		}
	}

	protected abstract int getListViewFirstVisiblePosition();

	protected abstract void setListViewSelectionFromTop(int row, int offset);

	protected abstract Adapter getListViewAdapter();

	protected abstract void setListViewAdapter(Adapter adapter);

	@Override
	protected String getAnalyticsViewKey() {
		return "listing:primary";
	}

	protected void setupActivity() {
		super.setupActivity();
        // This must run before showListView, showEmptyTextView or showLoadingLayout, which all
        // call mListView directly.
        mListView = findListView();
		mEmptyListTextView = (TextView) findViewById(R.id.empty);
		mEmptyDetailsView = findViewById(R.id.emptyDetailsView);
	}

	protected LV findListView() {
		return (LV) findViewById(R.id.listView);
	}

	public abstract AdapterView.OnItemClickListener getItemClickListener();

	protected abstract void bindListViewContents();

	/**
	 * Posting defers the restore to a later turn of the UI thread's queue, instead of applying it
	 * during the current call.
	 */
	protected void goToListViewPosition() {
		mListView.post(new Runnable() {
			public void run() {
				setListViewSelectionFromTop(mListPositionToRemember,
						mListPositionOffset);
			}
		});
	}

	/**
	 * Passes no image (0) and no title, so the empty state shows only the message.
	 */
	protected void setListAdapter(Adapter a, String contentMessage) {
		setListAdapter(a, 0, null, contentMessage);
	}

	protected void setListAdapter(Adapter a, int headerImageResId,
			String headerTitle, String contentMessage) {
        mAdapter = a;
        // A null adapter and an adapter with zero rows take the same empty-state path.
        if (a == null || a.getCount() == 0) {
			ActivityUtility.showDebugMessage(this, "Nothing found in db");
			setListHeaderMessage(headerImageResId, headerTitle, contentMessage);
        } else {
			ActivityUtility.showDebugMessage(this, a.getCount() + " rows found");
			showListView();
        }

        // Runs in both branches, so a null adapter is handed to the subclass as well.
        setListViewAdapter(a);
	}

	protected void setListHeaderMessage(int headerImageResId, String headerTitle, String contentMessage) {
		setListHeaderMessage(headerImageResId, null, headerTitle, contentMessage);
	}

	protected void setListHeaderMessage(int headerImageResId, Drawable headerIcon, String headerTitle, String contentMessage) {
        // With neither text present, the method returns before changing any visibility, so the
        // current view state stays as it is.
        if( TextUtils.isEmpty(headerTitle) && TextUtils.isEmpty(contentMessage)){
            return;
        }

        if ( mEmptyDetailsView != null) {
			QMStyleSheet styleSheet = getStyleSheet();
			mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
			ImageView headerImage = (ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
			TextView title = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
			TextView message = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);
			// Precedence is drawable first, then resource id; only when both are absent is the
			// image hidden.
			if (headerIcon != null) {
				headerImage.setImageDrawable(headerIcon);
			} else if (headerImageResId != 0) {
                headerImage.setImageResource(headerImageResId);
            } else {
                headerImage.setVisibility(View.GONE);
            }
			
			TextUtility.setTextStyleSecondary(title, styleSheet);
			TextUtility.setTextStyleSecondary(message, styleSheet);

			TextUtility.setText(title, headerTitle);
			TextUtility.setText(message, contentMessage);
        } else {
            // Without a details view, only contentMessage is shown. The title and image arguments
            // are ignored.
            TextUtility.setText(mEmptyListTextView, contentMessage);
        }

		showEmptyTextView();
	}

	@Override
	public void refresh() {
		bindListViewContents();
	}

	public void setRowContentView() {
		bindListViewContents();
	}

	protected void showListView() {
        mListView.setVisibility(View.VISIBLE);
		TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
		TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
	}

	protected void showEmptyTextView() {
        mListView.setVisibility(View.GONE);
        // Exactly one empty view is made visible: the details view when it exists, otherwise the
        // plain text view.
        if ( mEmptyDetailsView == null ){
			TextUtility.setTextVisibility(mEmptyListTextView, View.VISIBLE);
			TextUtility.setTextVisibility(mEmptyDetailsView, View.GONE);
        } else {
			TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
			TextUtility.setTextVisibility(mEmptyDetailsView, View.VISIBLE);
        }
	}

	/**
	 * Both branches hide the list and both empty views, leaving only whatever loading UI lies
	 * outside these three views.
	 */
	protected void showLoadingLayout() {
        mListView.setVisibility(View.GONE);
        if ( mEmptyDetailsView == null ){
			TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
			TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
        } else {
			TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
			TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the values captured by the latest onPause, under the keys that onCreate reads.
		super.onSaveInstanceState(outState);
		outState.putInt("activityListLastKnownPosition",
				mListPositionToRemember);
		outState.putInt("activityListLastKnownPositionPixelOffset",
				mListPositionOffset);
	}

}
