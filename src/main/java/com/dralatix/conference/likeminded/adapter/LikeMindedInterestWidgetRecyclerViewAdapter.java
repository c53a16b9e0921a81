/*
 * Recycler-view adapter that lists interests, one per cursor row, and marks the ones the current
 * attendee has selected. Each holder owns its own QMLikeMindedInterestWidget, created in
 * onCreateViewHolder. onBindViewHolder turns the cursor row into a QMInterest and passes it to the
 * holder. ViewHolder.bind looks up the attendee's own interest record for that interest id and
 * shows the widget's action view only when the record exists and is active. A tap flips that
 * record, saves it locally through the component, and sets the marker on the tapped view, the same
 * steps as the deprecated cursor adapter.
 */
package com.dralatix.conference.likeminded.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLikeMindedInterestWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;

public class LikeMindedInterestWidgetRecyclerViewAdapter extends
		QMRecyclerViewCursorAdapter<QMLikeMindedInterestWidget, QMInterest, LikeMindedInterestWidgetRecyclerViewAdapter.ViewHolder> {

	protected QMLikeMindedComponent mLikeMindedComponent;
	protected LikeMindedDAO mLikeMindedDAO;

	public LikeMindedInterestWidgetRecyclerViewAdapter(Context context, Cursor cursor, QMLikeMindedComponent component) {
		super(context, cursor, component.getQMQuickEvent());
		mLikeMindedComponent = component;
		// Taken from the component at construction, so the component must already be set up.
		mLikeMindedDAO = mLikeMindedComponent.getLikeMindedDAO();
	}

	@Override
	public QMWidgetAction<QMInterest> getItemClickListener(final QMInterest item) {
		return new QMWidgetAction<QMInterest>(mContext, item) {
			@Override
			public void click(View v, QMInterest qmInterest) throws Exception {
				// The state is read fresh from the DAO on each tap, so repeated taps alternate:
				// selected, deselected, selected.
				QMMyInterest likeMindedInterest = mLikeMindedDAO.initMyInterest(
						mQMQuickEvent.getQMUserManager().getUserAttendeeId(), item.getInterestsId());

				//Boolean value is for if the interest is Active or not
				boolean selected = !likeMindedInterest.exists() || !likeMindedInterest.isActive();

				// Stores the new state; for example, an inactive record becomes active and an
				// absent record is created as active.
				likeMindedInterest = mLikeMindedDAO.createMyLikeMindedInterest(
						item.getId(),
						mQMQuickEvent.getQMUserManager().getUserAttendeeId(),
						selected);

				// A failed save is only logged by the component, and the marker below is updated
				// anyway.
				mLikeMindedComponent.saveInterestLocally(likeMindedInterest);
				likeMindedInterest.invalidate();

				// Updates the tapped row at once, and the next bind reaches the same result from
				// the saved record.
				setMarkerVisibility(v, selected);
			}
		};
	}

	private void setMarkerVisibility(View view, boolean visible){
		View markerWrapper = view.findViewById(R.id.rowRightAction);
		markerWrapper.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		// Asks the view to redraw; postInvalidate may be called from any thread.
		markerWrapper.postInvalidate();
	}

	@Override
	protected QMLikeMindedInterestWidget initWidget() {
		return new QMLikeMindedInterestWidget(mContext, mQMQuickEvent);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each holder gets its own widget instance, and the widget inflates the row view itself.
		QMLikeMindedInterestWidget interestWidget = initWidget();
		View view = interestWidget.createView(parent, LayoutInflater.from(mContext));
		return new ViewHolder(view, interestWidget);

	}

	@Override
	public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
		// The base bind runs first, then the row is turned into a QMInterest and passed to the
		// holder's bind below.
		super.onBindViewHolder(holder, cursor);
		holder.bind(mLikeMindedDAO.initInterest(cursor));
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence charSequence) {
		// Returns null rather than running any query.
		return null;
	}

	public class ViewHolder extends QMRecyclerViewWidgetHolder<QMInterest, QMLikeMindedInterestWidget> {

		public ViewHolder(View itemView, QMLikeMindedInterestWidget widget) {
			super(LikeMindedInterestWidgetRecyclerViewAdapter.this, itemView, widget);
		}

		@Override
		public void bind(QMInterest interest) {
			// The base holder binds the interest before the selection marker is set.
			super.bind(interest);
			String userAttendeeId = mLikeMindedComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();
			QMMyInterest myInterest = mLikeMindedDAO.initMyInterest(userAttendeeId, interest.getInterestsId());

			QMLikeMindedInterestWidget widget = getWidget();
			widget.showRightView();

			// Both conditions are needed: a record that exists but is inactive means the interest
			// was deselected, so the marker stays hidden.
			if (myInterest.exists() && myInterest.isActive()) {
				widget.setActionVisibility(View.VISIBLE);
			} else {
				widget.setActionVisibility(View.INVISIBLE);
			}

			// Releases the per-bind record after its state has been read.
			myInterest.invalidate();
		}
	}
}
