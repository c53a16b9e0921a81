/*
 * Supplies the standard list screen for venues. The list rows come from the venues component's DAO
 * as a cursor, and a venue widget adapter styled by the event stylesheet renders them. A row click
 * yields either an intent or a fragment for the venue detail screen, each carrying the clicked
 * row's ID under "ID". The menu hooks add nothing and report no handled item. The title and
 * placeholder come from localized labels and the component, and no header message is given.
 */
package com.dralatix.conference.venues;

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
import com.dralatix.conference.venues.adapter.VenueWidgetCursorAdapter;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class VenuesStandardListFragmentImpl implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    protected QMVenuesComponent mVenuesComponent;
    private Localer mLocaler;

    public VenuesStandardListFragmentImpl(QMVenuesComponent component, Localer localer) {
        mVenuesComponent = component;
        mLocaler = localer;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // Reads the DAO through the component on each call instead of keeping its own reference.
        return mVenuesComponent.getVenueDAO().getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor listData) {
        QMStyleSheet stylesheet = mVenuesComponent.getQMQuickEvent().getStyleSheet();
        // Takes the DAO from the component registered under the venues key in the event, not from
        // mVenuesComponent, so if nothing is registered under that key the adapter gets a null
        // DAO.
        QMVenuesComponent component = (QMVenuesComponent) mVenuesComponent.getQMQuickEvent().getQMComponentsByKey().get(QMVenuesComponent.getComponentKey());
        VenueDAO venueDAO = null;
        if (component != null) {
            venueDAO = component.getVenueDAO();
        }
        VenueWidgetCursorAdapter listAdapter = new VenueWidgetCursorAdapter(context, listData, mVenuesComponent.getQMQuickEvent(), stylesheet, venueDAO);
        return listAdapter;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
        // Returning false means no menu item is handled here.
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View view, ContextMenu.ContextMenuInfo info, Cursor data) {
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int clickId, long arg3, Cursor data) {
        // Builds the detail intent with no object, then adds a bundle holding only the row ID.
        // putExtras adds to the existing extras, so the title set by getDetailIntent stays in
        // place.
        Intent intent = mVenuesComponent.getDetailIntent(context, null);
        Bundle b = new Bundle();
        b.putLong("ID", arg3);
        intent.putExtras(b);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int clickId, long arg3, Cursor data) {
        // Adds "ID" to the arguments that getDetailFragment set, so this fragment keeps the title
        // and prepared bundle keys.
        Fragment fragment = mVenuesComponent.getDetailFragment(context, null);
        // Falls back to a new Bundle when the detail fragment has no arguments, in which case only
        // "ID" is set.
        Bundle b = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        b.putLong("ID", arg3);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public String getListTitle(Context context) {
        // Returns the empty-list label rather than a plain title, formatted with the localized
        // venues label as its argument.
        String localizedVenues = mLocaler.getString(L.LABEL_VENUES);
        String localizedEmptyString = mLocaler.getString(L.LABEL_EMPTY_VENUES, localizedVenues);
        return localizedEmptyString;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.image_venues_default;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Returns null when no component was given, instead of failing on the call.
        return mVenuesComponent == null ? null : mVenuesComponent.getPlaceholderDrawable(context);
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return null;
    }
}
