/*
 * Supplies the what's-on-now list screen with its data, adapter, texts and click targets, drawing
 * everything from the owning component. The cursor comes from the component's DAO with its time
 * window, and each row is bound by a widget cursor adapter in list mode using the event's
 * stylesheet. A click builds the events component's detail intent or fragment and passes the row
 * id under the key ID. Context menus are declined, and the options menu flag is true while its
 * hooks add nothing.
 */
package com.dralatix.conference.whatsonnow;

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
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.WhatsOnWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class WhatsOnNowStandardListFragmentImpl implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    protected QMWhatsOnNowComponent component;
    private Localer localer;

    public WhatsOnNowStandardListFragmentImpl(QMWhatsOnNowComponent component, Localer localer){
        this.localer = localer;
        this.component = component;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // Both the DAO and the window come from the component, so this needs onPostSetup to have
        // run; with the default setup the window passed is 120.
        return component.getEventDAO().getEventsWhatsOnNow(context, this.component.getPlusTimeInterval());
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor cursor) {
        QMStyleSheet styleSheet = component.getQMQuickEvent().getStyleSheet();
        return new WhatsOnWidgetCursorAdapter(context, cursor, this.component.getQMQuickEvent(), styleSheet, this.component.getEventDAO(), QMEventWidget.EventWidgetViewType.LIST);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        // No object is passed; the clicked row's id, say 7, goes into the extras under ID instead.
        Intent intent = component.getDetailIntent(context, null);
        Bundle iBundle = new Bundle();
        iBundle.putLong("ID", id);
        intent.putExtras(iBundle);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        Fragment fragment = component.getDetailFragment(context, null);
        Bundle iBundle = new Bundle();
        iBundle.putLong("ID", id);
        // setArguments replaces any arguments the fragment already had with a bundle holding only
        // ID.
        fragment.setArguments(iBundle);
        return fragment;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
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
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor cursor) {
        return false;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return localer.getString(L.LABEL_EMPTY_WHATS_ON_MESSAGE);
    }

    @Override
    public String getListTitle(Context context) {
        return localer.getString(L.LABEL_EMPTY_WHATS_ON_TITLE);
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Guards against a null component, returning no placeholder rather than calling through
        // it.
        if(component == null){
            return null;
        }
        return component.getPlaceholderDrawable(context);
    }

    @Override
    public int getPlaceholderResourceId() {
        // Gives the same drawable the component names through getPlaceholderImageName, as a
        // compile time resource id.
        return R.drawable.bg_whats_on_now;
    }
}
