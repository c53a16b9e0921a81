/*
 * Provides a recycler list of speak-out topics. The rows come from the topic DAO's listing cursor,
 * and the adapter is built over the same DAO and the event. Taps give neither a fragment nor an
 * intent, the title and header message are null, and there is no context menu. The standard list
 * menu is inflated, but none of its items is handled here.
 */
package com.dralatix.conference.speakouts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.speakouts.adapter.QMSpeakOutsTopicWidgetCursorAdapter;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;

public class QMSpeakOutsRecyclerViewTopicsStandardListProvider implements
		QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMSpeakOutTopic> {

	protected QMSpeakoutsComponent mSpeakoutsComponent;
	/**
	 * Only getPlaceholderDrawable tolerates a null component; getListData and
	 * getRecyclerViewAdapter dereference it directly.
	 */
	public QMSpeakOutsRecyclerViewTopicsStandardListProvider(QMSpeakoutsComponent speakoutsComponent) {
		this.mSpeakoutsComponent = speakoutsComponent;
	}

	@Override
	public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
		return new QMRecyclerViewCursorLoaderHelper();
	}

	@Override
	public Cursor getListData(Context context) {
		// Unlike the speak-outs provider, the query takes no topic or hashtag filter.
		return mSpeakoutsComponent.getSpeakOutTopicDAO().getListingData();
	}

	@Override
	public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
		return new QMSpeakOutsTopicWidgetCursorAdapter(context, cursor, mSpeakoutsComponent.getQMQuickEvent(), mSpeakoutsComponent.getSpeakOutTopicDAO());
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_speakout;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
		// Both click handlers return null, so this provider gives no navigation for a tapped
		// topic.
		return null;
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
		return null;
	}

	@Override
	public String getListHeaderMessage(Context context) {
		// The header message and the title are both null, where the speak-outs provider uses
		// localized labels.
		return null;
	}

	@Override
	public String getListTitle(Context context) {
		return null;
	}

	@Override
	public Drawable getPlaceholderDrawable(Context context) {
		return mSpeakoutsComponent == null ? null : mSpeakoutsComponent.getPlaceholderDrawable(context);
	}

	@Override
	public void getOnCreateContextMenu(Context context, Menu menu, String tag) {
		return;

	}

	@Override
	public boolean getOnContextItemSelected(Context context, MenuItem item, String tag) {
		return false;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
		// Inflates the standard list menu; getOnOptionsItemSelected returns false for every item.
		inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
		return false;
	}

	@Override
	public String getComponentObjectId() {
		// Always "", since this list is not tied to one topic.
		return "";
	}

	@Override
	public boolean shouldSendV2Data() {
		return true;
	}
}
