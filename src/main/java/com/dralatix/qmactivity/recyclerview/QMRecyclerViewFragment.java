/*
 * Serves as the base for fragments that show one RecyclerView list along with an empty-state
 * message and a loading spinner, switching visibility among these three states. It also keeps the
 * list's scroll position across pause, save/restore and configuration changes. setListPositions
 * stores the first visible item and its pixel offset in fields, from onPause and
 * onSaveInstanceState. goToListViewPosition replays them through the subclass's
 * setListViewSelectionFromTop after an adapter is set, after a configuration change or on back
 * restore. Subclasses supply the adapter binding and scrolling through the abstract hooks. Two
 * nested helpers are included: a layout manager that caps smooth-scroll duration and logs layout
 * index errors, and a bottom-spacing item decoration.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drabevan.sdkui.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.utility.TextUtility;

public abstract class QMRecyclerViewFragment<Adapter extends RecyclerView.Adapter> extends QMFragment {
	
	/**
	 * Bundle keys for the remembered adapter position, its pixel offset, and the landscape-tablet
	 * flag that was in effect when they were saved.
	 */
	private static final String ACTIVITY_LIST_LAST_POSITION = "ACTIVITY_LIST_LAST_POSITION";
	private static final String ACTIVITY_LIST_LAST_POSITION_OFFSET = "ACTIVITY_LIST_LAST_POSITION_OFFSET";
	private static final String ACTIVITY_LIST_LAST_ORIENTATION = "ACTIVITY_LIST_LAST_ORIENTATION";
	
	protected Adapter mAdapter;
	protected View mEmptyDetailsView;
	protected RecyclerView mRecyclerView;
	protected TextView mEmptyListTextView;
	protected FloatingActionButton mFloatingActionButton;
	protected ProgressBar mListLoadingProgressBar;
	/**
	 * Adapter position of the first visible item when last captured; if it and mListPositionOffset
	 * are both 0, goToListViewPosition skips scrolling entirely.
	 */
	protected int mListPositionToRemember = 0;
	/**
	 * Top edge in pixels of the first visible child relative to the RecyclerView; negative when
	 * that item is partly scrolled above the top.
	 */
	protected int mListPositionOffset = 0;
	/**
	 * Value of R.bool.isLandscapeTablet when the position was captured, compared in onCreateView
	 * to detect an orientation change.
	 */
	protected boolean mListLastOrientationLandscape = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring here makes the saved position available before the view exists; missing keys
		// fall back to top of list and portrait.
		if (savedInstanceState != null) {
			this.mListPositionToRemember = savedInstanceState.getInt(ACTIVITY_LIST_LAST_POSITION, 0);
			this.mListPositionOffset = savedInstanceState.getInt(ACTIVITY_LIST_LAST_POSITION_OFFSET, 0);
			this.mListLastOrientationLandscape = savedInstanceState.getBoolean(ACTIVITY_LIST_LAST_ORIENTATION, false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);

		// Default true; a subclass returning false from shouldBlockClickingThrough leaves the root
		// without a click listener.
		if (shouldBlockClickingThrough()) {
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//do nothing
					;
				}
			}); // prevent clicking through
		}
		
		if (savedInstanceState != null) {
			this.mListPositionToRemember = savedInstanceState.getInt(ACTIVITY_LIST_LAST_POSITION, 0);
			this.mListPositionOffset = savedInstanceState.getInt(ACTIVITY_LIST_LAST_POSITION_OFFSET, 0);
			// The orientation default is the current resource value, so a bundle without that key
			// never triggers the offset adjustment below.
			this.mListLastOrientationLandscape = savedInstanceState.getBoolean(ACTIVITY_LIST_LAST_ORIENTATION, getResources().getBoolean(R.bool.isLandscapeTablet));

			if (mView != null) {
				// On an orientation change the offset is shifted by the root view's width/height
				// difference, e.g. saved landscape with width 1200 and height 800 adds 400 pixels.
				if (this.mListLastOrientationLandscape != getResources().getBoolean(R.bool.isLandscapeTablet)) {
					if (mListLastOrientationLandscape) {
						this.mListPositionOffset += (mView.getWidth() - mView.getHeight());
					} else {
						this.mListPositionOffset += (mView.getHeight() - mView.getWidth());
					}
				}
			}
		}
		return mView;
	}
	
	protected boolean shouldBlockClickingThrough() {
		return true;	
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		// super.initUI runs first because setupBaseListFragment looks up views inside mView.
		super.initUI(savedInstanceState);
		setupBaseListFragment();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is written until the list exists; setListPositions refreshes the fields first,
		// and the orientation is taken from current resources rather than the stored field.
		if (mRecyclerView != null) {
			setListPositions();
			outState.putInt(ACTIVITY_LIST_LAST_POSITION, mListPositionToRemember);
			outState.putInt(ACTIVITY_LIST_LAST_POSITION_OFFSET, mListPositionOffset);
			outState.putBoolean(ACTIVITY_LIST_LAST_ORIENTATION, getResources().getBoolean(R.bool.isLandscapeTablet));
		}
	}
	
	/**
	 * Override when the subclass layout uses a different id for its list.
	 */
	protected RecyclerView findRecyclerView(View view) {
		return (RecyclerView) view.findViewById(com.dralatix.conference13.R.id.recyclerView);
	}
	
	public void setRecyclerView(RecyclerView recyclerView) {
		this.mRecyclerView = recyclerView;
	}
	
	public RecyclerView getRecyclerView() {
		return this.mRecyclerView;
	}
	
	/**
	 * The offset is only refreshed when the adapter has items and a first child is attached;
	 * otherwise the previous offset is kept while the position still updates.
	 */
	protected void setListPositions(){
		if (mRecyclerView != null) {
			mListPositionToRemember = getListViewFirstVisiblePosition();
			if(getListViewAdapter() != null && getListViewAdapter().getItemCount() != 0){
				if (mRecyclerView.getChildAt(0) != null) {
					mListPositionOffset = mRecyclerView.getChildAt(0).getTop();
				}
			}
			mListLastOrientationLandscape = this.mContext.getResources().getBoolean(R.bool.isLandscapeTablet);
		}
	}
	
	/**
	 * The orientation flag is left untouched, only position and offset go back to the top of the
	 * list.
	 */
	protected void resetListPositions(){
		mListPositionToRemember = 0;
		mListPositionOffset = 0;
	}
	
	protected void goToListViewPosition() {
		// Both zero means the top of the list, so no scroll is posted; otherwise mRecyclerView
		// must already be set.
		if (mListPositionToRemember == 0 && mListPositionOffset == 0) {
			return;
		}

		// Posting defers the selection until the RecyclerView's queue runs it, after the caller
		// (for example setListAdapter setting the adapter) has returned.
		mRecyclerView.post(new Runnable() {
          @Override
          public void run() {
              setListViewSelectionFromTop(mListPositionToRemember, mListPositionOffset);
          }
        });
	}

	/**
	 * Overrides must call super, since this is where mRecyclerView, the empty views and the
	 * progress bar fields are assigned.
	 */
	@CallSuper
	protected void setupBaseListFragment(){
		View header = mView.findViewById(com.dralatix.conference13.R.id.headerBarLayout);
		mRecyclerView = findRecyclerView(mView);
		mEmptyListTextView = (TextView) mView.findViewById(com.dralatix.conference13.R.id.empty);
		mEmptyDetailsView = mView.findViewById(com.dralatix.conference13.R.id.emptyDetailsView);
		
		mListLoadingProgressBar = (ProgressBar) mView.findViewById(com.dralatix.conference13.R.id.listLoadingProgressBar);
		// SRC_IN recolors the spinner with the splash color while keeping its shape's alpha.
		if (mListLoadingProgressBar != null)
			mListLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(com.dralatix.conference13.R.color.splash_spinner_color), PorterDuff.Mode.SRC_IN);

		TextUtility.setViewVisibility(header, View.GONE);

		setupBackgroundImage();
	}
	
	protected void setupBackgroundImage(){
		// The background is loaded unless the arguments contain fragmentIgnoreBackground set to
		// true; a fragment without arguments always loads it.
		if(getArguments() == null || !getArguments().getBoolean("fragmentIgnoreBackground", false)){
			QMFileManagerCore fileManagerCore = new QMFileManagerCore(mContext);
			String mainBackgroundFilePath = fileManagerCore.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, getStyleSheet().getMainBackground());
			
			// Any failure while loading the image is logged at info level under the Style key and
			// not rethrown, so the fragment continues without a background.
			try {
				qmQuickEvent.getQPicContext().with(mContext).load(mainBackgroundFilePath).into(getBackgroundQPicTarget());
			} catch (Exception e) {
				QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Style).i(QL.logFragment(this));
			}
		}
	}
	
	@Override
	public void refresh() {
		super.refresh();
		TextUtility.setViewVisibility((ViewGroup) mView.findViewById(com.dralatix.conference13.R.id.contents), View.VISIBLE);
	}
	
	/**
	 * Returning false makes showLoadingLayout leave all views as they are.
	 */
	protected boolean needToShowLoadingLayout() { 
		return true;
	}
	
	/**
	 * List state: only the RecyclerView stays visible; empty views and spinner are hidden.
	 */
	protected void showListView(){
		TextUtility.setViewVisibility(mRecyclerView, View.VISIBLE);
		TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
		TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
		TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
	}	
	
	/**
	 * Loading state: list and both empty views hidden, spinner shown; both branches hide the same
	 * views.
	 */
	protected void showLoadingLayout() {
		if (needToShowLoadingLayout()) {
			TextUtility.setViewVisibility(mRecyclerView, View.GONE);
			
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

	/**
	 * This overload shows the list even when the adapter is empty, then restores the remembered
	 * scroll position.
	 */
	protected void setListAdapter(Adapter adapter) {
		this.mAdapter = adapter;

		showListView();

		setListViewAdapter(adapter);

		goToListViewPosition();
	}

	protected void setListAdapter(Adapter adapter, String emptyString) {
		// No image resource, no drawable and no title; only the empty message is passed on.
		setListAdapter(adapter, 0, null, null, emptyString);
	}
	
	/**
	 * Unlike the single-argument overload, this one does not call goToListViewPosition, and it
	 * uses the non-alternate styling when the adapter is null or has no items.
	 */
	protected void setListAdapter(Adapter adapter, int backgroundDrawableResource, Drawable backgroundDrawable, String title, String emptyListMessage) {
		this.mAdapter = adapter;
		
		if (adapter == null || adapter.getItemCount() == 0) {
			setListHeaderMessage(backgroundDrawableResource, backgroundDrawable, title, emptyListMessage, false);
		} else {
			showListView();
		}
		
		setListViewAdapter(adapter);
	}
	
	protected void setListHeaderMessage(int backgroundDrawableResource, Drawable backgroundDrawable, String title, String emptyListMessage) {
		setListHeaderMessage(backgroundDrawableResource, backgroundDrawable, title, emptyListMessage, false);
	}

	protected void setListHeaderMessage(int backgroundDrawableResource, Drawable backgroundDrawable, String title, String emptyListMessage, boolean isAlternate){
		// With both title and message empty nothing changes, so the previous visibility state (for
		// example the spinner) remains.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(emptyListMessage)) return;

		TextUtility.setText(mEmptyListTextView, emptyListMessage);

		if (mEmptyDetailsView != null) {
			ImageView imageView = (ImageView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.background_icon_imageView);
			TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.title_textView);
			TextView contentTextView = (TextView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.subtitle_textView);

			// Image priority: an explicit drawable, then a non-zero resource id, otherwise the
			// image is hidden.
			if (backgroundDrawable != null) {
				imageView.setImageDrawable(backgroundDrawable);
			} else if (backgroundDrawableResource != 0) {
				imageView.setImageResource(backgroundDrawableResource);
			} else {
				imageView.setVisibility(View.GONE);
			}

			// The title is drawn bold at the default size plus 2, the subtitle at the default
			// size, e.g. default 14 gives 16 and 14.
			int textSizeDiff = 2;
			TextUtility.setTextStyle(titleTextView, styleSheet.getDefaultTextSize() + textSizeDiff, isAlternate ? styleSheet.getBodyTextColor() : styleSheet.getBodyTextColor(), Typeface.BOLD);
			
			TextUtility.setTextStyle(contentTextView, styleSheet.getDefaultTextSize(), isAlternate ? styleSheet.getBodyTextColor() : styleSheet.getBodyTextColor(), Typeface.NORMAL);

			TextUtility.setText(titleTextView, title);
			TextUtility.setText(contentTextView, emptyListMessage);

			mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
		}

		showEmptyTextView();
	}
	
	protected void showEmptyTextView(){		
		// The detailed empty view takes precedence when the layout has one; the plain text view is
		// used only without it, and the spinner is hidden either way.
		if (mEmptyDetailsView == null) {
			TextUtility.setTextVisibility(mEmptyListTextView, View.VISIBLE);
			TextUtility.setTextVisibility(mEmptyDetailsView, View.GONE);
		} else {
			TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
			TextUtility.setTextVisibility(mEmptyDetailsView, View.VISIBLE);
		}
		
		TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
	}

    @Override
    protected String getAnalyticsViewKey() {
        return "listing:primary";
    }

	/**
	 * Subclasses bind these hooks to their own layout manager and adapter handling;
	 * setListPositions and goToListViewPosition depend on the first and last of them.
	 */
	protected abstract void setListViewSelectionFromTop(int position, int fromTop);
	
	protected abstract Adapter getListViewAdapter();
	
	protected abstract void setListViewAdapter(Adapter adapter);
	
	protected abstract int getListViewFirstVisiblePosition();
	
	protected abstract void smoothScrollToPosition(int position);
	
	/**
	 * No-op hook, called from onDestroy after super.onDestroy.
	 */
	protected void clearCursor(){};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		clearCursor();
		// Only adapters of type QMRecyclerViewAdapter have their refresh subscription disposed;
		// other adapters are left alone.
		if (mAdapter instanceof QMRecyclerViewAdapter) {
			((QMRecyclerViewAdapter) mAdapter).mRefreshDisposable.dispose();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Capturing on pause gives onBackRestore and the next setListAdapter a position to return
		// to.
		setListPositions();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		goToListViewPosition();
	}

	@Override
	public void onBackRestore() {
		goToListViewPosition();
	}
	/*
	* this CustomLinearLayoutManager who's only function is to create
	* smooth scroller override (present in the onLayoutChildren, catching the IndexOutOfBounds exception)
	* and prevent a crash
	* */
	public class CustomLinearLayoutManager extends LinearLayoutManager {
		public CustomLinearLayoutManager(Context context) {
			super(context);
		}

		/**
		 * The direction vector is delegated to this manager, and durations are computed with the
		 * distance clamped to 1500 pixels, so a 4000 pixel jump takes as long as a 1500 pixel one.
		 */
		@Override
		public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {

			LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

				// Override to return the same vector as
				// mLayoutManager.computeScrollVectorForPosition(int targetPosition);
				@Override
				public PointF computeScrollVectorForPosition(int targetPosition) {
					return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
				}

				@Override
				protected int calculateTimeForScrolling(int dx) {
					//speed up scroll to Destination distance
					if(dx > 1500){
						dx = 1500;
					}
					return super.calculateTimeForScrolling(dx);
				}
			};

			smoothScroller.setTargetPosition(position);
			startSmoothScroll(smoothScroller);
		}

		@Override
		public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
			// The exception is logged at error level and not rethrown, so that layout pass simply
			// ends early instead of failing.
			try {
				super.onLayoutChildren(recycler, state);
			} catch (IndexOutOfBoundsException e) {
				QL.with(qmContext, this).e("Exception during onLayoutChildren()", e);
			}
		}
	}
	/* Custom item decorator*/

	public static class SeparatorDecoration extends RecyclerView.ItemDecoration {

		/**
		 * The stroke width holds the separator thickness in pixels, already converted from dp.
		 */
		private final Paint mPaint;

		public SeparatorDecoration(Context context, @ColorInt int color, float heightDp) {
			mPaint = new Paint();
			mPaint.setColor(color);
			// Converts dp using display density, e.g. 1 dp at density 2.0 gives a 2 pixel stroke.
			final float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());
			mPaint.setStrokeWidth(thickness);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
			// Views reporting NO_POSITION (-1) also pass the check below; qualifying items get a
			// bottom inset equal to the stroke width truncated to int.
			final int position = params.getViewAdapterPosition();
			// Only items within the data set get a separator
			if (position < state.getItemCount()) {
				// yes, add the height of the separator
				outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
			} else {
				// no, do nothing.
				outRect.setEmpty();
			}
		}


	}
}
