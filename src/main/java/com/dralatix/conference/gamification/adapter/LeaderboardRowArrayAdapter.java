/*
 * Binds leaderboard entries into rows of the leaderboard_row layout, writing rank, total score and
 * full name into three text views. All three views are styled with the style sheet's default text
 * size and title color. bindContents caches the looked-up views in fields, and styleContents
 * styles those fields instead of its view argument, so styling must follow binding of the same
 * row.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LeaderboardRowArrayAdapter extends QMArrayAdapter2<QMLeaderboardAttendee> {

	private TextView mRankTextView;
	private TextView mScoreTextView;
	private TextView mNameTextView;

	public LeaderboardRowArrayAdapter(Context context, QMQuickEvent qmQuickEvent, ArrayList<QMLeaderboardAttendee> list) {
		super(context, qmQuickEvent, list);
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position reports disabled, so the list treats no row as clickable or selectable.
		return false;
	}

	@Override
	protected void bindContents(View v, int position) {
		QMLeaderboardAttendee attendee = qList.get(position);
		mRankTextView = (TextView) v.findViewById(R.id.rowImageLeft);
		mScoreTextView = (TextView) v.findViewById(R.id.rowTextRight);
		mNameTextView = (TextView) v.findViewById(R.id.rowAttendeeName);
		// The rank goes into the view with id rowImageLeft and the score into rowTextRight.
		TextUtility.setText(mRankTextView, attendee.getRank());
		TextUtility.setText(mScoreTextView, attendee.getTotalGameScore());
		TextUtility.setText(mNameTextView, attendee.getFullName());
	}

	@Override
	protected void styleContents(View v) {
		TextUtility.setTextStyle(mRankTextView, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mScoreTextView, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mNameTextView, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.NORMAL);
	}

	@Override
	protected int getLayoutByViewType(int viewType) {
		// All view types share the one row layout.
		return R.layout.leaderboard_row;
	}


	@Override
	public void invalidateContents() {
		// Invalidates each entry held in the list; the list itself keeps the same entries.
		for (QMLeaderboardAttendee attendee : qList)
			attendee.invalidate();
	}
}
