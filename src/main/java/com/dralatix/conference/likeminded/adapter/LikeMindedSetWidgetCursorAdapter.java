/*
 * Deprecated cursor adapter that lists like-minded sets as widgets. Each row shows a marker when
 * the current attendee has any interest records in that set. The base class binds the widget, then
 * bindContents queries the attendee's records for the row's set and shows or hides the marker. A
 * tap builds a component details action for the like-minded component, which it looks up by key
 * from the event.
 */
package com.dralatix.conference.likeminded.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference13.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLikeMindedSetWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

@Deprecated
public class LikeMindedSetWidgetCursorAdapter extends QMWidgetCursorAdapter<QMLikeMinded> {

	protected QMLikeMindedComponent mLikeMindedComponent;
	protected LikeMindedDAO mLikeMindedDAO;
	
	public LikeMindedSetWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
											QMLikeMindedComponent component) {
		super(context, cursor, quickEvent, styleSheet);
		mLikeMindedComponent = component;
		// The DAO is read once here, so the component must already be set up when this adapter is
		// created.
		mLikeMindedDAO = mLikeMindedComponent.getLikeMindedDAO();
	}

	@Override
	protected QMLikeMinded getCursorData(Cursor cursor) {
		return mLikeMindedDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMLikeMinded cursorData) {
		return new QMLikeMindedSetWidget(
				mContext,
				mQMQuickEvent.getQMContext(),
				mStyleSheet,
				mQMQuickEvent.getQPicContext(),
				cursorData);
	}

	@Override
	protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
		super.bindContents(holder, context, cursor);
		// The row is read again through the DAO to get the set id that the per-attendee query
		// needs.
		QMLikeMinded likeMindedSet = mLikeMindedDAO.init(cursor);
		// Runs a separate query on every bind, using the set's id and the current attendee id.
		Cursor myInterests = mLikeMindedDAO.getMyInterestListingDataWithInactive(likeMindedSet.getLikeMindedId(), mLikeMindedComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
		View markerWrapper = holder.get(R.id.rowRightAction);
		
		// Any positive count shows the marker; for example, 2 rows make it visible and 0 rows make
		// it invisible, keeping the layout space either way.
		if(myInterests.getCount() > 0){
			markerWrapper.setVisibility(View.VISIBLE);
		}else{
			markerWrapper.setVisibility(View.INVISIBLE);
		}
		// Each bind opens its own cursor, so it is closed here once the count has been read.
		myInterests.close();
	}
	
	@Override
	public QMWidgetAction<QMLikeMinded> getItemClickListener(QMLikeMinded likeMinded) {
        // The component is looked up in the event's component map using the static key, not taken
        // from mLikeMindedComponent.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMLikeMindedComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<QMLikeMinded>(mContext, component, likeMinded);
	}
	
}
