/*
 * Deprecated cursor adapter that shows interests as widgets for the current attendee, with a
 * marker on the interests that attendee has selected. After the base class binds each row,
 * bindContents looks up the attendee's own interest record for that row's interest and shows the
 * marker only when the record exists and is active. The click handler reads the same record, flips
 * its state, saves it locally through the component, and updates the marker on the tapped view
 * directly.
 */
package com.dralatix.conference.likeminded.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.conference13.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLikeMindedInterestWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

@Deprecated
public class LikeMindedInterestWidgetCursorAdapter extends QMWidgetCursorAdapter<QMInterest> {

	protected QMLikeMindedComponent mLikeMindedComponent;
	protected LikeMindedDAO mLikeMindedDAO;
	
	public LikeMindedInterestWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
												 QMLikeMindedComponent component) {
		super(context, cursor, quickEvent, styleSheet);
		mLikeMindedComponent = component;
		// The DAO is read once here, so the component must already be set up when this adapter is
		// created.
		mLikeMindedDAO = mLikeMindedComponent.getLikeMindedDAO();
	}

	@Override
	protected QMInterest getCursorData(Cursor cursor) {
		return mLikeMindedDAO.initInterest(cursor);
	}

	@Override
	protected QMWidget initWidget(QMInterest cursorData) {
		return new QMLikeMindedInterestWidget(
				mContext,
				mQMQuickEvent.getQMContext(),
				mStyleSheet,
				mQMQuickEvent.getQPicContext(),
				cursorData);
	}

	@Override
	protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
		super.bindContents(holder, context, cursor);
		
		// The row is read again through the DAO to get the interest id that the per-user lookup
		// needs.
		QMInterest interest = mLikeMindedDAO.initInterest(cursor);
		
		String userAttendeeId = mLikeMindedComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId(); 
		QMMyInterest myInterest = mLikeMindedDAO.initMyInterest(userAttendeeId,interest.getInterestsId());
		
		// This cast holds because initWidget always creates a QMLikeMindedInterestWidget.
		QMLikeMindedInterestWidget widget = (QMLikeMindedInterestWidget)mWidget;
		widget.showRightView();
		
		View markerWrapper = holder.get(R.id.rowRightAction);
		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// when the selection changes.
		if(myInterest.exists() && myInterest.isActive()){
			markerWrapper.setVisibility(View.VISIBLE);
		} else {
			markerWrapper.setVisibility(View.INVISIBLE);
		}
		
		// Releases the record once its state has been read.
		myInterest.invalidate();
	}

	@Override
	public QMWidgetAction<QMInterest> getItemClickListener(final QMInterest item) {
		 return new QMWidgetAction<QMInterest>(mContext, item){
				@Override
				public void click(View v, QMInterest cursorData) throws Exception {
					
					QMMyInterest likeMindedInterest = mLikeMindedDAO.initMyInterest(
							mQMQuickEvent.getQMUserManager().getUserAttendeeId(), item.getInterestsId());
					
					//Boolean value is for if the interest is Active or not
					boolean selected = !likeMindedInterest.exists() || !likeMindedInterest.isActive();
					
					// Writes the flipped state. A missing record gives selected=true, an active
					// one gives false, and an inactive one gives true again.
					likeMindedInterest = mLikeMindedDAO.createMyLikeMindedInterest(
							item.getId(),
							mQMQuickEvent.getQMUserManager().getUserAttendeeId(),
							selected);
					
					mLikeMindedComponent.saveInterestLocally(likeMindedInterest);
					likeMindedInterest.invalidate();
					
					// The marker is set on the tapped view straight away rather than waiting for a
					// rebind.
					setMarkerVisibility(v, selected);
				}
			 };
	}
	
	private void setMarkerVisibility(View view, boolean visible){
		View markerWrapper = view.findViewById(R.id.rowRightAction); 
		markerWrapper.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		// postInvalidate requests a redraw, and it may be called from any thread.
		markerWrapper.postInvalidate();
	}
}
