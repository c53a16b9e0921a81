/*
 * Supplies the data, adapter, item navigation, menus and mail export for a recycler list of the
 * current attendee's notes. Each hosting fragment announces itself on the event bus. The attach
 * handler builds a MyNotesTypeInjector from the fragment's bundle and stores it under the fragment
 * id, and the remove handler drops it. getListData, the options handler and the export code use
 * that fragment id to look up the injector. The injector decides whether to query notes for one
 * object and type, or all event-type notes. The interface overloads without a fragment id throw,
 * so callers must use the fragmentId variants.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.mynotes.adapter.QMMyNotesRecyclerViewCursorAdapter;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.event.QMNoteFragmentAttachedEvent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentRemovedEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.Hashtable;
import java.util.Map;

public class MyNotesRecyclerViewStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMMyNote> {

    private Localer mLocaler;
    private QMMyNotesComponent mComponent;
    private QMRecyclerViewCursorLoaderHelper mCursorLoaderHelper;
    private QMAnalyticsHelper mAnalyticsHelper;
    /**
     * Keyed by fragment id; entries are added by onNoteFragmentAttachedEvent and removed by
     * onNoteFragmentRemovedEvent, though getTypeMap also exposes the map.
     */
    private Hashtable<String, MyNotesTypeInjector> mTypesMap;

    public MyNotesRecyclerViewStandardListProvider(QMMyNotesComponent component, Localer localer){
        mLocaler = localer;
        mComponent = component;
        mAnalyticsHelper = component.getQMQuickEvent().getQMAnalyticsHelper();
        mTypesMap = new Hashtable<>();
        // Registration lets the @Subscribe handlers below receive attach and remove events.
        // Without it mTypesMap stays empty and every list falls back to all event-type notes.
        QMEventBus.getInstance().register(this);
    }

    public void setLocaler(Localer localer){
        mLocaler = localer;
    }

    public Localer getLocaler(){
        return mLocaler;
    }

    public QMMyNotesComponent getComponent() {
        return mComponent;
    }

    @Override
    public QMRecyclerViewCursorLoaderHelper getLoaderHelper() {
        // Created lazily so the context-menu, options-menu and export code all read the adapter
        // from one shared helper.
        if(mCursorLoaderHelper == null){
            mCursorLoaderHelper = new QMRecyclerViewCursorLoaderHelper();
        }
        return mCursorLoaderHelper;
    }

    @Override
    public Cursor getListData(Context context) {
        // Without a fragment id no injector can be looked up, so this overload refuses to run.
        throw new RuntimeException("Call getListData(Context ctx, String fragmentId) instead");
    }

    public Cursor getListData(Context context, String fragmentId) {
        String attendeeId = getComponent().getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        MyNotesTypeInjector injector = mTypesMap.get(fragmentId);
        MyNoteDAO myNoteDAO = getComponent().getMyNoteDAO();
        Cursor cursor;
        // A missing injector, or one whose showAll is true, yields every event-type note of the
        // attendee; otherwise only notes for the injector's object and its mapped note type are
        // listed.
        if(injector != null && !injector.showAll()){
            cursor = myNoteDAO.getListingDataForAttendeeAndObject(attendeeId, injector.getQMObject().getObjectId(), QMMyNotesComponent.NoteType.getValueOf(injector.getType()));
        } else {
            cursor = myNoteDAO.getListingDataForAttendee(attendeeId, QMMyNotesComponent.NoteType.EVENT_TYPE);
        }
        return cursor;
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor cursor) {
        return new QMMyNotesRecyclerViewCursorAdapter(context,cursor, getComponent());
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor cursor) {
        QMMyNotesComponent component = getComponent();
        // The row at this position is read only for its object type, which the detail screen
        // receives along with the row id and a flag marking the note as already existing.
        QMMyNote myNote = component.getMyNoteDAO().init(cursor, position);
        Bundle bnd = new Bundle();
        bnd.putLong("ID", id);
        bnd.putBoolean("myNoteIsNewNote", false);
        bnd.putString("myNotesObjectType", myNote.getObjectType());
        Intent intent = component.getDetailIntent(ctx, null);
        intent.putExtras(bnd);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context ctx, int position, long id, Cursor cursor) {
        QMMyNotesComponent component = getComponent();
        QMMyNote myNote = component.getMyNoteDAO().init(cursor, position);
        Bundle bnd = new Bundle();
        bnd.putLong("ID", id);
        bnd.putBoolean("myNoteIsNewNote", false);
        bnd.putString("myNotesObjectType", myNote.getObjectType());
        Fragment fragment = component.getDetailFragment(ctx, null);
        fragment.setArguments(bnd);
        return fragment;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return "";
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }

    @Override
    public String getListTitle(Context ctx) {
        return getLocaler().getString(L.LABEL_EMPTY_MY_NOTES_TITLE,
                getComponent().getTitle());
    }

    @Override
    public Drawable getPlaceholderDrawable(Context ctx) {
        return mComponent == null ? null : mComponent.getPlaceholderDrawable(ctx);
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_notes;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, Menu menu, String fragmentId) {
        menu.add(getLocaler().getString(L.BUTTON_DELETE));
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, String fragmentId) {
        try {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            Cursor c = getLoaderHelper().getAdapter().getCursor();
            // Without adapter menu info, the fragmentId is passed to init as a row id; otherwise
            // the note is read from the adapter cursor at the pressed position.
            QMMyNote myNote = menuInfo == null ? getComponent().getMyNoteDAO().init(fragmentId) : getComponent().getMyNoteDAO().init(c, menuInfo.position);
            getComponent().deleteNote(null, myNote);
            // The adapter's cursor is closed after the delete; any exception in this block is
            // printed and swallowed.
            c.close();
        } catch(Exception e){
            e.printStackTrace();
        }
        // Returns true whether or not the delete succeeded, so the selection always counts as
        // handled.
        return true;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
        inflater.inflate(R.menu.my_notes_menu, menu);
        MenuItem item = menu.findItem(R.id.export);
        if(item != null){
            // The export item is shown only when the cursor exists and has at least one row; a
            // null cursor hides it.
            item.setVisible(cursor != null && cursor.getCount() > 0);
        }
    }

    public boolean getMenuItemIsVisible(int itemId) {
        QMRecyclerViewCursorAdapter adapter = getLoaderHelper().getAdapter();
        switch (itemId) {
            case R.id.export:
                // Export is visible only when an adapter exists and has items; every other item id
                // reports hidden.
                return adapter != null && adapter.getItemCount() > 0;
        }
        return false;
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor) {
        throw new RuntimeException("Call getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor, String fragmentId) instead");
    }

    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor, String fragmentId) {
        switch (item.getItemId()) {
            case R.id.export:
                handleExportMenuSelect(ctx, fragmentId);
                return true;
        }
        return false;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    private void handleExportMenuSelect(Context ctx, String fragmentId) {
        // The analytics event is sent even when the list is empty and no mail is composed.
        mAnalyticsHelper.reportAnalyticsByDescription("AllMyNotesComposeEmailView", "");

        if(getLoaderHelper().getAdapter().getItemCount() == 0){
            return;
        }

        String title = "";
        MyNotesTypeInjector injector = mTypesMap.get(fragmentId);
        Cursor c = null;

        // The mail subject stays empty unless the component has a non-empty title, which is then
        // combined with the app's short name.
        if(mComponent != null && !TextUtils.isEmpty(getComponent().getTitle())){
            title = getLocaler().getString(L.ALERT_MAIL_MY_FAVOURITE_TITLE,
                    getComponent().getTitle(), getComponent().getQMQuickEvent().getAppShortName());
        }

        String attendeeId = getComponent().getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        // Unlike getListData, this choice ignores showAll: any injector that holds an object
        // narrows the export to that object's notes.
        if(injector != null && injector.getQMObject() != null) {
            c = getComponent().getMyNoteDAO().getListingDataForAttendeeAndObject(attendeeId, injector.getQMObject().getObjectId(), QMMyNotesComponent.NoteType.getValueOf(injector.getType()));
        } else {
            c = getComponent().getMyNoteDAO().getListingDataForAttendee(attendeeId, QMMyNotesComponent.NoteType.EVENT_TYPE);
        }

        // The notes cursor becomes the message body, which opens in an email composer with an
        // empty recipient.
        String message = getComponent().exportNotes(ctx, c);
        Intent intent = ActivityUtility.getEmailComposerIntent(ctx, "", title, message);
        ctx.startActivity(intent);
    }

    @Subscribe
    public void onNoteFragmentAttachedEvent(QMNoteFragmentAttachedEvent event){
        MyNotesTypeInjector injector = new MyNotesTypeInjector();
        injector.init(event.bundle, getComponent().getQMQuickEvent().getQMComponentsByKey());
        // The event id is the same fragment id later passed to getListData; a repeated id replaces
        // the earlier injector.
        mTypesMap.put(event.id, injector);
    }

    @Subscribe
    public void onNoteFragmentRemovedEvent(QMNoteFragmentRemovedEvent event){
        mTypesMap.remove(event.id);
    }

    public Map<String, MyNotesTypeInjector> getTypeMap(){
        return mTypesMap;
    }
}
