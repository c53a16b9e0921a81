/*
 * One provider answers everything the list fragment asks. It builds the data and the adapter,
 * supplies placeholder, title and header texts, decides what a row click opens, and fills and
 * handles the options and context menus. The fragment passes the last loaded data back with click
 * and menu callbacks, so handlers act on what was loaded.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;

/**
 * Provides the data, adapter, menus and placeholders of a {@link QMStandardListFragment}: the
 * list screen of a component.
 *
 * @param <Adapter> the list adapter
 * @param <AdapterData> the type of the data loaded for the adapter
 */
public interface QMStandardListProvider<Adapter extends ListAdapter, AdapterData> {

    ListAdapterLoaderHelper<Adapter, AdapterData> getLoaderHelper();

    /**
     * Called on the loader thread; the fragment closes a Cursor result in onDestroy.
     */
    AdapterData getListData(Context context);

    Adapter getListAdapter(Context context, AdapterData data);

    /**
     * A non-null result wins; getOnListItemClickedFragment is consulted only when this returns
     * null.
     */
    Intent getOnListItemClickedIntent(Context context, int position, long id, AdapterData data);

    Fragment getOnListItemClickedFragment(Context context, int position, long id, AdapterData data);

    int getPlaceholderResourceId();

    Drawable getPlaceholderDrawable(Context context);

    String getListHeaderMessage(Context context);

    String getListTitle(Context context);

    /**
     * Read when the list view is set up; true registers the list for context menus.
     */
    boolean getRegisterForContextMenu();

    void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, AdapterData data);

    /**
     * Return true to consume the item; false lets the fragment's superclass handle it.
     */
    boolean getOnContextItemSelected(Context context, MenuItem item, AdapterData data);

    boolean providesOptionsMenu();

    void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, AdapterData data);

    /**
     * Same rule as for context items: true consumes, false falls through to the superclass.
     */
    boolean getOnOptionsItemSelected(Context context, MenuItem item, AdapterData data);
}
