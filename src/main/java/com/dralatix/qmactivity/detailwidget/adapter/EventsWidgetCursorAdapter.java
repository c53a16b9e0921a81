/*
 * Cursor-backed adapter that shows events as QMEventWidgets, groups them under headers by
 * formatted event date, and filters them by title, optionally within one track. Each widget
 * receives the events, my-schedule, quick-meetings and what's-on-now components, along with the
 * DAO, locale settings and user manager. A click opens event details through the events component,
 * with a login step first when the component requires it. The adapter can also be built to supply
 * no click action at all.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget.EventWidgetViewType;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.Map;

public class EventsWidgetCursorAdapter extends QMWidgetCursorAdapter<QMEvent> {

	protected EventDAO mEventDAO;
	/**
	 * Set through setTrackId. While it is empty, filter queries search all events by title;
	 * otherwise they are also limited to this track.
	 */
	private String mTrackId;
	protected EventWidgetViewType mViewType;
	private Boolean toShowSocialStatus = false;
	/**
	 * When false, getItemClickListener returns null, so rows get no click action from this
	 * adapter.
	 */
	private final boolean mHandleClickAction;

	public EventsWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent,
			QMStyleSheet styleSheet, EventDAO eventDAO, EventWidgetViewType viewType, Boolean toShowSocialStatus, boolean handleClickAction) {
		super(context, c, qmQuickEvent, styleSheet);
		mEventDAO = eventDAO;
		mViewType = viewType;
		this.toShowSocialStatus = toShowSocialStatus;
		mHandleClickAction = handleClickAction;
	}
	
	public EventsWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmQuickEvent,
			QMStyleSheet styleSheet, EventDAO eventDAO, EventWidgetViewType viewType, Boolean toShowSocialStatus) {
		// This constructor always handles clicks.
		this(context, c, qmQuickEvent, styleSheet, eventDAO, viewType, toShowSocialStatus, true);
	}
	
	public void setTrackId(String trackId) {
		mTrackId = trackId;
	}

	@Override
	protected QMEvent getCursorData(Cursor c) {
		return mEventDAO.init(c);
	}

	@Override
	protected QMWidget initWidget(QMEvent widgetItem) {
		// Each component is fetched by its key, and a key missing from the map passes null to the
		// widget for that component.
		Map<String, QMComponent> componentsMap = mQMQuickEvent.getQMComponentsByKey();
		QMEventsComponent eventsComponent = (QMEventsComponent)componentsMap.get(QMEventsComponent.getComponentKey());
		QMMyScheduleComponent myScheduleComponent = (QMMyScheduleComponent)componentsMap.get(QMMyScheduleComponent.getComponentKey());
		QMQuickMeetingsComponent quickMeetingsComponent = (QMQuickMeetingsComponent)componentsMap.get(QMQuickMeetingsComponent.getComponentKey());
		QMWhatsOnNowComponent whatsOnNowComponent = (QMWhatsOnNowComponent)componentsMap.get(QMWhatsOnNowComponent.getComponentKey());
		return new QMEventWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), widgetItem, mViewType, myScheduleComponent, quickMeetingsComponent, eventsComponent, whatsOnNowComponent, mEventDAO, mQMQuickEvent.getLocaler(), mQMQuickEvent.getQMUserManager(), toShowSocialStatus);
	}

	@Override
	protected void bindContents(ViewHolder viewHolder, Context context, Cursor cursor) {
		super.bindContents(viewHolder, context, cursor);
		// The right view appears only for the LIST and EVENT_LIST view types, as decided by the
		// override below.
		if(isActionViewVisible()) {
			((QMEventWidget)mWidget).showRightView();
		}
	}

	@Override
	public boolean isActionViewVisible() {
		// The base class's visibility rule is replaced: only LIST and EVENT_LIST show the action
		// view, and every other view type hides it.
		if(EventWidgetViewType.LIST == mViewType ||
				EventWidgetViewType.EVENT_LIST == mViewType
				) {
			return true;
		}
		return false;
	}

	@Override
	public QMWidgetAction<QMEvent> getItemClickListener(
			final QMEvent item) {
		if (!mHandleClickAction) {
			return null;
		}
		return new QMWidgetAction<QMEvent>(mContext, item) {
			@Override
			public void click(View v, final QMEvent obj) throws Exception {
				final QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
				// With login required, the details open only after the login view sends any result
				// back to the callback.
				if(component.isLoginRequired()){
					Intent loginIntent = mQMQuickEvent.getQMUserManager().getLogOnView();
					ResultReceiver loginCallback = new ResultReceiver(null){
						@Override
						protected void onReceiveResult(int resultCode, Bundle resultData) {
							component.showDetails(mContext, obj);
						}
					};
					loginIntent.putExtra("loginCallback", loginCallback);
					mContext.startActivity(loginIntent);
				} else {
					component.showDetails(mContext, obj);
				}
			}
		};
	}

	@Override
	public long getHeaderId(int position) {
		// Rows whose formatted dates are identical produce identical hashes, so events on the same
		// day fall under one header.
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		// Reads the event at the given position straight from the cursor and formats its date in
		// the selected language. A null or empty formatted date becomes "", so such rows share one
		// header.
		QMEvent qmEvent = mEventDAO.init(getCursor(), position);
		String date = DateTimeExtensions.formatLocaleDate(
				qmEvent.getEventDate(), 0, mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
		if(TextUtils.isEmpty(date)){
			return "";
		}else{
			return date;
		}
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence name) {

		Cursor cursor;
		// TextUtility.isEmpty decides whether the track filter applies. For example, after
		// setTrackId("") the title-only query is used.
		if (TextUtility.isEmpty(mTrackId)) {
			cursor = mEventDAO.getEventsListFilterByTitle(
					name.toString());
		} else {
			cursor = mEventDAO.getEventsListFilterByTitleAndTrack(
					name.toString(),
					mTrackId);
		}
		// The row count is reported to the observer before the cursor is returned, whichever query
		// ran.
		notifyRowCountToObserver(cursor.getCount());
		return cursor;
	}
}
