/*
 * Runs Robolectric tests of notes attached to sessions. Before each test, the setup starts the
 * server, adds the notes and exhibitors components, installs the event and logs on, and waits for
 * the server's sessions. It then inserts three local notes: two for "a-ann" on different sessions
 * and one for "a-bob" on "s-open". The tests open a session's detail screen through the events
 * component and check that only the logged-on attendee's notes for that session show. They then
 * add, view and edit notes, and check both the requests the server received and the stored text.
 * changeAndWarnOnBack is shared by two tests to bring up the unsaved-changes dialog.
 */
package com.dralatix.conference.mynotes;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsEditFragmentActivity;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Notes on a session: evt-alpha from the stand-in server with My Notes added, Ann logged in, the
 * server's sessions s-open and s-data, Ann's notes on each and Bob's on s-open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a screen tall enough for all the session detail's sections to be laid out
public class MyNotesTest {
    /**
     * Names the event both for installing it and for reading the requests the server received for
     * it.
     */
    private static final String APP_ID = "evt-alpha";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set before every test; the tests read components and localized strings from it.
     */
    private QMQuickEvent event;
    /**
     * Builds session detail intents and looks up sessions by their server id.
     */
    private QMEventsComponent events;

    /**
     * Runs before each test, so each one starts with a new server, a new install and the same
     * three notes.
     */
    @Before
    public void install() throws Exception {
        int port = AppHost.startServer();
        AppHost.addComponents(APP_ID, "<component id=\"42\" name=\"My Notes\" key=\"my-notes\" version=\"1.0\" title=\"Notes\" visible=\"true\"/>"
                + "<component id=\"30\" name=\"Exhibitors\" key=\"exhibitors\" version=\"1.0\" title=\"Exhibitors\" visible=\"true\"/>");
        event = AppHost.installEvent(APP_ID, port);
        AppHost.logInOnLogonScreen(event);
        events = (QMEventsComponent) event.getQMComponentsByKey().get("events");
        // Waiting for the title of "s-data" shows the server's sessions are stored, so the detail
        // screens opened later can find both sessions.
        await("the server's sessions", () -> "Data at Scale".equals(events.getEventDAO().init("s-data").getTitle()));
        // A note is tied to a session by entityReference "Events" plus that session's id, and to
        // its owner by attendeeId.
        insert(event, "UserInfoDB", "MyNotes", "myNoteId", "n1", "attendeeId", "a-ann", "entityReference", "Events", "entityReferenceId", "s-open",
                "time", "1900000000", "note", "Ask about scaling", "qmActive", "1");
        insert(event, "UserInfoDB", "MyNotes", "myNoteId", "n2", "attendeeId", "a-ann", "entityReference", "Events", "entityReferenceId", "s-data",
                "time", "1900000100", "note", "Slides for data talk", "qmActive", "1");
        // This note sits on the same session as n1 but belongs to "a-bob", so the tests can check
        // that other attendees' notes stay hidden.
        insert(event, "UserInfoDB", "MyNotes", "myNoteId", "n3", "attendeeId", "a-bob", "entityReference", "Events", "entityReferenceId", "s-open",
                "time", "1900000200", "note", "Not mine", "qmActive", "1");
    }

    @After
    public void stop() {
        EventServer.stop();
    }

    /**
     * Starts a session's detail screen and polls the text of its whole view tree every 50 ms until
     * the wanted text appears, because the notes section fills in after start.
     */
    private Activity session(String eventId, String wanted) {
        Activity screen = start(events.getDetailIntent(app, events.getEventDAO().init(eventId)));
        await(wanted, () -> texts(screen.getWindow().getDecorView()).contains(wanted), java.time.Duration.ofMillis(50));
        return screen;
    }

    /** "type a note" under a session opens the editor in place; the saved note is posted and then listed under that session. */
    @Test
    public void addsNoteToSession() {
        // Waiting for n1's text proves the notes section has loaded. Without it, the absence
        // checks below would pass on an empty screen.
        Activity screen = session("s-open", "Ask about scaling");
        String shown = texts(screen.getWindow().getDecorView());
        assertFalse(shown, shown.contains("Slides for data talk") || shown.contains("Not mine"));
        // The placeholder opens the editor inside the same screen, so the test waits for
        // myNoteText rather than for a new activity.
        find(screen.getWindow().getDecorView(), R.id.textPlaceholder).performClick();
        await("the note editor", () -> find(screen.getWindow().getDecorView(), R.id.myNoteText) != null);
        ((EditText) find(screen.getWindow().getDecorView(), R.id.myNoteText)).setText("Bring the demo laptop");
        shadowOf(screen).clickMenuItem(R.id.save);
        await("note posted", () -> received(APP_ID).contains("Bring the demo laptop"));
        // The POST goes to the notes collection path. The backslash-escaped quotes in the next
        // check match the note's fields as they appear nested inside the received request text.
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"http\":\"POST\",\"path\":\"component/my-notes/1.0/notes\""));
        assertTrue(received(APP_ID), received(APP_ID).contains("\\\"entityReference\\\":\\\"Events\\\",\\\"entityReferenceId\\\":\\\"s-open\\\""));
        QMMyNotesComponent notes = (QMMyNotesComponent) event.getQMComponentsByKey().get("my-notes");
        // Polled until the listing for "a-ann" on "s-open" holds n1 and the new note; the "a-bob"
        // note on that session is not counted.
        await("stored with the server's id", () -> notes.getMyNoteDAO().getListingDataForAttendeeAndObject("a-ann", "s-open",
                QMMyNotesComponent.NoteType.EVENT_TYPE).getCount() == 2);
        // Reopening the session shows the new note next to n1 and still leaves out n2 from the
        // other session.
        shown = texts(session("s-open", "Bring the demo laptop").getWindow().getDecorView());
        assertTrue(shown, shown.contains("Ask about scaling") && !shown.contains("Slides for data talk"));
    }

    /** A session's note row opens the note; "edit" opens the editor, whose changed text warns before leaving, is saved by PUT, and whose session image opens the session. */
    @Test
    public void opensAndEditsNote() {
        Activity screen = session("s-open", "Ask about scaling");
        // The row click starts the note view. nextStarted returns that intent, so its target class
        // is checked before the activity is started for real.
        click(screen, "Ask about scaling");
        Intent view = nextStarted(screen);
        assertEquals(MyNotesDetailsViewFragmentActivity.class.getName(), view.getComponent().getClassName());
        Activity note = start(view);
        await("the note", () -> texts(note.getWindow().getDecorView()).contains("Ask about scaling"));
        String shown = texts(note.getWindow().getDecorView());
        assertFalse(shown, shown.contains("Slides for data talk"));
        // The edit button is found by its localized label.
        click(note, event.getLocaler().getString(L.BUTTON_EDIT_NOTES));
        Intent editIntent = nextStarted(note);

        // unchanged text, so the session image goes straight to the session
        Activity edit = start(editIntent);
        // The editor is prefilled with n1's text and also shows its session's title.
        EditText text = (EditText) find(edit.getWindow().getDecorView(), R.id.myNoteText);
        assertEquals("Ask about scaling", text.getText().toString());
        assertTrue(texts(edit.getWindow().getDecorView()).contains("Opening Keynote"));
        // With the text unchanged, the image click starts the session detail at once. Its "ID"
        // extra is the session's numeric local id, not "s-open".
        find(edit.getWindow().getDecorView(), R.id.noteEventImageView).performClick();
        Intent opened = nextStarted(edit);
        assertEquals(EventDetailsFragmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(events.getEventDAO().init("s-open").getId(), opened.getLongExtra("ID", -1));

        // a changed text warns on back; kept, then saved
        AlertDialog warning = changeAndWarnOnBack(edit, text);
        // The negative button keeps the editor open, as isFinishing confirms, so the changed text
        // can still be saved.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(edit.isFinishing());
        shadowOf(edit).clickMenuItem(R.id.save);
        await("note put", () -> received(APP_ID).contains("to 1M users"));
        // An edit is a PUT to the note's own path ending in n1, unlike the POST sent for a new
        // note.
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"http\":\"PUT\",\"path\":\"component/my-notes/1.0/notes/n1\""));
        QMMyNotesComponent notes = (QMMyNotesComponent) event.getQMComponentsByKey().get("my-notes");
        // Polled until the local n1 holds the new text. The check on n2 then shows that only the
        // edited note was written.
        await("stored", () -> "Ask about scaling to 1M users".equals(notes.getMyNoteDAO().init("n1").getNote()));
        assertEquals("Slides for data talk", notes.getMyNoteDAO().init("n2").getNote());
    }

    /** The note editor, turned (so built again) while open, still warns on back about a changed text. */
    @Test
    public void warnsOnBackAfterTurning() {
        QMMyNotesComponent notes = (QMMyNotesComponent) event.getQMComponentsByKey().get("my-notes");
        // setup takes the editor for n1 through create, start and resume.
        ActivityController<MyNotesDetailsEditFragmentActivity> controller = Robolectric.buildActivity(MyNotesDetailsEditFragmentActivity.class,
                notes.getDetailEditIntent(app, notes.getMyNoteDAO().init("n1"))).setup();
        // recreate destroys the activity and builds it again, as a configuration change would.
        // controller.get is read afterwards because it then returns the new instance.
        controller.recreate();
        Activity edit = controller.get();
        changeAndWarnOnBack(edit, (EditText) find(edit.getWindow().getDecorView(), R.id.myNoteText));
    }

    /** Changes the note's text and presses back: the close-without-saving warning shows. */
    private AlertDialog changeAndWarnOnBack(Activity edit, EditText text) {
        // The new text differs from n1's stored text, which is what counts as a change.
        text.setText("Ask about scaling to 1M users");
        // Only the back key's down event is dispatched. The main looper is then idled so the
        // dialog is shown before the latest dialog is read.
        edit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(warning != null && warning.isShowing());
        // Comparing the message with the localized string shows this is the close-without-saving
        // dialog and not some other dialog.
        assertEquals(event.getLocaler().getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE), shadowOf(warning).getMessage().toString());
        return warning;
    }
}
