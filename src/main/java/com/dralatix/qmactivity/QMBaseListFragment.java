/*
 * Abstract base for list fragments that wires up the shared list layout (list, empty-state views,
 * loading spinner, header and footer) and switches between showing the list, an empty message and
 * a loading spinner. It remembers the first visible item and its pixel offset. setListPositions
 * captures them on pause and on save, the saved-state bundle carries them across recreation, and
 * goToListViewPosition reapplies them after an adapter is set, on back restore and on
 * configuration change. Subclasses supply the concrete widget through the abstract adapter,
 * first-visible and selection hooks, and bind data in bindListViewContents, which refresh calls.
 * The view fields stay null until setupBaseListFragment runs from initUI.
 */
package com.dralatix.qmactivity;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevan.sdkui.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.TextUtility;

/**
 * QMBaseListFragment contains the common functionality shared by the list fragments.
 * This class also helps with list position remembering.
 */

public abstract class QMBaseListFragment<LV extends ViewGroup, Adapter extends ListAdapter> extends QMFragment {
	
	private static final String TAG = QMBaseListFragment.class.getName();
	
	protected LV mListView;
	protected View mEmptyDetailsView;
	protected TextView mEmptyListTextView;
	protected ViewGroup mHeaderView;
	protected ViewGroup mFooterView;
	protected ProgressBar mListLoadingProgressBar;
	protected Cursor mCursor;
	
	protected Adapter mAdapter;
	
	/**
	 * Adapter index of the first visible row. When it is 0 and the offset is also 0,
	 * goToListViewPosition treats that as nothing to restore.
	 */
	protected int mListPositionToRemember = 0;
	/**
	 * Pixel top of the first visible child, as getTop reports it; a row scrolled 30 px past the
	 * top gives -30.
	 */
	protected int mListPositionOffset = 0;
	/**
	 * Value of R.bool.isLandscapeTablet when the position was captured, compared on restore to
	 * detect an orientation switch.
	 */
	protected boolean mListLastOrientationLandscape = false;
	public void setListView(LV list) { mListView = list; }

    @Override
	public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
		// These are the same three keys that onSaveInstanceState writes; onCreateView reads them
		// again and may adjust the offset.
		if (bundle != null) {
			mListPositionToRemember = bundle.getInt("activityListLastKnownPosition", 0);
			mListPositionOffset = bundle.getInt("activityListLastKnownPositionPixelOffset", 0);
			mListLastOrientationLandscape = bundle.getBoolean("activityListLastOrientation", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);

		if (shouldBlockClickingThrough()) {
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// intentionally left blank, just to block click events from
					// going through
					// the list layout.
				}
			});
		}

		// Restore the remembered position, adjusting the offset if the orientation changed
		if (savedInstanceState != null) {
			mListPositionToRemember = savedInstanceState.getInt("activityListLastKnownPosition", 0);
			mListPositionOffset = savedInstanceState.getInt("activityListLastKnownPositionPixelOffset", 0);
			// The default is the current flag, so a bundle without this key never triggers the
			// offset adjustment below.
			mListLastOrientationLandscape = savedInstanceState.getBoolean("activityListLastOrientation", getResources().getBoolean(R.bool.isLandscapeTablet));
			if (mView != null && mListLastOrientationLandscape != getResources().getBoolean(R.bool.isLandscapeTablet)) {
				if (mListLastOrientationLandscape) {
					// Saved with the flag true and now false: for a view 1200 wide and 800 high
					// the offset grows by 400. The other branch adds the opposite difference.
					mListPositionOffset += (mView.getWidth() - mView.getHeight());
				} else {
					mListPositionOffset += (mView.getHeight() - mView.getWidth());
				}
			}
		}
		return mView;
	}
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		setupBaseListFragment();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// With no list view nothing is written, so a later restore falls back to position 0 and
		// offset 0 and no scroll is posted.
		if (mListView != null) {
			setListPositions();
			outState.putInt("activityListLastKnownPosition", mListPositionToRemember);
			outState.putInt("activityListLastKnownPositionPixelOffset", mListPositionOffset);
			outState.putBoolean("activityListLastOrientation", getResources().getBoolean(R.bool.isLandscapeTablet));
		}
	}
	
	@Override
	public void onBackRestore() {
		// Reapplies the position captured in onPause, without animation, when the fragment comes
		// back.
		goToListViewPosition(false);
	}

	protected void setupBaseListFragment() {
		// This fragment contains the default DralaTix list fields.  This sets up the default data.
		View headerBar = mView.findViewById(com.dralatix.conference13.R.id.headerBarLayout);
		// findListView is overridable, so subclasses can locate their list by another id.
		mListView = findListView(mView);

		mEmptyListTextView = (TextView) mView.findViewById(com.dralatix.conference13.R.id.empty);
		mEmptyDetailsView = mView.findViewById(com.dralatix.conference13.R.id.emptyDetailsView);
		mListLoadingProgressBar = (ProgressBar) mView.findViewById(com.dralatix.conference13.R.id.listLoadingProgressBar);
		if (mListLoadingProgressBar != null) {
			// SRC_IN keeps the spinner drawable's shape and alpha but replaces its colour with the
			// splash spinner colour.
			mListLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(com.dralatix.conference13.R.color.splash_spinner_color), PorterDuff.Mode.SRC_IN);
		}

		mHeaderView = (ViewGroup) mView.findViewById(com.dralatix.conference13.R.id.header);
		mFooterView = (ViewGroup) mView.findViewById(com.dralatix.conference13.R.id.footer);
		
		TextUtility.setViewVisibility(headerBar, View.GONE);
		setupBackgroundImage();
	}

	protected void setupBackgroundImage() {
		// Skipped only when arguments exist and carry fragmentIgnoreBackground set to true.
		if (getArguments() == null || getArguments().getBoolean("fragmentIgnoreBackground", false) == false) {
			// Set main background image
			String filePath = new QMFileManagerCore(mContext).getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
					getStyleSheet().getMainBackground());
			// Any exception from the image load is caught and only logged under the Style key, so
			// the fragment continues without a background.
			try {
				qmQuickEvent.getQPicContext().with(mContext)
					.load(filePath)
					.into(getBackgroundQPicTarget());
			} catch (Exception ex) {
				QL.with(qmQuickEvent.getQMContext(), QMBaseListFragment.this).key(QL.LOG_KEY.Style).i(QL.logFragment(this));
			}
		}
	}
	
	protected LV findListView(View view) {
		// Unchecked cast to LV; the listView id must name a view of the subclass's list type.
		return (LV) view.findViewById(com.dralatix.conference13.R.id.listView);
	}
	
	public void setListPositions() {
		if (mListView != null) {
			mListPositionToRemember = getListViewFirstVisiblePosition();
			// The offset is refreshed only when the adapter has items and a first child exists;
			// otherwise the previous offset is kept alongside the new position.
			if (getListViewAdapter() != null && !getListViewAdapter().isEmpty() && mListView.getChildAt(0) != null) {
				mListPositionOffset = mListView.getChildAt(0).getTop();
			}
			mListLastOrientationLandscape = getResources().getBoolean(R.bool.isLandscapeTablet);
		}
	}
	
	/**
	 * The orientation flag is left as it was.
	 */
	public void resetListPositions() {
		mListPositionToRemember = 0;
		mListPositionOffset = 0;
	}
	
	protected void goToListViewPosition(final boolean shouldSmoothScroll) {
		// Both values at zero mean the top of the list, so nothing is posted.
		if (mListPositionToRemember != 0 || mListPositionOffset != 0) {
			// Posting defers the scroll until after the list's pending work, such as laying out a
			// newly set adapter. The fields are read when the runnable runs, not when it is
			// posted.
			mListView.post(new Runnable() {
				@Override
				public void run() {
					setListViewSelectionFromTop(mListPositionToRemember, mListPositionOffset, shouldSmoothScroll);
				
				}
			});
		}
	}

	protected void showListView() {
		TextUtility.setViewVisibility(mListView, View.VISIBLE);
		TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
		TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
		TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
	}

	protected void showEmptyTextView() {
		// The details view is preferred whenever the layout has one; the plain text view is the
		// fallback. The spinner is hidden in both cases.
		if (mEmptyDetailsView == null) {
			TextUtility.setTextVisibility(mEmptyListTextView, View.VISIBLE);
			TextUtility.setTextVisibility(mEmptyDetailsView, View.GONE);
		} else {
			TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
			TextUtility.setTextVisibility(mEmptyDetailsView, View.VISIBLE);
		}
		TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
	}

	protected void showLoadingLayout() {
		// Subclasses return false to keep the current list visible while new data is set.
		if(needToShowLoadingLayout()){
			TextUtility.setViewVisibility(mListView, View.GONE);
			if (mEmptyDetailsView == null) {
				TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
				TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
			} else {
				TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
				TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
			}
			TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);
		}
	}
	
	protected void setListAdapter(Adapter listAdapter, String emptyListText) {
		// The empty text becomes the subtitle only, with no icon and no title.
		setListAdapter(listAdapter, 0, null, null, emptyListText);
	}
	
	protected void setListAdapter(Adapter listAdapter, int headerIcon, Drawable headerIconDrawable, String headerTitle, String headerSubtitle) {
		mAdapter = listAdapter;
		// A null or zero-count adapter shows the empty message, but it is still set on the list
		// and the position is still reapplied.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			setListHeaderMessage(headerIcon, headerIconDrawable, headerTitle, headerSubtitle, false);
		} else {
			showListView();
		}
		setListViewAdapter(listAdapter);
		goToListViewPosition(false);
	}
	
	protected void setListAdapter(Adapter listAdapter) {
		// Always shows the list, even for an empty adapter, and sets no empty message.
		mAdapter = listAdapter;
		showListView();
		setListViewAdapter(listAdapter);
		goToListViewPosition(false);
	}
	
	protected void setListHeaderMessage(int headerIcon, Drawable headerIconDrawable, String headerTitle, String headerSubtitle) {
		setListHeaderMessage(headerIcon, headerIconDrawable, headerTitle, headerSubtitle, false);
	}
	
	protected void setListHeaderMessage(int headerIcon, Drawable headerIconDrawable, String headerTitle, String headerSubtitle, boolean isLocked) {
		// When both texts are empty, the method returns without touching any view, so the current
		// state stays on screen.
		if (TextUtils.isEmpty(headerTitle) && TextUtils.isEmpty(headerSubtitle)){
			return;
		}
		// The subtitle also goes into the plain text view, so the fallback shown by
		// showEmptyTextView has text when there is no details view.
		TextUtility.setText(mEmptyListTextView, headerSubtitle);
		if (mEmptyDetailsView != null) {
			ImageView backgroundIcon = (ImageView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.background_icon_imageView);
			TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.title_textView);
			TextView subtitleTextView = (TextView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.subtitle_textView);
			// A drawable takes precedence over a resource id; with neither, the icon view is
			// hidden.
			if (headerIconDrawable != null) {
				backgroundIcon.setImageDrawable(headerIconDrawable);
			} else if (headerIcon != 0) {
				backgroundIcon.setImageResource(headerIcon);
			} else {
				backgroundIcon.setVisibility(View.GONE);
			}
			
			// The title is two units larger than the default text size and bold. The subtitle
			// below uses the default size with normal weight and the same body colour.
			TextUtility.setTextStyle(titleTextView, styleSheet.getDefaultTextSize() + 2.0f, (isLocked ? styleSheet : styleSheet).getBodyTextColor(), Typeface.BOLD);
			TextUtility.setTextStyle(subtitleTextView, styleSheet.getDefaultTextSize(), (isLocked ? styleSheet : styleSheet).getBodyTextColor(), Typeface.NORMAL);
			
			TextUtility.setText(titleTextView, headerTitle);
			TextUtility.setText(subtitleTextView, headerSubtitle);
			
			mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
		}
		showEmptyTextView();
	}

	/**
	 * This will bind the contents of the list view to it's contents values via the adapter
	 */
	protected abstract void bindListViewContents();

	public void refresh() {
		super.refresh();
		// get layout and make it visible.
		TextUtility.setViewVisibility((ViewGroup) mView.findViewById(com.dralatix.conference13.R.id.contents), View.VISIBLE);
		bindListViewContents();
	}
	
	protected void clearCursor() {
		// Closes the cursor if one is held; onDestroy calls this.
		if (mCursor != null) {
			mCursor.close();
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		clearCursor();
	}
	
	public void onPause() {
		super.onPause();
		// Captures the position here so onBackRestore can return to it.
		setListPositions();
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the remembered position when a configuration change is handled without
		// recreating the fragment.
		goToListViewPosition(false);
	}
	
	/**
	 * These hooks are implemented against the concrete widget. setListAdapter, setListPositions
	 * and goToListViewPosition drive them.
	 */
	abstract protected void setListViewAdapter(Adapter adapter);

	abstract protected Adapter getListViewAdapter();

	abstract protected int getListViewFirstVisiblePosition();

	abstract protected AdapterView.OnItemClickListener getOnItemClickListener();

	/**
	 * shouldSmoothScroll chooses between an animated scroll and an immediate jump to the row at
	 * the given top offset.
	 */
	abstract protected void setListViewSelectionFromTop(int position, int top, boolean shouldSmoothScroll);

	@Override
	protected String getAnalyticsKey() {
		return "Listing";
	}
	
	@Override
	protected String getAnalyticsViewKey() {
		return "listing:primary";
	}
	
	/**
	 * Returning false leaves the root without a click listener, so clicks on empty areas pass to
	 * views behind it.
	 */
	protected boolean shouldBlockClickingThrough() { 
		return true; 
	}

	/**
	 * Most adapters temporarily empty when the adapter list is getting a refresh.
	 * Some adapters want to "set data" while having a blocking loading layout. So we are giving the ability to override this function if needed.
	 */
	protected boolean needToShowLoadingLayout(){
		return true;
	}
	
}
