/*
 * Supplies the interactive maps list screen with three things: the listing cursor from the map
 * DAO, a maps widget cursor adapter styled by the event's stylesheet, and the intent or fragment
 * to open when a row is tapped. Both click paths pass the row id as "map_record_ID" so the detail
 * screen can load that map. The menu and context menu hooks do nothing, while providesOptionsMenu
 * reports true. getNumberOfAvailableMaps runs its own listing query and closes it, which lets the
 * component skip the list when exactly one map exists.
 */
package com.dralatix.conference.interactivemaps;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.interactivemaps.adapter.MapsWidgetCursorAdapter;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class InteractiveMapsListFragmentImpl implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {
    private QMInteractiveMapsComponent mInteractiveMapsComponent;
    private Localer mLocaler;
    private MapDAO mMapDAO;

    public InteractiveMapsListFragmentImpl(QMInteractiveMapsComponent component, Localer localer, MapDAO mapDAO) {
        mLocaler = localer;
        mInteractiveMapsComponent = component;
        mMapDAO = mapDAO;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // A new loader helper is created on each call.
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // The cursor is returned open; whoever receives it is responsible for closing it.
        Cursor cursor = mMapDAO.getListingData();
        return cursor;
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor cursor) {
        QMStyleSheet styleSheet = mInteractiveMapsComponent.getQMQuickEvent().getStyleSheet();
        QMCursorBaseAdapter2 adapter = new MapsWidgetCursorAdapter(context, cursor, mInteractiveMapsComponent.getQMQuickEvent(), styleSheet, mMapDAO);
        return adapter;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long rowId, Cursor data) {
        // No object is passed, so the intent carries only component-level extras; the tapped row's
        // id is added next.
        Intent intent = mInteractiveMapsComponent.getDetailIntent(context, null);
        intent.putExtra("map_record_ID", rowId);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long rowId, Cursor data) {
        Fragment fragment = mInteractiveMapsComponent.getDetailFragment(context, null);
        // Writes into the fragment's existing arguments Bundle, so it requires getDetailFragment
        // to return a fragment whose arguments are already set.
        Bundle data2 = fragment.getArguments();
        data2.putLong("map_record_ID", rowId);
        return fragment;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        // does nothing
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
        // does nothing
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public int getPlaceholderResourceId() {
        // Returns 0 rather than a resource id; the placeholder image comes from
        // getPlaceholderDrawable, which yields null when no component was given.
        return 0;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return mInteractiveMapsComponent == null ? null : mInteractiveMapsComponent.getPlaceholderDrawable(context);
    }

    @Override
    public String getListTitle(Context context) {
        // The component title is passed as the format argument of the localized empty-maps title.
        return mLocaler.getString(L.LABEL_EMPTY_MAPS_TITLE, mInteractiveMapsComponent.getTitle());
    }

    public int getNumberOfAvailableMaps() {
        // Runs a fresh listing query on each call, so the count reflects the current database
        // contents.
        Cursor c = mMapDAO.getListingData();

        int count = c.getCount();
        if (c != null) {
            // Closes the cursor it opened, since only the count is kept.
            c.close();
        }
        return count;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return null;
    }

}
