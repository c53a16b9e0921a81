package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.core.database.QMObject;

/**
 * Provides the data, adapter, menus and placeholders used by a {@link QMRecyclerViewStandardListFragment}.
 *
 * @param <Adapter> The adapter used by the list
 * @param <AdapterData> The type of the data loaded for the adapter
 * @param <DataType> The type of the objects shown in the list
 */

public interface QMRecyclerViewStandardListProvider<Adapter extends RecyclerView.Adapter, AdapterData, DataType extends QMObject> {

    /**
     * Supplies the helper whose adapter the fragment binds in onLoaderFinish.
     */
    QMRecyclerViewLoaderHelper<Adapter, AdapterData> getLoaderHelper();

    /**
     * @param eventsArrayList   the loaded list data
     * @return the adapter that will be used when the list populates
     */
    Adapter getRecyclerViewAdapter(Context context, AdapterData eventsArrayList);

    /**
     * Called on the loader path; the fragment closes the result in onDestroy when it is a Cursor.
     */
    AdapterData getListData(Context context);

    /**
     * Consulted only after the fragment has resolved this provider.
     */
    boolean providesOptionsMenu();

    /**
     * @param menu the menu to inflate
     * @param inflater the inflater used for the menu
     * @param data the data the Provider is working with (in most cases, for dynamic data changes)
     */
    void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, AdapterData data);

    /**
     * @param context the context in which this method is called
     * @param item the menu item that has been passed. This item could be of any menu and you can use a number of
     *             methods to configure different events to menu items of different menus
     * @param data the data that is possible
     * @return true if the item is handled / the event is consumed, false if the item isn't handled and the event can be
     * passed to another receiver
     */
    boolean getOnOptionsItemSelected(Context context, MenuItem item, AdapterData data);

    /**
     * Reported by the fragment as its component object id for analytics.
     */
    String getComponentObjectId();

    /**
     * Fill the menu for one row; leaving it empty hides that row's overflow button.
     */
    void getOnCreateContextMenu(Context context, Menu menu, String objectId);

    boolean getOnContextItemSelected(Context context, MenuItem item, String objectId);

    /**
     * Whether list rows take part in context menus.
     */
    boolean getRegisterForContextMenu();

    /**
     * @param context the context in the fragment
     * @return the String for the fragment header message
     */
    String getListHeaderMessage(Context context);

    /**
     * Passed with the placeholder and header message when the fragment sets its list adapter.
     */
    String getListTitle(Context context);

    /**
     * @return the resource representing the placeholder image that is used when the list is empty
     */
    int getPlaceholderResourceId();

    /**
     * @return the Drawable representing the placeholder image that is used when the list is empty
     */
    Drawable getPlaceholderDrawable(Context context);

    /**
     * @param context the context that the method is being called in
     * @param position the position of the item that has been selected
     * @param id any ID related to the currently selected item or the list itself
     * @param dataObject the data object related to the list
     * @return an Intent to open for the clicked item
     */
    Intent getOnListItemClickedIntent(Context context, int position, long id, AdapterData dataObject);

    /**
     * @param context the context that the method is being called in
     * @param position the position of the item that has been selected
     * @param id any ID related to the currently selected item or the list itself
     * @param dataObject the data object related to the list
     * @return a Fragment to show for the clicked item
     */
    Fragment getOnListItemClickedFragment(Context context, int position, long id, AdapterData dataObject);

    /**
     * @return whether or not V2 Analytics data is sent
     */
    boolean shouldSendV2Data();
}
