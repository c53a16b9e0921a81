/*
 * Connects the My Notes feature to the app's component system. setup builds the note DAO, export
 * service, list provider and network helper, and registers the component on the event bus, so
 * every other call relies on setup having run. tearDown unregisters it. Adding, editing and
 * deleting notes all go through the network helper. Bus events start a note fetch after login and
 * write the server's note id onto a locally stored note once a cached POST has been sent. The
 * remaining methods build the intents, fragments and helpers the shared activity framework uses to
 * show the list, detail and edit screens.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.logon.event.QMPostLoginMyNotesRefreshEvent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.dao.MyNoteDAOImpl;
import com.dralatix.conference.mynotes.event.QMNoteAddedToMyNotesEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.mynotes.service.MyNotesExportService;
import com.dralatix.conference.mynotes.service.MyNotesNetworkHelper;
import com.dralatix.conference.mynotes.service.MyNotesNetworkHelperImpl;
import com.dralatix.conference.mynotes.view.MyNotesListFragment;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsEditFragment;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsEditFragmentActivity;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragment;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragmentActivity;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragmentHelper;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class QMMyNotesComponent extends QMComponentBase implements QMDeepLinking {

    private static final String COMPONENT_KEY = "my-notes";
    private static final String COMPONENT_NAME = "My Notes";

    /**
     * Links each kind of object a note can be attached to with two strings: the model class name,
     * which toString returns, and the object type name that the matching DAO reports. The DAOs are
     * built with null arguments only to read that type name. GENERAL_TYPE uses empty strings for
     * both and stands for a note with no attached object.
     */
    public enum NoteType {
        GENERAL_TYPE("", ""),
        ATTENDEE_TYPE(QMAttendee.class.getName(), new AttendeeDAOImpl(null, null, null, null).getObjectTypeName()),
        SPEAKER_TYPE(QMSpeaker.class.getName(), new SpeakerDAOImpl(null, null, null).getObjectTypeName()),
        EVENT_TYPE(QMEvent.class.getName(), new EventDAOImpl(null, null, null, null).getObjectTypeName()),
        EXHIBITOR_TYPE(QMExhibitor.class.getName(), new ExhibitorDAOImpl(null, null, null, null).getObjectTypeName());

        private final String objectType;
        private final String className;

        private NoteType(String className, String objectType) {
            this.objectType = objectType;
            this.className = className;
        }

        /**
         * Returns GENERAL_TYPE for empty text. Otherwise it checks the constants in declaration
         * order and returns the first one whose object type equals the text, using
         * TextUtils.equals. Text that matches nothing also yields GENERAL_TYPE; for example,
         * "unknown" maps to GENERAL_TYPE rather than throwing.
         */
        public static NoteType getValueOf(String objectTypeText) {
            if (TextUtility.isEmpty(objectTypeText)) {
                return GENERAL_TYPE;
            }
            NoteType[] types = NoteType.values();
            for (NoteType type : types) {
                if (TextUtils.equals(type.getObjectType(), objectTypeText)) {
                    return type;

                }
            }
            return GENERAL_TYPE;
        }

        /**
         * Returns the model class name instead of the constant's name, so GENERAL_TYPE prints as
         * an empty string.
         */
        @Override
        public String toString() {
            return className;
        }

        public String getObjectType() {
            return objectType;
        }
    }

    private MyNotesRecyclerViewStandardListProvider mMyNotesList;
    private MyNoteDAO mMyNoteDAO;
    private MyNotesExportService mMyNotesExportService;
    private MyNotesNetworkHelper mNetworkHelper;

    public QMMyNotesComponent(Context mContext, QMQuickEvent qmQuickEvent) {
        super(mContext, qmQuickEvent);
    }

    @Override
    public void setup(Context context) {
        // The component listens to bus events from this point until tearDown unregisters it.
        QMEventBus.getInstance().register(this);
        mMyNoteDAO = new MyNoteDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mMyNotesExportService = new MyNotesExportService(this);
        mMyNotesList = new MyNotesRecyclerViewStandardListProvider(this, getLocaler());
        // The network helper is built last and takes getLastServerUpdateType, which is the
        // component name, as its key in the last-server-update records.
        mNetworkHelper = new MyNotesNetworkHelperImpl(getQMQuickEvent(), this, getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType(), getQuickEventComponent().getNetworkManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependencies = new HashSet<String>();
        dependencies.add(QMEventsComponent.getComponentKey());
        dependencies.add(QMExhibitorsComponent.getComponentKey());
        return dependencies;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Only logs a warning and loads nothing.
     */
    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the My Notes Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the My Note Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, MyNotesDetailsViewFragmentActivity.class);
        Bundle detailBundle = prepareBundle(context, qmObject);
        detailBundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(detailBundle);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment = new MyNotesDetailsViewFragment();
        Bundle detailBundle = prepareBundle(context, qmObject);
        fragment.setArguments(detailBundle);
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        Bundle bundle = prepareBundle(context);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle arguments) {
        Bundle bundle = prepareBundle(arguments);
        QMFragment fragment = new MyNotesListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    public MyNoteDAO getMyNoteDAO() {
        return mMyNoteDAO;
    }

    public void setMyNoteDAO(MyNoteDAO mMyNoteDAO) {
        this.mMyNoteDAO = mMyNoteDAO;
    }

    /**
     * The network helper fetches the notes and reports the result to the callback as an Integer.
     */
    public void getNotes(QMCallback<Integer> callback) {
        mNetworkHelper.getMyNotes(callback);
    }

    /**
     * If the component is available, it fetches the notes and passes the refresh on to the next
     * component only when the fetch finishes. Otherwise it passes the refresh on at once, so the
     * post-login chain does not wait on this component.
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMyNotesRefreshEvent refreshEvent) {
        if (this.isAvailable()) {
            getNotes(getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    /**
     * Passes the refresh on to the next component whatever the fetch returned, including when it
     * failed.
     */
    private QMCallback getPostLogonCallback() {
        return new QMCallback() {
            @Override
            public void done(Object result, Exception e) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(QMMyNotesComponent.this.getQMQuickEvent(), QMMyNotesComponent.this);
            }
        };
    }

    /**
     * The wrapped callback posts QMNoteAddedToMyNotesEvent only when the result is non-null, and
     * then always calls the caller's callback, so that callback must not be null. The note is sent
     * with the object type string of noteType; for GENERAL_TYPE this is an empty string.
     */
    public void addNote(final QMCallback<String> callback, String objectId, NoteType noteType, String noteText) throws Exception {
        QMCallback<String> wrappedCallback = new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {
                if (result != null) {
                    QMEventBus.getInstance().post(new QMNoteAddedToMyNotesEvent());
                }
                callback.done(result, e);
            }
        };

        MyNotesNetworkHelper helper = mNetworkHelper;
        helper.addNewNote(wrappedCallback, noteText, noteType.getObjectType(), objectId);
    }

    @Subscribe
    public void onCachedMyNoteSent(QMCacheWebServiceSentEvent cacheWebServiceSentEvent) {
        String componentName = cacheWebServiceSentEvent.getComponentName();
        if (TextUtils.isEmpty(componentName)) {
            return;
        }
        if (TextUtils.equals(componentName, getComponentName())) {
            // Enum.valueOf throws IllegalArgumentException if the method string is not a
            // RESTMethod name.
            NetworkManagerInterface.RESTMethod method = NetworkManagerInterface.RESTMethod.valueOf(cacheWebServiceSentEvent.getMethod());
            if (method.equals(NetworkManagerInterface.RESTMethod.POST)) {
                String objectId = cacheWebServiceSentEvent.getObjectId();
                // For a sent POST, the local note with this object id gets the server's noteId
                // from the response and is saved, but only if it exists.
                QMMyNote myNote = mMyNoteDAO.init(objectId);
                try {
                    if (myNote.exists()) {
                        myNote.setMyNoteId(cacheWebServiceSentEvent.getResponse().getString("noteId"));
                        myNote.save();
                    }
                } catch (Exception ex) {
                    // Any failure, such as a missing response or noteId, is only logged, so the
                    // local note keeps its previous id.
                    Log.d(getComponentName(), ex.getMessage(), ex);
                } finally {
                    // The note is invalidated on every path, whether or not it was saved.
                    myNote.invalidate();
                }
            }
        }
    }

    /**
     * Sends the note's server id, new text, object type and attached object id. A null note is
     * ignored, and the callback is then not called.
     */
    public void editNote(final QMCallback<String> callback, QMMyNote myNote, String noteText) throws Exception {
        if (myNote != null) {
            MyNotesNetworkHelper helper = mNetworkHelper;
            helper.updateNote(callback, myNote.getMyNoteId(), noteText, myNote.getObjectType(), myNote.getMyNoteObjectId());
        }
    }

    /**
     * Deletes by server note id. A null note is ignored without calling the callback.
     */
    public void deleteNote(final QMCallback<String> callback, QMMyNote myNote) {
        if (myNote != null) {
            MyNotesNetworkHelper helper = mNetworkHelper;
            helper.deleteNote(callback, myNote.getMyNoteId());
        }
    }

    /**
     * The export service builds the notes text from the given cursor.
     */
    public String exportNotes(Context context, Cursor cursor) {
        return mMyNotesExportService.prepareNotes(context, cursor);
    }

    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return mMyNotesList;
    }

    /**
     * A new helper is created on every call.
     */
    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new MyNotesDetailsViewFragmentHelper(getQMQuickEvent(), this);
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return null;
    }

    public Intent getDetailEditIntent(Context context, QMObject qmObject) {
        // Opens the edit screen with the same bundle as the detail screen, but with the localized
        // edit title.
        Intent intent = new Intent(context, MyNotesDetailsEditFragmentActivity.class);
        Bundle detailBundle = prepareBundle(context, qmObject);
        detailBundle.putString("activity_title", getLocaler().getString(L.LABEL_EDIT_MY_NOTE_TITLE));
        intent.putExtras(detailBundle);
        return intent;
    }

    public Fragment getDetailEditFragment(Context context, QMObject qmObject) {
        // The fragment is created from the component-level bundle. setArguments then supplies the
        // per-object bundle carrying the edit title.
        Bundle listBundle = prepareBundle();
        MyNotesDetailsEditFragment fragment = MyNotesDetailsEditFragment.newInstance(listBundle);

        Bundle detailBundle = prepareBundle(context, qmObject);
        detailBundle.putString("activity_title", getLocaler().getString(L.LABEL_EDIT_MY_NOTE_TITLE));
        fragment.setArguments(detailBundle);

        return fragment;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_my_notes";
    }

    /**
     * Replaces the helper that setup created; any later add, edit, delete or fetch calls use this
     * one.
     */
    protected void setNetworkHelper(MyNotesNetworkHelper networkHelper) {
        mNetworkHelper = networkHelper;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * Returns the name that onCachedMyNoteSent matches events against and that serves as the
     * last-server-update type.
     */
    public static String getComponentName() {
        return COMPONENT_NAME;
    }
}
