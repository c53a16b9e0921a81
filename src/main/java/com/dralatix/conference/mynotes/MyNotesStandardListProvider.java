/*
 * Supplies a list host with a user's notes: it builds the notes cursor, one shared cursor adapter,
 * the detail intent or fragment for a tapped note, and the placeholder and title. It also provides
 * a delete context menu and an export-by-email options menu. Per-fragment filters live in a map
 * keyed by fragment id, which is filled and emptied by event-bus attach and remove events once the
 * constructor has registered with the bus. getListData and export look that id up to choose
 * between all of the attendee's notes and the notes tied to one object. The overloads without a
 * fragment id throw, so callers must use the id-taking versions.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.mynotes.adapter.MyNotesWidgetCursorAdapter;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.event.QMNoteFragmentAttachedEvent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentRemovedEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.Hashtable;

@Deprecated
public class MyNotesStandardListProvider implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    private Localer mLocaler;
    private QMMyNotesComponent mComponent;
    private CursorListLoaderHelperImpl2 mCursorLoaderHelper;
    /**
     * Fragment id to filter. Hashtable rejects null keys and values, so an attach event with a
     * null id throws on put.
     */
    private Hashtable<String,MyNotesTypeInjector> mTypesMap;
    private QMAnalyticsHelper mAnalyticsHelper;

    public MyNotesStandardListProvider(QMMyNotesComponent component, Localer localer) {
        mLocaler = localer;
        mComponent = component;
        mAnalyticsHelper = component.getQMQuickEvent().getQMAnalyticsHelper();
        mTypesMap = new Hashtable<String,MyNotesTypeInjector>();

        // Registering here lets the @Subscribe methods below receive attach and remove events from
        // construction on; without it the map stays empty and every list shows all notes.
        QMEventBus.getInstance().register(this);
    }

    public void setLocaler(Localer localer) {
        mLocaler = localer;
    }
    public Localer getLocaler() {
        return mLocaler;
    }
    public QMMyNotesComponent getComponent() {
        return mComponent;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // Created once and reused, so the adapter stored on the helper survives across calls.
        if (mCursorLoaderHelper == null) {
            mCursorLoaderHelper = new CursorListLoaderHelperImpl2();
        }
        return mCursorLoaderHelper;
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Cannot work without a fragment id, since the filter is looked up by it.
        throw new RuntimeException("Call getListData(Context ctx, String fragmentId) instead");
    }


    public Cursor getListData(Context ctx, String fragmentId) {
        String userAttendeeId = mComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();

        // Null when no attach event arrived for this id or it was already removed.
        MyNotesTypeInjector myNotesTypeInjector =  mTypesMap.get(fragmentId);

        MyNoteDAO myNoteDAO = mComponent.getMyNoteDAO();

        // With no filter, or one marked show-all, all notes of the attendee are queried with
        // EVENT_TYPE; otherwise the query is narrowed to the filter's object id and to the type
        // string converted back by getValueOf.
        return (myNotesTypeInjector == null || myNotesTypeInjector.showAll()) ?
                myNoteDAO.getListingDataForAttendee(userAttendeeId, QMMyNotesComponent.NoteType.EVENT_TYPE):
                myNoteDAO.getListingDataForAttendeeAndObject(userAttendeeId,
                        myNotesTypeInjector.getQMObject().getObjectId(),
                        QMMyNotesComponent.NoteType.getValueOf(myNotesTypeInjector.getType()));
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        // The adapter is built only on the first call; later calls return it unchanged, so the
        // data argument only matters at creation.
        if (getLoaderHelper().getAdapter() == null) {
            QMQuickEvent quickEvent = getComponent().getQMQuickEvent();
            QMStyleSheet styleSheet = quickEvent.getStyleSheet();
            getLoaderHelper().setAdapter(new MyNotesWidgetCursorAdapter(ctx, data, quickEvent, styleSheet, mComponent.getMyNoteDAO(), true));
        }
        return getLoaderHelper().getAdapter();
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id,
                                             Cursor cursor) {


        QMMyNotesComponent component = getComponent();
        // Reads the note at the tapped position from the cursor to learn its object type.
        QMMyNote myNote = component.getMyNoteDAO().init(cursor, position);

        Bundle args = new Bundle();
        // "ID" and "myNotesObjectType" are the same keys MyNotesTypeInjector.init reads, so the
        // detail screen can rebuild a filter from these arguments; myNoteIsNewNote false marks an
        // existing note.
        args.putLong("ID", id);
        args.putBoolean("myNoteIsNewNote", false);
        args.putString("myNotesObjectType", myNote.getObjectType());

        Intent intent = component.getDetailIntent(ctx, null);
        intent.putExtras(args);
        return intent;
    }



    @Override
    public Fragment getOnListItemClickedFragment(Context ctx, int position,
                                                 long id, Cursor cursor) {

        QMMyNotesComponent component = getComponent();
        QMMyNote myNote = component.getMyNoteDAO().init(cursor, position);

        Bundle args = new Bundle();
        args.putLong("ID", id);
        args.putBoolean("myNoteIsNewNote", false);
        args.putString("myNotesObjectType", myNote.getObjectType());

        // Gets the same arguments as the intent path, attached as fragment arguments instead of
        // extras.
        Fragment fragment = component.getDetailFragment(ctx, null);

        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public String getListHeaderMessage(Context ctx) {
        return "";
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_notes;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context ctx) {
        QMMyNotesComponent comp = mComponent;
        // Null when no component is set.
        if(comp==null)return null;
        return comp.getPlaceholderDrawable(ctx);
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public String getListTitle(Context ctx) {
        // Fills the localized empty-list title template with the component's title.
        return getLocaler().getString(L.LABEL_EMPTY_MY_NOTES_TITLE, mComponent.getTitle());
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor pagerCursor) {
        try {
            // A menu info that is not AdapterContextMenuInfo raises ClassCastException, which the
            // catch below prints.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();

            QMCursorBaseAdapter2 adapter = getLoaderHelper().getAdapter();
            Cursor cursor = adapter.getCursor();

            // Deletes the note at the long-pressed position. Any exception is only printed, and
            // the method still returns true, so the selection counts as handled.
            QMMyNote myNote = mComponent.getMyNoteDAO().init(cursor, info.position);
            mComponent.deleteNote(null ,  myNote);
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo, Cursor pagerData) {
        // Only this one item is added, so getOnContextItemSelected treats any selection as delete
        // without checking the item id.
        menu.add(getLocaler().getString(
                L.BUTTON_DELETE));
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor pagerData) {
        inflater.inflate(R.menu.my_notes_menu, menu);
        // The export item is shown only when the cursor has at least one row; pagerData must not
        // be null here.
        MenuItem mi = menu.findItem(R.id.export);
        if(mi != null) {
            boolean isNoteAvailable = pagerData.getCount() > 0;
            mi.setVisible(isNoteAvailable);
        }
    }

    /**
     * For export, returns true only when an adapter exists and holds rows; every other id gives
     * false.
     */
    public boolean getMenuItemIsVisible(int itemId) {
        boolean isVisible = false;
        android.widget.Adapter adapter = getLoaderHelper().getAdapter();

        switch (itemId) {
            case R.id.export:
                isVisible = adapter != null && !adapter.isEmpty();
                break;
            default:
                break;
        }

        return isVisible;
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor pagerData) {
        //do not use
        throw new RuntimeException("Call getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor, String fragmentId) instead");
    }

    /**
     * Returns true only for export, leaving other items to the caller.
     */
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor pagerData, String fragmentId) {
        switch (item.getItemId()) {
            case R.id.export:
                handleExportMenuSelect(ctx, fragmentId);
                return true;
            default:
                return false;
        }
    }

    private void handleExportMenuSelect(Context ctx, String fragmentId) {
        // The analytics event is sent before the empty check, so it is reported even when nothing
        // is exported.
        mAnalyticsHelper.reportAnalyticsByDescription("AllMyNotesComposeEmailView", "");

        QMCursorBaseAdapter2 adapter = getLoaderHelper().getAdapter();

        // The adapter must already exist here; with no rows, no email is composed.
        if (adapter.isEmpty()) {
            return;
        }

        MyNotesTypeInjector myNotesTypeInjector =  mTypesMap.get(fragmentId);

        String title = "";
        // The mail title stays empty when the component has no title.
        if(mComponent!=null && !TextUtils.isEmpty(mComponent.getTitle()))
            title = getLocaler().getString(L.ALERT_MAIL_MY_FAVOURITE_TITLE, mComponent.getTitle(), mComponent.
                    getQMQuickEvent().getAppShortName());

        String userAttendeeId = mComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        // Falls back to all of the attendee's notes when there is no filter or the filter holds no
        // object; otherwise narrows to that object, as getListData does.
        Cursor cursor = (myNotesTypeInjector == null || myNotesTypeInjector.getQMObject() == null) ?
                mComponent.getMyNoteDAO().getListingDataForAttendee(userAttendeeId, QMMyNotesComponent.NoteType.EVENT_TYPE):
                mComponent.getMyNoteDAO().getListingDataForAttendeeAndObject(
                        userAttendeeId,
                        myNotesTypeInjector.getQMObject().getObjectId(),
                        QMMyNotesComponent.NoteType.getValueOf(myNotesTypeInjector.getType()));
        // exportNotes turns the cursor into the mail body; the composer opens with an empty first
        // argument and the built title.
        Intent emailIntent = ActivityUtility.getEmailComposerIntent(ctx,"",title, mComponent.exportNotes(ctx, cursor));
        ctx.startActivity(emailIntent);
    }

    @Subscribe
    public void onNoteFragmentAttachedEvent(QMNoteFragmentAttachedEvent ev) {
        // Each attach event builds a new filter from the fragment's bundle, replacing any earlier
        // entry for the same id.
        MyNotesTypeInjector ti = new MyNotesTypeInjector();
        ti.init(ev.bundle, mComponent.getQMQuickEvent().getQMComponentsByKey());
        mTypesMap.put(ev.id, ti);
    }

    @Subscribe
    public void onNoteFragmentRemovedEvent(QMNoteFragmentRemovedEvent ev) {
        // Later lookups for this id get null and fall back to all notes.
        mTypesMap.remove(ev.id);
    }

    /**
     * Returns the live map, so changes by callers affect filtering.
     */
    public Hashtable<String,MyNotesTypeInjector> getTypeMap() {
        return mTypesMap;
    }
}
