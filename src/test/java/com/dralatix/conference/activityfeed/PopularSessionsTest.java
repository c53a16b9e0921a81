/*
 * Builds an event whose activity feed includes sessions, adds four sessions dated relative to
 * today in UTC, a speaker link, a "days ago" label and a schedule entry, then starts the feed
 * screen. It checks which cards are drawn and in what order, and that tapping a card brings up
 * that session's details fragment. The server is stopped after each test.
 */
package com.dralatix.conference.activityfeed;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.events.view.details.EventDetailsFragment;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneOffset;

/**
 * Popular sessions in the activity feed: evt-alpha (UTC) with the feed's "What's On" source
 * (events="true"), Ann logged on; sessions tomorrow and the day after, one in Ann's schedule, one past, one too far off.
 */
@RunWith(RobolectricTestRunner.class)
public class PopularSessionsTest {
    /**
     * Needed to build the component's main-view intent.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        // Runs after every test, whether it passed or failed.
        EventServer.stop();
    }

    /**
     * The location is derived from the id, so id "s-early" gives "Room s-early"; the click check
     * later identifies the opened details by that text.
     */
    private static void session(QMQuickEvent event, String id, String title, LocalDate day, String start, String end) throws Exception {
        insert(event, "ConferenceDB", "Events", "eventId", id, "title", title, "eventDate", day.toString(), "startTime", start,
                "endTime", end, "location", "Room " + id, "limitedVisibility", "0", "sortOrder", "1");
    }

    /** The upcoming sessions show as cards, the one in a schedule first, with no time elapsed; a tapped card opens that session's details. */
    @Test
    public void showsPopularSessionsAndOpensOne() throws Exception {
        QMQuickEvent event = ActivityFeedTest.logOnWithFeed(
                "<component id=\"50\" name=\"Activity Feed\" key=\"activityfeed\" version=\"1.0\" title=\"Feed\" visible=\"true\" events=\"true\"/>");
        // Session dates are offsets from this UTC day, so the test does not depend on the day it
        // runs.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        session(event, "s-early", "Early Bird Talk", today.plusDays(1), "09:00:00", "10:00:00");
        session(event, "s-hot", "Hot Topic Panel", today.plusDays(2), "14:00:00", "15:00:00");
        // A session that has already happened is expected to stay off the feed.
        session(event, "s-past", "Yesterday Recap", today.minusDays(1), "09:00:00", "10:00:00");
        // Forty days ahead is expected to be too far off to show.
        session(event, "s-far", "Far Future Forum", today.plusDays(40), "09:00:00", "10:00:00");
        insert(event, "ConferenceDB", "Speakers", "speakerId", "sp-g", "firstName", "Grace", "lastName", "Hopper", "sortOrder", "1");
        // Links the speaker to s-hot only, so the speaker's first name can appear only on that
        // card.
        insert(event, "ConferenceDB", "EventSpeakerLinks", "eventSpeakerLinkId", "l-1", "eventId", "s-hot", "speakerId", "sp-g");
        // The label exists so that its absence from the drawn rows shows that no elapsed time is
        // drawn for upcoming sessions.
        insert(event, "ConferenceDB", "UiStrings", "uiStringId", "u-da", "key", "LABEL_DAYS_AGO", "value", "{0} days ago");
        // s-hot is in the logged-on attendee's schedule, so it is expected before s-early even
        // though s-early is a day earlier.
        insert(event, "UserInfoDB", "MySchedules", "myScheduleId", "m-1", "objectId", "s-hot", "attendeeId", "a-ann",
                "objectType", "Events", "date", today.plusDays(2).toString(), "title", "Hot Topic Panel");

        Activity feed = start(event.getQMComponentsByKey().get("activityfeed").getMainViewIntent(app));
        // Waits until the list holds the early card, then reads every row as text.
        String drawn = rows(awaitList(feed, RecyclerView.class, "Early Bird Talk"));
        // Ordering is checked by text position: the scheduled session must appear earlier in the
        // drawn text.
        assertTrue(drawn, drawn.contains("Hot Topic Panel") && drawn.indexOf("Hot Topic Panel") < drawn.indexOf("Early Bird Talk"));
        assertTrue(drawn, drawn.contains("Grace"));
        assertFalse(drawn, drawn.contains("Yesterday Recap") || drawn.contains("Far Future Forum"));
        assertFalse(drawn, drawn.contains("days ago"));

        click(feed, "Early Bird Talk");
        // A fragment can be attached before its view exists, so the view is null-checked while
        // polling for the details of the tapped session.
        await("the session's details", () -> ((FragmentActivity) feed).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EventDetailsFragment && f.getView() != null && texts(f.getView()).contains("Room s-early")));
    }
}
