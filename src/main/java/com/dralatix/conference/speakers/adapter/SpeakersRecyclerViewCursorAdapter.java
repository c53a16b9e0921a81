/*
 * Lists speakers in a RecyclerView backed by a database cursor, grouped under one-letter headers
 * taken from each speaker's last name. Each row gets a QMSpeakerWidget from initWidget, wrapped in
 * the inner ViewHolder. The row is bound with a QMSpeaker that the component's SpeakerDAO reads
 * from the cursor. Filtering returns the cursor from the DAO's text search, and
 * getItemClickListener hands back a QMWidgetComponentDetailsAction for the chosen speaker.
 */
package com.dralatix.conference.speakers.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.utility.TextUtility;

public class SpeakersRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMSpeakerWidget, QMSpeaker, SpeakersRecyclerViewCursorAdapter.ViewHolder> {

	protected final QMSpeakersComponent qmSpeakersComponent;
    protected final Boolean mShouldShowSocial;
	
	public SpeakersRecyclerViewCursorAdapter(Context context, Cursor cursor, QMSpeakersComponent speakersComponent, Boolean shouldShowSocial) {
		super(context, cursor, speakersComponent.getQMQuickEvent());
		qmSpeakersComponent = speakersComponent;
        mShouldShowSocial = shouldShowSocial;
	}

	@Override
	public QMWidgetAction<QMSpeaker> getItemClickListener(QMSpeaker item) {
		return new QMWidgetComponentDetailsAction<>(mContext, qmSpeakersComponent, item);
	}

	@Override
	protected QMSpeakerWidget initWidget() {
		return new QMSpeakerWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent.getStyleSheet(),
				mQMQuickEvent.getQPicContext(), null, qmSpeakersComponent, mShouldShowSocial);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Doubles each single quote so the text can sit inside the quoted LIKE literals the DAO
        // builds, e.g. O'Neil becomes O''Neil; constraint must not be null, since toString is
        // called on it.
        String constraintString = constraint.toString().replace("'","''");
        Cursor returnCursor = qmSpeakersComponent.getSpeakerDAO().getUniversalSpeakersListFilter(constraintString);
		notifyRowCountToObserver(returnCursor.getCount());
		return returnCursor;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		QMSpeakerWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
		return new ViewHolder(view, widget);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
		QMSpeaker speaker = qmSpeakersComponent.getSpeakerDAO().init(cursor);
		holder.bind(speaker);
	}

	@Override
	protected long getHeaderId(int position) {
		// The id is the hashCode of the header text after TextUtility.toUpper, so rows whose
		// header text gives the same string there share one header id.
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		QMSpeaker speaker = qmSpeakersComponent.getSpeakerDAO().init(getCursor(), position);
		String lastName = TextUtility.removeAccents(speaker.getLastName());
		// A null or empty last name gives an empty header text instead of reaching substring.
		if (TextUtils.isEmpty(lastName))
			return "";
		return lastName.substring(0, 1);
	}

	@Override
	public boolean isCollapsible() {
		return false;
	}

	public class ViewHolder extends QMRecyclerViewWidgetHolder<QMSpeaker, QMSpeakerWidget> {

		public ViewHolder(View itemView, QMSpeakerWidget boundWidget) {
			super(SpeakersRecyclerViewCursorAdapter.this, itemView, boundWidget);
		}
	}
}
