/*
 * Supplies the settings a standard recycler list fragment uses to show attendees who can be picked
 * for messaging. The fragment gets its rows from getListData, which asks the attendees component's
 * DAO for the messaging-available cursor. It gets its adapter from getRecyclerViewAdapter, which
 * wraps that cursor in a single-select QMSelectAttendeesListAdapter. setFragment has to run before
 * getRecyclerViewAdapter, because the adapter keeps the fragment reference it receives at
 * construction and its click handler calls that fragment. The list has no title, header message,
 * context menu or item-click navigation; of the menus, only the options menu is provided.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.attendees.adapter.QMSelectAttendeesListAdapter;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;

public class QMSelectAttendeesListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMAttendee> {

	/**
	 * Source of both the attendee DAO used for the rows and the quick event handed to the adapter.
	 */
	private QMAttendeesComponent component;
    /**
     * Stays null until setFragment is called, and is read only when an adapter is built.
     */
    private QMRecyclerViewStandardListFragment mFragment;

	QMSelectAttendeesListProvider(QMAttendeesComponent component){
		this.component = component;
	}

	@Override
	public String getComponentObjectId() {
		return "";
	}

	@Override
	public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
		return new QMRecyclerViewCursorLoaderHelper();
	}

	@Override
	public String getListTitle(Context context) {
		return null;
	}

	@Override
	public String getListHeaderMessage(Context context) {
		return null;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor listData) {
		// The same standard list menu is inflated whatever the cursor holds, so listData is not
		// read.
		inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
		int itemId = item.getItemId();
		// Only the search item reports as handled; any other item id returns false.
		if (itemId == R.id.search) {
			return true;
		}
		return false;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context context, Menu menu, String defaultId) {

	}

	@Override
	public boolean getOnContextItemSelected(Context context, MenuItem menuItem, String defaultId) {
		return false;
	}

	@Override
	public int getPlaceholderResourceId() {
		return 0;
	}

	@Override
	public Drawable getPlaceholderDrawable(Context context) {
		return null;
	}

	@Override
	public Cursor getListData(Context context) {
		return component.getQPAttendeeDAO().getAttendeesAvailableForMessaging();
	}

	@Override
	public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor listData) {
		// The true argument selects single-select mode, so a tap posts the chosen attendee and
		// asks the fragment to go back, and no checkboxes are shown.
		return new QMSelectAttendeesListAdapter(context, listData, component.getQMQuickEvent(), true, mFragment);
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor data) {
		return null;
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
		return null;
	}

	@Override
	public boolean shouldSendV2Data() {
		return false;
	}

	/**
	 * Call this before the fragment asks for its adapter, because an adapter built earlier keeps
	 * the earlier value, possibly null.
	 */
	public void setFragment(QMRecyclerViewStandardListFragment fragment) {
		mFragment = fragment;
	}
}
