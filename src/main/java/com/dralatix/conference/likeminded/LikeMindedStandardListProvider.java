/*
 * Supplies the recycler-view list screen for like-minded sets. List rows come from a cursor that
 * the component's DAO returns, and LikeMindedSetWidgetRecyclerViewAdapter renders them. Tapping a
 * row builds the component's detail intent or detail fragment and adds the row id to it under the
 * key "ID". Every other hook is switched off: options menu, context menu, placeholder, header and
 * title all return false, null, 0 or empty.
 */
package com.dralatix.conference.likeminded;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.likeminded.adapter.LikeMindedSetWidgetRecyclerViewAdapter;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;

public class LikeMindedStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMLikeMinded> {

	/**
	 * Supplies the DAO and the detail intent and fragment used below; it is assigned only in the
	 * constructor.
	 */
	protected QMLikeMindedComponent mLikeMindedComponent;

	public LikeMindedStandardListProvider(QMLikeMindedComponent component) {
		mLikeMindedComponent = component;
	}

	@Override
	public int getPlaceholderResourceId() {
		return 0;
	}

	@Override
	public Drawable getPlaceholderDrawable(Context c) {
		return null;
	}

	@Override
	public boolean providesOptionsMenu() {
		return false;
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflator, Cursor cursor) {
	}

	@Override
	public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor cursor) {
		return false;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context context, Menu menu, String componentId) {

	}

	@Override
	public boolean getOnContextItemSelected(Context context, MenuItem menuItem, String componentId) {

		return false;
	}

	@Override
	public String getComponentObjectId() {
		return "";
	}

	@Override
	public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
		// A new helper is built on every call, so no loader state carries over between callers.
		return new QMRecyclerViewCursorLoaderHelper();
	}

	@Override
	public String getListHeaderMessage(Context context) {
		return null;
	}

	@Override
	public String getListTitle(Context context) {
		return null;
	}

	@Override
	public Cursor getListData(Context c) {
		// Runs the DAO listing query again on each call rather than reusing an earlier cursor.
		return mLikeMindedComponent.getLikeMindedDAO().getListingData();
	}

	@Override
	public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
		return new LikeMindedSetWidgetRecyclerViewAdapter(
				context,
				cursor,
				mLikeMindedComponent);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, final long id, Cursor cursor) {
		// The component is passed a null object, so the "ID" extra added below is the only thing
		// that tells the detail screen which row was tapped.
		Intent detailIntent = mLikeMindedComponent.getDetailIntent(context, null);
		Bundle bundle = new Bundle();
		// The "ID" key is shared with the fragment path below. For example, tapping a row with id
		// 42 gives an intent carrying ID=42 alongside the extras the component already set.
		bundle.putLong("ID", id);
		detailIntent.putExtras(bundle);

		return detailIntent;
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position, final long id, Cursor cursor) {
		// Same as the intent path, but the id travels as fragment arguments, added to any
		// arguments the component put on the fragment.
		Fragment fragment = mLikeMindedComponent.getDetailFragment(context, null);
		Bundle bundle = new Bundle();
		// A newly created fragment may have no arguments yet, so they are only copied when
		// present. They are copied before "ID" is written, so this row's id replaces any "ID"
		// already there.
		if (fragment.getArguments() != null) {
			bundle.putAll(fragment.getArguments());
		}
		bundle.putLong("ID", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public boolean shouldSendV2Data() {
		return false;
	}
}
