/*
 * Exercises in-app messaging of evt-alpha with Ann logged on through the logon component. `setUp`
 * installs the event with a messaging component, writes three server messages and adds the
 * unread-count UI string. Most tests first call `refresh`, so the local message store matches the
 * server before the inbox, detail, compose, search and directory screens are driven. Assertions
 * check the screens' rows and texts, the request log returned by `received`, the local message DAO
 * and posted notifications. `install` is public and static, so other tests can reuse the logged-on
 * setup.
 */
package com.dralatix.conference.messaging;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import com.dralatix.conference.messaging.service.MessagingUpdateHelper;
import com.dralatix.conference.tracks.TracksTest;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * In-app messaging: evt-alpha with the messaging component, the server's Messages table holding
 * two messages to Ann and one from her; Ann logged on against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private QMQuickEvent quick;
    private QMMessagingComponent messaging;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Installs the event with the messaging component set to messagingType "in_app" and logs
        // Ann on.
        quick = install("<component id=\"40\" name=\"Messaging\" key=\"messaging\" version=\"1.0\" title=\"Messages\" visible=\"true\" messagingType=\"in_app\"/>");
        // The server's Messages table is written after installation. Ann receives m-1 and m-2
        // (both unread) and sent m-3 to Bob (read).
        Files.write(AppHost.data.toPath().resolve("apps/evt-alpha/tables/Messages.json"), ("["
                + "{\"messageId\":\"m-1\",\"senderId\":\"a-bob\",\"senderName\":\"Bob Diaz\",\"recipientId\":\"a-ann\",\"recipientName\":\"Ann Lee\","
                + "\"subject\":\"Lunch plans\",\"body\":\"Meet at noon by Hall A?\",\"sentTime\":\"1904000000\",\"isRead\":0},"
                + "{\"messageId\":\"m-2\",\"senderId\":\"a-bob\",\"senderName\":\"Bob Diaz\",\"recipientId\":\"a-ann\",\"recipientName\":\"Ann Lee\","
                + "\"subject\":\"Slides\",\"body\":\"Here are the slides.\",\"sentTime\":\"1904003600\",\"isRead\":0},"
                + "{\"messageId\":\"m-3\",\"senderId\":\"a-ann\",\"senderName\":\"Ann Lee\",\"recipientId\":\"a-bob\",\"recipientName\":\"Bob Diaz\","
                + "\"subject\":\"Agenda\",\"body\":\"See you there.\",\"sentTime\":\"1904007200\",\"isRead\":1}]").getBytes(StandardCharsets.UTF_8));
        // The {0} placeholder is filled with the unread count. With m-1 and m-2 unread, the
        // notification reads "You have 2 unread messages".
        insert(quick, "ConferenceDB", "UiStrings", "uiStringId", "u-unread", "key", "LABEL_MESSAGE_UNREAD_NOTIFICATION",
                "value", "You have {0} unread messages");
        messaging = (QMMessagingComponent) quick.getQMComponentsByKey().get("messaging");
    }

    /** Installs evt-alpha with these components and its two attendees in the event's data, and logs Ann on. */
    public static QMQuickEvent install(String components) throws Exception {
        // Builds on TracksTest.install, then adds both attendees locally so that names and
        // directory rows resolve.
        QMQuickEvent quick = TracksTest.install(components);
        insert(quick, "ConferenceDB", "Attendees", "attendeeId", "a-ann", "firstName", "Ann", "lastName", "Lee", "publish", "1", "sortOrder", "1");
        insert(quick, "ConferenceDB", "Attendees", "attendeeId", "a-bob", "firstName", "Bob", "lastName", "Diaz", "publish", "1", "sortOrder", "2");
        Boolean[] in = new Boolean[1];
        // Logs on directly through the logon component with the application context instead of
        // through a screen. The callback stores the outcome for `await`.
        quick.getQMUserManager().getLogOnComponent().logOn(RuntimeEnvironment.getApplication(), (ok, e) -> in[0] = ok,
                "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> in[0] != null);
        assertTrue("logged on", in[0]);
        return quick;
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /**
     * Any test that reads the inbox or the DAO calls this first, because the local store holds no
     * messages until getMessages has been answered.
     */
    private void refresh() {
        Boolean[] done = new Boolean[1];
        // The outcome arrives as an Object: null counts as failure, and a non-Boolean non-null
        // value throws ClassCastException.
        messaging.refresh((Object ok, Exception e) -> done[0] = ok != null && (Boolean) ok);
        await("getMessages answered", () -> done[0] != null);
        assertTrue("messages refreshed", done[0]);
    }

    /** The inbox lists the server's messages; opening one shows it and marks it read; deleting it removes it. */
    @Test
    public void readOpenAndDelete() {
        refresh();
        home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity box = start(messaging.getMainViewIntent(home));
        ListView list = awaitList(box, ListView.class, "Slides");
        String shown = rows(list);
        // The inbox shows only received messages, so Ann's sent "Agenda" must be absent.
        assertTrue(shown, shown.contains("Lunch plans") && !shown.contains("Agenda"));
        // The screen is expected to show the unread count 2.
        assertTrue(texts(box.getWindow().getDecorView()), texts(box.getWindow().getDecorView()).contains("2"));
        // The row index is the number of "|" separators in the rows text before "Lunch plans". For
        // example, "Slides|Lunch plans" leaves "Slides|", which splits into two parts, so the
        // index is 1.
        int row = shown.substring(0, shown.indexOf("Lunch plans")).split("\\|", -1).length - 1;
        shadowOf(list).performItemClick(row);
        Activity detail = start(nextStarted(box));
        await("message shown", () -> texts(detail.getWindow().getDecorView()).contains("Meet at noon by Hall A?"));
        await("marked read on the server", () -> received("evt-alpha").contains("inbox/m-1/read"));
        // Opening m-1 marks it read, which leaves only m-2 unread.
        assertEquals(1, messaging.getMessageDAO().getNumberOfUnreadMessages("a-ann"));

        // The menu item with id Menu.FIRST + 2 brings up a confirmation dialog, whose positive
        // button is pressed next.
        shadowOf(detail).clickMenuItem(Menu.FIRST + 2);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // DELETE and the m-1 path are each searched for in the whole log, not checked to be in the
        // same request.
        await("deleted on the server", () -> received("evt-alpha").contains("\"http\":\"DELETE\"") && received("evt-alpha").contains("inbox/m-1\""));
        // The list is refreshed from the server before the removal is checked, so the check
        // reflects the server's state.
        refresh();
        ListView after = awaitList(box, ListView.class, "Slides");
        await("the deleted message gone", () -> !rows(after).contains("Lunch plans"));
        assertTrue(rows(after), rows(after).contains("Slides"));
    }

    /** Replying from a message prefills the compose screen; sending reaches the server and shows in Sent. */
    @Test
    public void replyAndSend() {
        refresh();
        home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = messaging.getDetailIntent(home, null);
        // The detail screen is opened for m-2 by its local id, looked up in the inbox folder.
        open.putExtra("ID", messaging.getMessageDAO().init("m-2", QMMessagingComponent.QMFolderType.QMInboxFolderType.name()).getId());
        Activity detail = start(open);
        shadowOf(detail).clickMenuItem(Menu.FIRST);
        Activity compose = start(nextStarted(detail));
        await("reply prefilled", () -> texts(compose.getWindow().getDecorView()).contains("RE: Slides"));
        assertTrue(texts(compose.getWindow().getDecorView()), texts(compose.getWindow().getDecorView()).contains("Here are the slides."));
        shadowOf(compose).clickMenuItem(R.id.send);
        await("sent", () -> received("evt-alpha").contains("\"method\":\"sendInAppMessage\""));
        String sent = received("evt-alpha");
        // The reply is expected to go to ["a-bob"] with the subject "RE: Slides".
        assertTrue(sent, sent.contains("[\"a-bob\"],\"RE: Slides\""));
        await("sent toast", () -> ShadowToast.getTextOfLatestToast() != null);
        refresh();
        // The expected sent id is "m" followed by the number of lines in the request log and then
        // "a-bob", for example "m7a-bob" for a seven-line log.
        assertTrue(messaging.getMessageDAO().init("m" + sent.split("\n").length + "a-bob",
                QMMessagingComponent.QMFolderType.QMSentFolderType.name()).exists());
    }

    /** The polling helper fetches the messages and shows the unread-messages notification. */
    @Test
    public void pollingNotifiesUnread() {
        MessagingUpdateHelper poll = new MessagingUpdateHelper(messaging);
        // Polling is started and stopped around the wait, so nothing polls while the notification
        // is read.
        poll.startMessageUpdate();
        NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        await("unread notification", () -> !shadowOf(notes).getAllNotifications().isEmpty());
        poll.stopMessageUpdate();
        // Reads the content text of the first posted notification.
        String text = String.valueOf(shadowOf(shadowOf(notes).getAllNotifications().get(0)).getContentText());
        assertEquals("You have 2 unread messages", text);
        assertTrue(received("evt-alpha"), received("evt-alpha").contains("\"method\":\"getMessages\""));
    }

    /** Searching the inbox narrows it to the matching message; a tapped result opens it. */
    @Test
    public void searchInbox() {
        refresh();
        home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity search = start(messaging.getSearchIntent(home));
        AppHost.find(search.getWindow().getDecorView(), androidx.appcompat.widget.SearchView.class).setQuery("lunch", true);
        ListView found = awaitList(search, ListView.class, "Lunch plans");
        assertFalse(rows(found), rows(found).contains("Slides") || rows(found).contains("Agenda"));
        // Position getHeaderViewsCount() is the first data row, the only match for "lunch".
        shadowOf(found).performItemClick(found.getHeaderViewsCount());
        Activity detail = start(nextStarted(search));
        await("message shown", () -> texts(detail.getWindow().getDecorView()).contains("Meet at noon by Hall A?"));
    }

    /** Taps the row holding this text as the adapter draws it (its clickable part). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void clickRow(androidx.recyclerview.widget.RecyclerView list, String text) {
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a newly created and bound holder, not the holder on screen. The
            // first view with click listeners in that holder's tree is the one clicked.
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(text)) {
                for (android.view.View v : AppHost.all(holder.itemView, android.view.View.class)) {
                    if (v.hasOnClickListeners()) {
                        v.performClick();
                        return;
                    }
                }
            }
        }
        // Reached when no bound row contains the text; the message lists the rows the adapter
        // showed.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /**
     * In the directory only Cy (who allows messages) has a message button, which opens the compose
     * screen addressed to him; there the recipient button clears him (one recipient at most), then lists the attendees
     * who allow messages, and a tapped one becomes the recipient.
     */
    @Test
    public void messageFromDirectoryAndPickRecipient() throws Exception {
        insert(quick, "ConferenceDB", "Attendees", "attendeeId", "a-cy", "firstName", "Cy", "lastName", "Park", "publish", "1",
                "sortOrder", "3", "allowMessage", "1");
        insert(quick, "ConferenceDB", "Attendees", "attendeeId", "a-dee", "firstName", "Dee", "lastName", "Ross", "publish", "1",
                "sortOrder", "4", "allowMessage", "1");
        home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity directory = start(quick.getQMComponentsByKey().get("attendees").getMainViewIntent(home));
        ListView list = awaitList(directory, ListView.class, "Cy Park");
        int buttons = 0;
        android.view.View cyButton = null;
        // Asks the adapter for every row with no view to reuse, and counts the rows that have a
        // rowRightAction button.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            android.view.View button = AppHost.find(row, R.id.rowRightAction);
            if (button != null) {
                buttons++;
                if (texts(row).contains("Cy Park")) cyButton = button;
            }
        }
        assertEquals(2, buttons); // Cy and Dee
        cyButton.performClick();
        Intent composeIntent = nextStarted(directory);
        Activity compose = start(composeIntent);
        com.dralatix.conference.messaging.chat.view.QMChatMessageRecipientList to =
                AppHost.find(compose.getWindow().getDecorView(), com.dralatix.conference.messaging.chat.view.QMChatMessageRecipientList.class);
        await("addressed to Cy", () -> String.valueOf(to.getRecipients()).contains("Cy Park"));

        // one recipient at most: at the limit the button clears; then it offers the attendees
        AppHost.find(compose.getWindow().getDecorView(), R.id.messageRecipientSelect).performClick();
        // One tap at the one-recipient limit removes Cy, so the count drops to 0 before the picker
        // is opened.
        await("Cy cleared", () -> to.getRecipientCount() == 0);
        AppHost.find(compose.getWindow().getDecorView(), R.id.messageRecipientSelect).performClick();
        androidx.recyclerview.widget.RecyclerView pick = awaitList(compose, androidx.recyclerview.widget.RecyclerView.class, "Dee Ross");
        String offered = rows(pick);
        // Bob lacks allowMessage and Ann is the sender, so neither may be offered.
        assertFalse(offered, offered.contains("Bob Diaz") || offered.contains("Ann Lee"));
        clickRow(pick, "Dee Ross");
        await("Dee picked", () -> { // the compose view is made again on return from the list
            com.dralatix.conference.messaging.chat.view.QMChatMessageRecipientList now =
                    AppHost.find(compose.getWindow().getDecorView(), com.dralatix.conference.messaging.chat.view.QMChatMessageRecipientList.class);
            return now != null && String.valueOf(now.getRecipients()).equals("[Dee Ross]");
        });
    }
}
