/*
 * Tests the live polls and discussion boards under Robolectric. Two tests check message conversion
 * alone: an authenticated project type, and a poll result with a text percentage. The others build
 * a LiveHost and join session E1 through its component. They then drive the session by setting
 * poll states on LiveHost.server and read the server's dump() to see what the app sent. Poll and
 * discussion activities are built from the intents the host or the screens hand on, and several
 * are recreated to act as a device rotation. The last test stops and restarts the server to check
 * that the app reconnects under the same install id and then leaves cleanly.
 */
package com.dralatix.conference.liveinsights;

import static com.dralatix.conference.liveinsights.LiveHost.await;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.servicemessages.DevicePollResultChoiceItem;
import com.drabevan.reactor.api.data.servicemessages.DeviceProject;
import com.drabevan.reactor.api.data.servicemessages.DeviceVoteQuestionPollResult;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;
import com.drabevan.reactor.core.internal.ServiceMessageEnvelope;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.messaging.ComposeDialogFragment;
import com.drabevan.sdkui.messaging.ComposeFragment;
import com.drabevan.sdkui.messaging.LumiSdkDiscussionsListActivity;
import com.drabevan.sdkui.messaging.LumiSdkMessagingActivity;
import com.drabevan.sdkui.polling.LumiSdkPollActivity;
import com.drabevan.sdkui.polling.OpenTextPollResultsListActivity;
import com.drabevan.sdkui.polling.PollItemListAdapter;
import com.drabevan.sdkui.polling.PollItemListFragment;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.start.AppHost;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class LiveInsightsTest {

    /**
     * All texts under the activity's window, for checks on labels outside any list.
     */
    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of a list's rows as its adapter draws them (the stand-in layouts give lists no room to lay rows out). */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Each row is built fresh from the adapter with no convertView, and a missing adapter
        // gives an empty string. A HeaderViewListAdapter counts its header rows, so a poll's
        // question can be the first row.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** A project of the plain authenticated type, as the stand-in server sends it, requires authentication. */
    @Test
    public void authenticatedProjectRequiresAuthentication() {
        // The fields are set as the server would send them, and toProject() turns them into the
        // model whose flag is checked.
        DeviceProject sent = new DeviceProject();
        sent.projectType = "authenticated";
        sent.projectState = "started";
        assertTrue(sent.toProject().isAuthenticationRequired());
    }

    /** A poll result whose choice has a percentage that is not a number is unreadable, not half read. */
    @Test
    public void pollResultWithATextPercentageIsUnreadable() throws Exception {
        // The converter looks up a message class by name in a static map, so both the result class
        // and its nested choice item class are registered before converting.
        ServiceMessageConverter.mappings.put(DeviceVoteQuestionPollResult.SERVER_MESSAGE_CLASS_NAME, DeviceVoteQuestionPollResult.class);
        ServiceMessageConverter.mappings.put(DevicePollResultChoiceItem.SERVER_MESSAGE_CLASS_NAME, DevicePollResultChoiceItem.class);
        // The votePercentage "fifty" cannot be read as a number.
        JSONObject payload = new JSONObject("{\"pollId\":1000,\"choices\":[{\"choiceId\":1,\"votePercentage\":\"fifty\"}]}");
        // The whole message must come back null, not a result with the bad choice dropped or
        // zeroed.
        assertNull(ServiceMessageConverter.getMessageObject(
                new ServiceMessageEnvelope(-1, "poll", DeviceVoteQuestionPollResult.SERVER_MESSAGE_CLASS_NAME, payload)));
    }

    /**
     * Join the session's polls, answer a multiple-choice poll and an open-text poll, and read the results.
     */
    @Test
    public void answersLivePollsAndSeesResults() throws Exception {
        LiveHost host = new LiveHost();
        // The listener given here records the joined session and any poll screen intent on the
        // host, which the awaits below read.
        host.component.joinLumiPolls("E1", host.screen, host.pollListener());
        await("joined the Lumi session", () -> host.joined != null);
        assertEquals("Keynote", host.joined.getSessionName());
        // Joining saves a profile on the server under the default name Anonymous.
        await("profile saved", () -> LiveHost.server.dump().contains("\"first_name\":\"Anonymous\""));

        // Opening poll 1000 on the server makes the listener hand over a poll screen intent.
        LiveHost.server.setPollState(1000, "open");
        await("the poll starts", () -> host.pollScreen != null);
        LumiSdkPollActivity poll = Robolectric.buildActivity(LumiSdkPollActivity.class, host.pollScreen).setup().get();
        // The header row holds the question, followed by the three choices in order.
        await("the choices show", () -> poll.findViewById(android.R.id.list) != null
                && rows(poll.findViewById(android.R.id.list)).equals("Which track next?\nMobile\nCloud\nData\n"));
        // Position 2 is Cloud (0 is the question header, 1 is Mobile), saved on the server as
        // choice 2 of question 1, {"1":[2]}.
        shadowOf((ListView) poll.findViewById(android.R.id.list)).performItemClick(2);
        await("the server has the answer", () -> LiveHost.server.dump().contains("{\"1\":[2]}"));
        // once the server's answer status is back, Clear takes the answer back on the server; a tap answers again
        await("answered", () -> {
            android.widget.ListAdapter adapter = ((ListView) poll.findViewById(android.R.id.list)).getAdapter();
            // Because of the header, the list's adapter may be wrapped, so it is unwrapped before
            // poll_state is read.
            if (adapter instanceof android.widget.HeaderViewListAdapter) adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            return ((PollItemListAdapter) adapter).poll_state == PollItemListFragment.POLL_STATE_ANSWERED;
        });
        poll.findViewById(R.id.clear_poll_selection).performClick();
        await("the answer cleared", () -> !LiveHost.server.dump().contains("{\"1\":[2]}"));
        shadowOf((ListView) poll.findViewById(android.R.id.list)).performItemClick(2);
        await("answered again", () -> LiveHost.server.dump().contains("{\"1\":[2]}"));

        // With every vote on Cloud, the results show Cloud at 100% and the others at 0%.
        LiveHost.server.setPollState(1000, "results");
        await("the results show", () -> shown(poll).contains(host.event.getLocaler().getString(L.LABEL_LUMI_POLL_RESULTS_TITLE))
                && rows(poll.findViewById(android.R.id.list)).contains("Mobile\n0%\nCloud\n100%\nData\n0%"));

        // Opening poll 1001 switches the same poll screen to the open-text question, whose prompt
        // is the field's hint.
        LiveHost.server.setPollState(1001, "open");
        await("the open-text poll shows", () -> poll.findViewById(R.id.new_message_content) != null
                && "One word?".equals(String.valueOf(((EditText) poll.findViewById(R.id.new_message_content)).getHint())));
        ((EditText) poll.findViewById(R.id.new_message_content)).setText("Inspiring");
        poll.findViewById(R.id.send_message_button).performClick();
        // The text answer is stored under question 2.
        await("the server has the text", () -> LiveHost.server.dump().contains("{\"2\":\"Inspiring\"}"));
        assertEquals(host.event.getLocaler().getString(L.ALERT_LUMI_POLL_SENT_OPEN_TEXT_ANSWER),
                ShadowToast.getTextOfLatestToast());

        LiveHost.server.setPollState(1001, "results");
        // When 1001 moves to results, the poll screen starts the results list, which is built here
        // from the intent it started.
        OpenTextPollResultsListActivity results = Robolectric.buildActivity(OpenTextPollResultsListActivity.class, nextStarted(poll)).setup().get();
        await("everyone's answers show", () -> rows(results.findViewById(R.id.discussionList)).equals("Inspiring\n"));

        LiveHost.server.setPollState(1001, "none");
        // Setting the poll to none finishes both screens.
        await("the poll screens close", () -> poll.isFinishing() && results.isFinishing());
        // Closing the poll screens does not end the live session.
        assertTrue(host.component.isLoggedInToLumi());
    }

    /** The host opens the next poll while the first is still open: the poll screen shows the new one. */
    @Test
    public void showsTheNextPollOpenedWhileOneIsOpen() throws Exception {
        LiveHost host = new LiveHost();
        host.component.joinLumiPolls("E1", host.screen, host.pollListener());
        await("joined the Lumi session", () -> host.joined != null);
        LiveHost.server.setPollState(1000, "open");
        await("the poll starts", () -> host.pollScreen != null);
        LumiSdkPollActivity poll = Robolectric.buildActivity(LumiSdkPollActivity.class, host.pollScreen).setup().get();
        await("the choices show", () -> poll.findViewById(android.R.id.list) != null
                && rows(poll.findViewById(android.R.id.list)).equals("Which track next?\nMobile\nCloud\nData\n"));

        // Poll 1001 opens while 1000 is still open, and the same activity instance must switch to
        // it.
        LiveHost.server.setPollState(1001, "open");
        await("the open-text poll shows", () -> poll.findViewById(R.id.new_message_content) != null
                && "One word?".equals(String.valueOf(((EditText) poll.findViewById(R.id.new_message_content)).getHint())));
        // Both polls are closed, so no open poll is left to keep the screen.
        LiveHost.server.setPollState(1000, "none");
        LiveHost.server.setPollState(1001, "none");
        await("the poll screen closes", poll::isFinishing);
    }

    /** Turning the device keeps the poll screen working: a choice poll still shows its choices, an open-text poll still sends. */
    @Test
    public void keepsThePollScreenThroughARotation() throws Exception {
        LiveHost host = new LiveHost();
        host.component.joinLumiPolls("E1", host.screen, host.pollListener());
        await("joined the Lumi session", () -> host.joined != null);
        LiveHost.server.setPollState(1000, "open");
        await("the poll starts", () -> host.pollScreen != null);
        ActivityController<LumiSdkPollActivity> poll = Robolectric.buildActivity(LumiSdkPollActivity.class, host.pollScreen).setup();
        await("the choices show", () -> poll.get().findViewById(android.R.id.list) != null);
        // recreate() replaces the activity as a configuration change would, so every later lookup
        // goes through poll.get() to reach the new instance.
        poll.recreate();
        await("the choices show again", () -> poll.get().findViewById(android.R.id.list) != null
                && rows(poll.get().findViewById(android.R.id.list)).equals("Which track next?\nMobile\nCloud\nData\n"));

        LiveHost.server.setPollState(1001, "open");
        await("the open-text poll shows", () -> poll.get().findViewById(R.id.new_message_content) != null);
        poll.recreate();
        await("the question shows again", () -> poll.get().findViewById(R.id.new_message_content) != null
                && "One word?".equals(String.valueOf(((EditText) poll.get().findViewById(R.id.new_message_content)).getHint())));
        ((EditText) poll.get().findViewById(R.id.new_message_content)).setText("Turned");
        poll.get().findViewById(R.id.send_message_button).performClick();
        await("the server has the text", () -> LiveHost.server.dump().contains("{\"2\":\"Turned\"}"));
        LiveHost.server.setPollState(1001, "none");
        // poll.get() is evaluated here, after the last recreate, so the method reference checks
        // the current instance.
        await("the poll screen closes", poll.get()::isFinishing);
    }

    /** Writes a post on the board through its compose dialog. */
    private static void post(LumiSdkMessagingActivity board, String text) {
        // The menu item opens a dialog fragment that holds the compose fragment in its child
        // manager; both are found by their canonical class names used as tags.
        shadowOf(board).clickMenuItem(R.id.action_new_message);
        Fragment compose = board.getSupportFragmentManager().findFragmentByTag(ComposeDialogFragment.class.getCanonicalName())
                .getChildFragmentManager().findFragmentByTag(ComposeFragment.class.getCanonicalName());
        ((EditText) compose.getView().findViewById(R.id.new_message_content)).setText(text);
        compose.getView().findViewById(R.id.send_message_button).performClick();
    }

    /**
     * From the session's "share your thoughts" field, open its discussion boards (two active), post on one, like and
     * unlike a post.
     */
    @Test
    public void postsAndLikesOnADiscussionBoard() throws Exception {
        LiveHost host = new LiveHost();
        // Inserting E1 in the local Events table gives the agenda a record to open a detail screen
        // for.
        AppHost.insert(host.event, "ConferenceDB", "Events", "eventId", "E1", "title", "Keynote", "eventDate", "2030-05-10",
                "startTime", "09:00:00", "endTime", "10:00:00", "sortOrder", "1", "limitedVisibility", "0");
        // The events component is reached through the quick-event base, hence the cast.
        QMEventsComponent agenda = ((QMQuickEventBase) host.event).getQuickEventComponent().getEventsComponent();
        Activity session = AppHost.start(agenda.getDetailIntent(host.screen, agenda.getEventDAO().init("E1")));
        String share = host.event.getLocaler().getString(L.LABEL_LUMI_SHARE_YOUR_THOUGHTS);
        TextView[] field = new TextView[1];
        await("the share field", () -> {
            for (TextView v : AppHost.all(session.getWindow().getDecorView(), TextView.class)) {
                if (share.equals(String.valueOf(v.getHint()))) field[0] = v;
            }
            // the field is the list's last row, laid out once the list is scrolled to it
            for (ListView l : AppHost.all(session.getWindow().getDecorView(), ListView.class)) l.setSelection(l.getCount() - 1);
            return field[0] != null;
        });
        field[0].performClick();
        Intent[] opened = new Intent[1];
        // The assignment inside the condition keeps the started intent once one appears.
        await("the boards open", () -> (opened[0] = shadowOf(session).getNextStartedActivity()) != null);
        LumiSdkDiscussionsListActivity boards = Robolectric.buildActivity(LumiSdkDiscussionsListActivity.class, opened[0]).setup().get();
        // Only the two active boards are listed.
        await("the active board shows", () -> rows(boards.findViewById(R.id.discussionList)).equals("Ask the speaker\nFeedback\n"));
        shadowOf((ListView) boards.findViewById(R.id.discussionList)).performItemClick(0);
        LumiSdkMessagingActivity board = Robolectric.buildActivity(LumiSdkMessagingActivity.class, nextStarted(boards)).setup().get();

        post(board, "Great talk!");
        // A post row reads the post text, the sender name and the like count in brackets.
        await("the post shows", () -> rows(board.findViewById(android.R.id.list)).startsWith("Great talk!\nAnonymous\n(0)"));
        assertTrue(LiveHost.server.dump().contains("\"senderName\":\"Anonymous\""));
        assertEquals(host.event.getLocaler().getString(L.ALERT_LUMI_DISCUSSION_SENT_MESSAGE), ShadowToast.getTextOfLatestToast());

        ListView posts = board.findViewById(android.R.id.list);
        // Rows are not laid out, so a fresh row view from the adapter is used; clicking its like
        // button acts on the same post.
        posts.getAdapter().getView(0, null, posts).findViewById(R.id.message_like_button).performClick();
        await("the like counts", () -> rows(posts).startsWith("Great talk!\nAnonymous\n(1)") && LiveHost.server.dump().contains("\"likesCount\":1"));
        // A second click on the same post takes the like back, both on screen and on the server.
        posts.getAdapter().getView(0, null, posts).findViewById(R.id.message_like_button).performClick();
        await("the like is taken back", () -> rows(posts).startsWith("Great talk!\nAnonymous\n(0)") && LiveHost.server.dump().contains("\"likesCount\":0"));
    }

    /** Turning the device keeps the discussion screens working, an open compose dialog too. */
    @Test
    public void keepsTheDiscussionScreensThroughARotation() throws Exception {
        LiveHost host = new LiveHost();
        boolean[] boardsLoaded = new boolean[1];
        // The last argument runs once the boards have loaded, setting the flag that is waited on
        // below.
        host.component.joinLumiMessageBoards("E1", host.screen, host.pollListener(), () -> boardsLoaded[0] = true);
        await("the boards load", () -> boardsLoaded[0]);
        // host.screenIntent supplies the intent for the boards list screen.
        ActivityController<LumiSdkDiscussionsListActivity> boards = Robolectric.buildActivity(LumiSdkDiscussionsListActivity.class,
                host.screenIntent(LumiSdkDiscussionsListActivity.class)).setup();
        await("the active board shows", () -> rows(boards.get().findViewById(R.id.discussionList)).equals("Ask the speaker\nFeedback\n"));
        boards.recreate();
        // the second board, which no other test posts on (a board with posts scrolls to a new one)
        shadowOf((ListView) boards.get().findViewById(R.id.discussionList)).performItemClick(1);
        ActivityController<LumiSdkMessagingActivity> board = Robolectric.buildActivity(LumiSdkMessagingActivity.class, nextStarted(boards.get())).setup();
        shadowOf(board.get()).clickMenuItem(R.id.action_new_message);
        // Idling the main looper lets the compose dialog's fragment transaction finish, so the
        // dialog exists before the rotation.
        shadowOf(Looper.getMainLooper()).idle();

        board.recreate();
        // After recreate, the compose fragment is looked up on the new activity, which shows the
        // dialog was restored.
        Fragment compose = board.get().getSupportFragmentManager().findFragmentByTag(ComposeDialogFragment.class.getCanonicalName())
                .getChildFragmentManager().findFragmentByTag(ComposeFragment.class.getCanonicalName());
        ((EditText) compose.getView().findViewById(R.id.new_message_content)).setText("Still here");
        compose.getView().findViewById(R.id.send_message_button).performClick();
        await("the post shows", () -> rows(board.get().findViewById(android.R.id.list)).startsWith("Still here\nAnonymous\n(0)"));
    }

    /**
     * A short network drop keeps the user in the session (reconnecting under the same install id, over TLS with the
     * certificate the user accepted); leaving it closes the live screens.
     */
    @Test
    public void staysThroughAShortDropThenLeaves() throws Exception {
        LiveHost host = new LiveHost();
        host.component.joinLumiPolls("E1", host.screen, host.pollListener());
        await("joined the Lumi session", () -> host.joined != null);
        List<ReactorEvent> events = new ArrayList<>();
        // The list doubles as the handler's key, which is used to remove the handler at the end.
        ReactorAPI.instance().registerReactorEventHandler(events, events::add);

        // Stopping and restarting the server forces a dropped connection and then a reconnect.
        LiveHost.server.stop();
        LiveHost.restart();
        // Both are needed: a lost event shows the drop was seen, and a connected event as the last
        // one shows the link is back.
        await("reconnected", () -> events.stream().anyMatch(e -> e instanceof ServiceConnectionEvent.ServiceConnectionLostEvent)
                && events.get(events.size() - 1) instanceof ServiceConnectionEvent.ServiceConnectionConnectedEvent);
        JsonArray devices = JsonParser.parseString(LiveHost.server.dump()).getAsJsonObject().getAsJsonArray("devices");
        assertTrue(devices.size() >= 2);
        // The server lists each connecting device id. UUID.fromString throws on a malformed first
        // id, and the last id must equal it, so the reconnect reused the install id.
        assertEquals(UUID.fromString(devices.get(0).getAsString()).toString(), devices.get(devices.size() - 1).getAsString());
        // Advancing the main looper by 31 seconds runs any delayed work due by then; the session
        // must still be held afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(host.component.isLoggedInToLumi());
        // host.failed stays false through the drop and the reconnect.
        assertFalse(host.failed);

        LiveHost.server.setPollState(1000, "open");
        await("the poll starts", () -> host.pollScreen != null);
        LumiSdkPollActivity poll = Robolectric.buildActivity(LumiSdkPollActivity.class, host.pollScreen).setup().get();
        host.component.leaveLumiSession();
        // Leaving clears the joined session and finishes the open poll screen.
        await("left the session", () -> host.joined == null && poll.isFinishing());
        assertFalse(host.component.isLoggedInToLumi());
        // The handler is removed so later tests do not feed this list.
        ReactorAPI.instance().removeReactorEventHandler(events);
    }
}
