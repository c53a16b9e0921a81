/*
 * Builds a horizontal strip of date cells, one for each run of equal dates in a cursor, and keeps
 * it in step with a sticky-header event list. setData rebuilds the cells and the two date-keyed
 * maps that link a date to its strip index and to its first list row. Tapping a cell scrolls both
 * the strip and the list, and list scrolling moves the highlighted cell. While a scroll driven by
 * code heads for mTargetScrollPosition, an intermediate scroll listener replaces the normal one on
 * the list and restores it when the target is reached. createView must run before setData, because
 * setData clears and fills mLayout.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMCalendarWidget;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class QMCalendarStripWidget extends QMWidget {
	
	protected Context mContext;
	
	private LayoutInflater mLayoutInflater;
	private QMCalendarWidget mCurrentWidget;
	private StickyListHeadersListView mList;
	private HorizontalScrollView mView;
	private LinearLayout mLayout;
	private View mHeaderBackgroundBar;
	
	/**
	 * List row that a scroll driven by code is heading for, or INVALID when there is none; while
	 * it is set, the normal listener's onScroll does not move the strip.
	 */
	private int mTargetScrollPosition = -1;
	private OnScrollListener mEventScrollIntermediateListener, mEventScrollListener;
	
	private static final int INVALID = -1;
	/**
	 * Cell width and right lead padding are measured lazily on the first scrollToCalendarPosition
	 * call, and resetWidgetView sets them back to INVALID.
	 */
	private int widgetWidth = INVALID;
	private int rightLeadPadding = INVALID;
	/**
	 * Last distance by which a cell overshot the right bound; a new smooth scroll starts only when
	 * the overshoot grows past this value.
	 */
	private int scrollChangeThreshold = 0;
	
	private ArrayList<QMCalendarWidget> widgets;
	private HashMap<String, Integer> widgetDateToPositionMap;
	private HashMap<String, Integer> eventListDateToPositionMap;
	private String mLanguage;

	/**
	 * Date picked by a tap; scrollToCurrentDateOnce scrolls to it and clears it.
	 */
	private String currentDate = "";
	private int calPosition = 0;
	private int eventPosition = 0;
	/**
	 * Set by a tap and cleared when the user drags the list; while it is true, onScroll leaves the
	 * strip alone and an idle list is snapped to eventPosition.
	 */
	private boolean isDateSelectedByOnClick;

	
	public QMCalendarStripWidget(Context context, QMQuickEvent event, StickyListHeadersListView listView) {
		super(context, event.getQMContext(), event.getStyleSheet());
		mContext = context;
		mList = listView;
		mLanguage = event.getQMEventLocaleManager().getSelectedLanguage();
		widgetDateToPositionMap = new HashMap<String, Integer>();
		widgets = new ArrayList<QMCalendarWidget>();
		eventListDateToPositionMap = new HashMap<String, Integer>();
		mLayoutInflater = LayoutInflater.from(context);
		mEventScrollIntermediateListener = getEventScrollIntermediateListener();
		mEventScrollListener = getEventListScrollListener();
	}
	
	/**
	 * Reads the "eventDate" column, falls back to "date", and returns "" when the cursor is null
	 * or has neither column.
	 */
	private String getEventDateFromCursor(Cursor cursor) {
		if (cursor == null) {
			return "";
		}
		
		int index = cursor.getColumnIndex("eventDate");
		if (index == -1) {
			index = cursor.getColumnIndex("date");
			if(index == -1) {
				return "";
			}
		}

		return cursor.getString(index);
	}
	
	public boolean setData(Cursor cursor) {

        // The return value only reports whether the strip had no cells before this call.
        boolean couldClearData = widgets.isEmpty() == true; //true=we didnt have widgets, false=we had widgets

        resetWidgetView();
		
		String prevDate = "";
		
		// A cell is added each time the date differs from the previous row's date, so rows dated
		// A, A, B give cells A at 0 and B at 1 and list rows A→0 and B→2; a date that shows up
		// again after a different date gets a second cell, and the later index overwrites its map
		// entries.
		for(int i = 0; cursor != null && i < cursor.getCount(); i++) {

            if(!cursor.moveToPosition(i)) {
                continue;
            }

			String eventDate = getEventDateFromCursor(cursor);
			
			if(!prevDate.equals(eventDate)) {
				
				eventListDateToPositionMap.put(eventDate, i);
				QMCalendarWidget widget = new QMCalendarWidget(mContext, qmContext, mStyleSheet, mLanguage, eventDate);
				addWidget(widget);
				widget.setItemClick(getWidgetActionListener(widget));
				View view = widget.createView(mLayout, mLayoutInflater);
				// Weight 1 lets the cells share any spare width in the strip.
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				mLayout.addView(view);
				prevDate = eventDate;
			}
		}
		
		// setupView marks the first cell active and decides which cells show month and year
		// labels.
		setupView(null);
		bindView(null);
		styleView();

        return couldClearData;
	}
	
	/**
	 * Ignores dates without a cell. Otherwise it sets the target row and attaches the intermediate
	 * listener, which drives the list to that row, and posts the strip scroll so it runs later on
	 * the UI thread.
	 */
	public void setCurrentDate(String date) {

		if(!widgetDateToPositionMap.containsKey(date)) {
			return;
		}
		
		final int position = widgetDateToPositionMap.get(date);	
		mTargetScrollPosition = eventListDateToPositionMap.get(date);
		mList.setOnScrollListener(mEventScrollIntermediateListener);
		if (position != INVALID) {
			mList.post(new Runnable() {
				
				@Override
				public void run() {
					scrollToCalendarPosition(position);
				}
			});
		}
	
	}
	
	/**
	 * A tap on the cell that is already current does nothing. Any other tap highlights the cell,
	 * records its list row in eventPosition for the idle snap, and scrolls both views.
	 */
	private QMWidgetAction<QMCalendarWidget> getWidgetActionListener(QMCalendarWidget widget) {
		return new QMWidgetAction<QMCalendarWidget>(mContext, widget) {
			
			@Override
			public void click(View v, QMCalendarWidget eventData) throws Exception {
				
				if(! eventData.getFullDate().equals(mCurrentWidget.getFullDate())){
					toggleWidget(eventData);
					int position = eventListDateToPositionMap.get(eventData.getFullDate());
					currentDate = eventData.getFullDate();
					isDateSelectedByOnClick = true;
					calPosition = widgetDateToPositionMap.get(currentDate);
					eventPosition = position;
					scrollToCalendarPosition(calPosition);
					scrollToEventListPosition(position);
				}
			}

		};
	}
	
	@Override
	public View createView(ViewGroup parent, LayoutInflater inflater) {
		// Inflates with the inflater made from the constructor's context, not the inflater
		// argument.
		View root = mLayoutInflater.inflate(getLayout(), parent, false);
		mHeaderBackgroundBar = root.findViewById(R.id.horizontalBackgroundBar);
		mView = (HorizontalScrollView) root.findViewById(R.id.horizontalScrollLayout);
		mView.setSmoothScrollingEnabled(true);
		mLayout = (LinearLayout) mView.findViewById(R.id.horizontalListLayout);
		// setupView reads this view holder from the scroll view's tag and logs an error if it is
		// missing.
		ViewHolder vh = createWidgetViewHolder();
		if (vh != null) {
			mView.setTag(vh);
		}
		return root;
	}
	
	@Override
	public void setupView(View parent) {
		super.setupView(parent);
		ViewHolder vh = (ViewHolder) mView.getTag();
		if (vh != null) {
			mLayout = (LinearLayout) vh.get(R.id.horizontalListLayout);
			
			String lastMonth = "";
			String lastYear = "";
			
			// Month and year labels appear only when they differ from the previous cell's; for Mar
			// 30, Mar 31 and Apr 1 the month shows on the first and third cells.
			for (int i = 0; i < widgets.size(); i++) {
				QMCalendarWidget widget = widgets.get(i);
				widget.setupView(null);
				if(i == 0) {
					widget.toggleActive();
					mCurrentWidget = widget;
				}
				if(lastMonth.equals(widget.getMonth())) {
					widget.setShowMonth(false);
				} else {
					widget.setShowMonth(true);
				}
				
				if(lastYear.equals(widget.getYear())) {
					widget.setShowYear(false);
				} else {
					widget.setShowYear(true);
				}
				
				lastMonth = widget.getMonth();
				lastYear = widget.getYear();
			}	
			
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify " +
					"createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}
		
	@Override
	protected int getLayout() {
		return R.layout.horizontal_scroll_widget;
	}
	
	public void addWidget(QMCalendarWidget eventWidget) {
		// The size is stored before the add, so each map value equals the cell's index in widgets.
		widgetDateToPositionMap.put(eventWidget.getFullDate() , widgets.size());
		widgets.add(eventWidget);
	}
	
	/**
	 * Clears the measured sizes, so they are measured again from the new cells, along with the
	 * current cell, target row, pending date and both maps.
	 */
	public void resetWidgetView() {
		widgetWidth = INVALID;
		rightLeadPadding = INVALID;
		scrollChangeThreshold = 0;
		mCurrentWidget = null;
		mTargetScrollPosition = INVALID;
		mLayout.removeAllViews();
		eventListDateToPositionMap.clear();
		widgetDateToPositionMap.clear();
		currentDate = "";
		widgets.clear();
	}
	
	@Override
	public ViewHolder createWidgetViewHolder(){
		ViewHolder vh = new ViewHolder();
		vh.putViewFromParent(getView(), R.id.horizontalScrollLayout);
		vh.putViewFromParent(getView(), R.id.horizontalListLayout);
		return vh;
	}
	
	
	@Override
	public View getView() {
		return mView;
	}
	
	@Override
	protected void updateView(View view) {
		super.updateView(view);
		if (view != null) {
			mView = (HorizontalScrollView) view;
			mLayout = (LinearLayout) mView.findViewById(R.id.horizontalListLayout);
		}
	}
	
	@Override
	public void styleView() {
		Resources resources = mContext.getResources();
		float dateTextHeight = resources.getDimension(com.drabevan.sdkui.R.dimen.widget_calendar_secondary_text_size);
		// The bar height is the secondary text size plus three times the day-of-week padding, so
		// 12 and 4 give 12 + 12 = 24 px.
		float layoutPaddingHeight = 3 * resources.getDimension(com.drabevan.sdkui.R.dimen.widget_calendar_day_of_week_top_bottom_padding);
		ViewGroup.LayoutParams layoutParams = mHeaderBackgroundBar.getLayoutParams();
		layoutParams.height = (int) (dateTextHeight + layoutPaddingHeight);
		mHeaderBackgroundBar.setLayoutParams(layoutParams);
		
		// A transparent theme gets a white bar instead of the style sheet's header color.
		if (mStyleSheet.isThemeTransparent()) {
			mHeaderBackgroundBar.setBackgroundColor(Color.WHITE);
		} else {
			mHeaderBackgroundBar.setBackgroundColor(mStyleSheet.getHeaderBarColor());
		}
		
		for (int i = 0; i < widgets.size(); i++) {
			QMCalendarWidget widget = widgets.get(i);
			widget.styleView();
		}	
	}
	
	@Override
	public void bindView(View view) {
		mView.setContentDescription(getContentDescriptor());
		for (int i = 0; i < widgets.size(); i++) {
			QMCalendarWidget widget = widgets.get(i);
			widget.bindView(null);
		}		
	}
	
	/**
	 * Reattaches the listener that matches the current state: the intermediate one while a target
	 * row is pending.
	 */
	public void bindListeners(){
		if (mTargetScrollPosition == INVALID) {
			mList.setOnScrollListener(mEventScrollListener);
		} else {
			mList.setOnScrollListener(mEventScrollIntermediateListener);
		}
	}
	
	/**
	 * Returns true only when it started a scroll. If the first visible row already equals the
	 * date's row, it returns false and leaves currentDate set.
	 */
	public boolean scrollToCurrentDateOnce(int firstVisiblePosition) {
		//scrolls to the pending current date a single time, then clears it
		if(!currentDate.isEmpty() && eventListDateToPositionMap.containsKey(currentDate)
				&& firstVisiblePosition != eventListDateToPositionMap.get(currentDate)) {
			scrollToDate(currentDate);
			currentDate = "";
			return true;
		} else return false;
	}
	
	public void scrollToDate(String date) {
		if(TextUtility.isEmpty(date)) {
			return;
		}
		// Expects the date to be a key in both maps.
		final int position = widgetDateToPositionMap.get(date);
				
		int listTarget = eventListDateToPositionMap.get(date);

		if(position != INVALID && listTarget != INVALID) {
			final int mPos = listTarget;
			mList.post(new Runnable() {
				@Override
				public void run() {
					scrollToCalendarPosition(position);
					// Posted together with the strip scroll, this puts the date's first row at the
					// top of the list.
					mList.setSelectionFromTop(mPos, 0);
				}
			});
		}
	}

	/**
	 * Returns false only when the cell is already between scrollX and the right bound. With a cell
	 * width of 100 the padding is 200; with scrollX 0 and a parent width of 600 the bound is 400,
	 * so a cell at 100–200 stays put, and a cell at 500–600 scrolls to 600 + 200 − 600 = 200.
	 */
	public boolean scrollToCalendarPosition(int position) {		
		QMCalendarWidget widget = widgets.get(position);
		int left = widget.getView().getLeft();
		int right = widget.getView().getRight();
		if (widgetWidth < 0) {
			widgetWidth = right - left;
		}
		
		if (rightLeadPadding < 0) {
			rightLeadPadding = widgetWidth * 2;
		}
		
		int scrollX = mView.getScrollX();
		int parentWidth = mView.getWidth();
		
		
		int maxLeftBoundExclusive = scrollX + parentWidth-rightLeadPadding;
		
		if(maxLeftBoundExclusive > right && scrollX < left) {
			//widget is between screen, don't scroll
			toggleWidget(widget);
			return false;
		} else if (maxLeftBoundExclusive < right) {
			//widget is to the right of screen, bring the right edge of widget onto screen
			int newScrollX = right + rightLeadPadding - mView.getWidth();
			// The threshold is updated even when no scroll starts, so repeated calls with the same
			// or a smaller overshoot do not restart the smooth scroll.
			int newScrollThreshold = Math.abs(right - maxLeftBoundExclusive);
			if (newScrollThreshold > scrollChangeThreshold) {
				mView.smoothScrollTo(newScrollX, 0);
			}
			scrollChangeThreshold = newScrollThreshold;
		} else if (scrollX > left) {
			//widget is to the left of screen, bring the left edge of widget onto screen
			int newScrollX = (int) (left-widget.getView().getWidth()*1.5);
			if(newScrollX > 0) {
				mView.smoothScrollTo(newScrollX, 0);
			} else {
				mView.smoothScrollTo(0, 0);
			}
		}
		toggleWidget(widget);
		return true;
	}

	/**
	 * Deactivates the previous cell and activates the new one; mCurrentWidget must already be set,
	 * which setupView does.
	 */
	private void toggleWidget(QMCalendarWidget widget) {
		if(mCurrentWidget != widget){
			mCurrentWidget.toggleActive();
			widget.toggleActive();
			mCurrentWidget = widget;
		}
	}
	
	/**
	 * Normal list listener, built once and reused on later calls.
	 */
	private OnScrollListener getEventListScrollListener() {
		if (null == mEventScrollListener) {
			mEventScrollListener = new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// A user drag ends the tap-driven mode.
					if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						isDateSelectedByOnClick = false;
					}else if (scrollState ==  OnScrollListener.SCROLL_STATE_IDLE) {
						if(isDateSelectedByOnClick) {			
					        
							// When the list stops short of the tapped date's row, it is scrolled
							// there again.
							if(mList.getFirstVisiblePosition()!=eventPosition){
								mList.smoothScrollToPositionFromTop(eventPosition, 0);
							}
					    } 
					}
					
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					
					if(isDateSelectedByOnClick) {
						return;
					}
					
					if (view == null || totalItemCount == 0 || mList == null) {
						return;
					}
					
					if (mTargetScrollPosition != INVALID) {
						return;
					}
					
					if (scrollToCurrentDateOnce(firstVisibleItem)) {
						return;
					}
					
					Cursor cursor;
										
					// When canScroll is false, the last visible row decides the date, so the final
					// dates can be highlighted; otherwise the top row does.
					if(! canScroll()) {
						//bottom of listview
						cursor = (Cursor) mList.getItemAtPosition(firstVisibleItem+visibleItemCount-1);
					} else {
						cursor = (Cursor) mList.getItemAtPosition(firstVisibleItem);
					}

					
					String date = getEventDateFromCursor(cursor);
					
					if(!TextUtility.isEmpty(date) && widgetDateToPositionMap != null
							&& widgetDateToPositionMap.containsKey(date)) {
						int position = widgetDateToPositionMap.get(date);
						scrollToCalendarPosition(position);
					}
					
				}
			};
		}
		
		return mEventScrollListener;
	}
	
	/**
	 * Treats the list's first child as a row container and reports whether the bottom of its last
	 * child, plus the list's vertical padding, goes past the list height; returns false when there
	 * is no such child or it is empty.
	 */
	private boolean canScroll() {
		final ViewGroup listView = (ViewGroup) mList.getChildAt(0);
        if (listView != null && listView.getChildCount() > 0) {
			final ViewGroup viewGroup = (ViewGroup) listView.getChildAt(listView.getChildCount() - 1);
			final int lastItemBottom = viewGroup.getBottom();
			return mList.getHeight() < (lastItemBottom + mList.getPaddingTop() + mList.getPaddingBottom());
        }
        return false;
	}

	
	private OnScrollListener getEventScrollIntermediateListener() {
		return new OnScrollListener() {
			
			// Stays INVALID until the first scroll-state callback, so earlier onScroll events are
			// ignored.
			private int state = INVALID;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				state = scrollState;
				if (scrollState == SCROLL_STATE_IDLE) {
					reset(mList.getFirstVisiblePosition(), mList.getLastVisiblePosition(), mList.getCount());
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (state != INVALID) {
					reset(firstVisibleItem, firstVisibleItem + visibleItemCount, totalItemCount);
				}
			}

			// Restores the normal listener when the first visible row is the target or one above
			// it, or when the last row is visible; otherwise it jumps straight to the target row.
			private void reset(int firstVisiblePosition, int lastVisiblePosition, int totalCount) {
				if ((firstVisiblePosition == mTargetScrollPosition)											//Moved to the position
			    			|| (firstVisiblePosition == mTargetScrollPosition - 1)							//Moved close to the position
			    			|| ((totalCount - 1) == lastVisiblePosition)) {									//Can't move any more
			    		mTargetScrollPosition = INVALID;
			    		mList.setOnScrollListener(mEventScrollListener);
			    } else {
					mList.setSelectionFromTop(mTargetScrollPosition, 0);
			    }
			}
		};
	}
	
	private void scrollToEventListPosition(final int position) {
		// The target is set at once so the normal listener's onScroll stops moving the strip
		// before the posted scroll runs.
		mTargetScrollPosition = position;
		mList.post(new Runnable() {
			@Override
			public void run() {
				mList.setOnScrollListener(mEventScrollIntermediateListener);
				mList.smoothScrollToPosition(position);
			}
		});
	}
	
}
