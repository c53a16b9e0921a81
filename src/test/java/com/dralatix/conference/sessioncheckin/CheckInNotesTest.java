package com.dralatix.conference.sessioncheckin;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Check-ins and leads after they are made: a clashing session
 * confirmed, my check-ins listed, a note on a check-in and on a lead, my QR code from the lead screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInNotesTest {
    /**
     * Robolectric's application, used as the context for every component's start intent.
     */
    private final QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /**
     * The server's Events table gives Opening Keynote 09:00–10:00 and Side Talk 09:30–10:15 on the
     * same day. The half hour from 09:30 to 10:00 overlaps, which is the clash the first test
     * confirms.
     */
    private QMQuickEvent logOn() throws Exception {
        QMQuickEvent event = PinCodeTest.logOnWith(
                "<component id=\"30\" name=\"Session Check-In\" key=\"session-check-in\" version=\"1.0\" title=\"Check In\" visible=\"true\" isSync=\"yes\"/>"
                + "<component id=\"32\" name=\"Lead Generation\" key=\"lead-generation\" version=\"1.0\" title=\"Leads\" visible=\"true\" isSync=\"yes\"/>",
                "EventCheckIns", "[{\"eventId\":\"s-open\",\"checkInCode\":\"OPEN\"},{\"eventId\":\"s-talk\",\"checkInCode\":\"TALK\"}]",
                "Events", "[{\"eventId\":\"s-open\",\"title\":\"Opening Keynote\",\"eventDate\":\"2030-05-10\",\"startTime\":\"09:00\",\"endTime\":\"10:00\"},"
                + "{\"eventId\":\"s-talk\",\"title\":\"Side Talk\",\"eventDate\":\"2030-05-10\",\"startTime\":\"09:30\",\"endTime\":\"10:15\"}]");
        // logOnWith only inserts s-open and s-data locally, so s-talk is added here with the same
        // date and times as its server row.
        insert(event, "ConferenceDB", "Events", "eventId", "s-talk", "title", "Side Talk", "eventDate", "2030-05-10",
                "startTime", "09:30", "endTime", "10:15", "location", "Room 3", "sortOrder", "3");
        return event;
    }

    /** Types a note into the note screen and saves it from the menu. */
    private static void saveNote(Activity notes, String text) {
        // Waits because the note screen may not have built its field yet when the activity is
        // returned.
        await("note field", () -> notes.findViewById(R.id.myNoteText) != null);
        ((EditText) notes.findViewById(R.id.myNoteText)).setText(text);
        // The menu is rebuilt after the text is set, so the save item is clicked in the menu's
        // current state.
        notes.invalidateOptionsMenu();
        shadowOf(notes).clickMenuItem(R.id.save);
    }

    /** A clashing session asks first, then both are listed; a note is kept on one. */
    @Test
    public void confirmsClashListsAndNotes() throws Exception {
        QMQuickEvent event = logOn();
        QMSessionCheckInComponent checkIn = (QMSessionCheckInComponent) event.getQMComponentsByKey().get("session-check-in");
        // start returns the running activity for the intent, here the PIN entry screen.
        Activity screen = start(checkIn.getMainViewIntent(app));
        PinCodeTest.type(screen, "OPEN");
        PinCodeTest.awaitMessage(screen, "Checked in to Opening Keynote");
        // the boxes clear themselves half a second after a code is sent
        EditText pin = (EditText) AppHost.find(screen.getWindow().getDecorView(), R.id.mainPinText);
        // The next code is appended to the same field, so typing before the boxes clear would send
        // the characters of OPEN and TALK together.
        await("PIN boxes cleared", () -> pin.getText().length() == 0, java.time.Duration.ofMillis(100));
        PinCodeTest.type(screen, "TALK");
        // A clashing code brings up an alert instead of the check-in message.
        await("clash alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString(), shadowOf(alert).getMessage().toString().contains("Side Talk"));
        // Confirming the clash with the positive button is what lets the second check-in go ahead.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PinCodeTest.awaitMessage(screen, "Checked in to Side Talk");
        // The server call ends with the code and true here, where the plain check-ins in
        // PinCodeTest end with false.
        assertTrue(received(PinCodeTest.APP_ID), received(PinCodeTest.APP_ID).contains("\"TALK\",true]"));

        // Waiting for Side Talk and then finding Opening Keynote shows that both check-ins are
        // listed together.
        String rows = AppHost.rows(AppHost.awaitList(screen, ListView.class, "Side Talk"));
        assertTrue(rows, rows.contains("Opening Keynote"));

        // init, keyed by session and attendee, gives the local check-in record. Its id is what the
        // notes screen expects under activeRecordObjectID.
        String id = checkIn.getMySessionCheckInDAO().init("s-talk", event.getQMUserManager().getUserAttendeeId()).getMySessionCheckInId();
        Activity notes = start(checkIn.getEditNotesIntent(screen).putExtra("activeRecordObjectID", id));
        saveNote(notes, "Ask about the slides");
        await("note sent", () -> received(PinCodeTest.APP_ID).contains("\"method\":\"editCheckInNotes\""));
        // The call's parameters end with the record id and the note text.
        assertTrue(received(PinCodeTest.APP_ID), received(PinCodeTest.APP_ID).contains("\"" + id + "\",\"Ask about the slides\"]"));
        // Reading the record again shows the note was also kept in the local database.
        assertEquals("Ask about the slides", checkIn.getMySessionCheckInDAO().init("s-talk", event.getQMUserManager().getUserAttendeeId()).getNote());
    }

    /** A note on a captured lead; the lead screen shows my QR code. */
    @Test
    public void notesALeadAndShowsMyCode() throws Exception {
        QMQuickEvent event = logOn();
        QMLeadGenerationComponent leads = (QMLeadGenerationComponent) event.getQMComponentsByKey().get("lead-generation");
        Activity screen = start(leads.getMainViewIntent(app));
        // CY33 is Cy Young's PIN from logOnWith's attendee rows, so this captures a-cy as a lead.
        PinCodeTest.type(screen, "CY33");
        PinCodeTest.awaitMessage(screen, "Lead Cy Young saved");
        AppHost.awaitList(screen, ListView.class, "Cy Young");

        String id = leads.getMyLeadGenerationDAO().init("a-cy", event.getQMUserManager().getUserAttendeeId()).getMyLeadGenerationId();
        Activity notes = start(leads.getEditNotesIntent(screen).putExtra("activeRecordObjectID", id));
        saveNote(notes, "Wants a demo");
        await("lead note sent", () -> received(PinCodeTest.APP_ID).contains("\"method\":\"editLeadNote\""));
        // The lead note's call ends with the note text as its last parameter.
        assertTrue(received(PinCodeTest.APP_ID), received(PinCodeTest.APP_ID).contains("\"Wants a demo\"]"));

        // The button is matched by the raw label key as its text, the same way PinCodeTest.scan
        // finds the scan button.
        for (Button b : AppHost.all(screen.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals("BUTTON_SHOW_QR")) b.performClick();
        }
        // nextStarted gives the intent the click started. It is started by hand because
        // Robolectric only records it.
        Intent qrIntent = AppHost.nextStarted(screen);
        Activity qr = start(qrIntent);
        // "Your PIN: {0}" is the template logOnWith inserts, filled with Ann's PIN ANN1.
        assertEquals("Your PIN: ANN1", ((TextView) qr.findViewById(R.id.qr_code_text)).getText().toString());
    }
}
