/*
 * Robolectric tests of the Twitter component and the Twitter activity-feed card, running against
 * TwitterStandIn and the event server. setUp points twitter4j's REST and OAuth system properties
 * at TwitterStandIn under an APP_ID path, adds the Twitter and Activity Feed components to the
 * served application.xml, and writes the users and tweets. It then installs the event and logs the
 * test user on. Each test opens activities from the component intents and checks both the drawn
 * text and the requests that received(APP_ID) reports. allowInOAuthDialog completes the sign-in by
 * fetching the web view's page directly and handing its redirect back to the web view client.
 */
package com.dralatix.conference.twitter;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.twitter.service.TwitterHelperClassic;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.standin.server.TwitterStandIn;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Twitter against the stand-in for Twitter's API (TwitterStandIn, pointed at by
 * twitter4j's system properties): evt-alpha with a twitter component (hash code #alphaconf, test consumer key in its
 * application.xml), three tweets in apps/evt-alpha/twitter.json; Ann logged on to the event.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    private static final String APP_ID = "evt-alpha";
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        int port = AppHost.startServer();
        String twitter = "http://127.0.0.1:" + TwitterStandIn.port() + "/" + APP_ID + "/";
        System.setProperty("twitter4j.restBaseURL", twitter + "1.1/");
        // Each pair gives the twitter4j.oauth property suffix and the endpoint name placed after
        // oauth/.
        for (String[] p : new String[][] {{"requestTokenURL", "request_token"}, {"authorizationURL", "authorize"},
                {"authenticationURL", "authenticate"}, {"accessTokenURL", "access_token"}}) {
            System.setProperty("twitter4j.oauth." + p[0], twitter + "oauth/" + p[1]);
        }
        Path dir = AppHost.data.toPath().resolve("apps/" + APP_ID);
        // Inserts component 60 (Twitter, with the hash code, tweet tag and consumer key and
        // secret) and component 50 (Activity Feed, with twitter enabled) before the closing
        // components tag, and lists 50 in the layout at order 4.
        String xml = new String(Files.readAllBytes(dir.resolve("application.xml")), StandardCharsets.UTF_8)
                .replace("</components>", "<component id=\"60\" name=\"Twitter\" key=\"twitter\" version=\"1.0\" title=\"Twitter\" visible=\"true\""
                        + " twitterHashCode=\"#alphaconf\" twitterTweetTags=\"#alphaconf\" twitterConKey=\"h31-test-key\" twitterConSecret=\"h31-test-secret\"/>"
                        + "<component id=\"50\" name=\"Activity Feed\" key=\"activityfeed\" version=\"1.0\" title=\"Feed\" visible=\"true\" twitter=\"true\"/>"
                        + "</components>")
                .replace("</layout>", "<component id=\"50\" icon=\"icon_feed.png\" order=\"4\"/></layout>");
        Files.write(dir.resolve("application.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // Three users with ids 100, 200 and 300; tweets 11 and 12 carry the event tag, 12 written
        // in a different case, while tweet 13 by user 200 carries another tag.
        Files.write(dir.resolve("twitter.json"), ("{\"users\":[{\"id\":100,\"screen_name\":\"ann_tw\",\"name\":\"Ann Lee\"},"
                + "{\"id\":200,\"screen_name\":\"bob_tw\",\"name\":\"Bob Diaz\"},{\"id\":300,\"screen_name\":\"cy_tw\",\"name\":\"Cy Young\"}],"
                + "\"tweets\":[{\"id\":11,\"user\":200,\"text\":\"Keynote starts now #alphaconf\",\"created_at\":1905000000},"
                + "{\"id\":12,\"user\":300,\"text\":\"Coffee break at #AlphaConf\",\"created_at\":1905000600},"
                + "{\"id\":13,\"user\":200,\"text\":\"Off topic #other\",\"created_at\":1905001200}]}").getBytes(StandardCharsets.UTF_8));
        // The same attendee row is written to the served Attendees table and inserted into the
        // local ConferenceDB below.
        Files.write(dir.resolve("tables/Attendees.json"), "[{\"attendeeId\":\"a-ann\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"ann@alpha.test\",\"publish\":1}]"
                .getBytes(StandardCharsets.UTF_8));
        event = AppHost.installEvent(APP_ID, port);
        insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-ann", "firstName", "Ann", "lastName", "Lee", "publish", "1", "sortOrder", "1");
        // done[0] stays null until the log-on callback answers, and the assertion then requires
        // success.
        Boolean[] done = new Boolean[1];
        event.getQMUserManager().getLogOnComponent().logOn(app, (ok, e) -> done[0] = ok, "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> done[0] != null);
        assertTrue("logged on", done[0]);
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** Plays the browser on the OAuth dialog this activity shows: Twitter's page allows, the redirect goes to the web view. */
    private static void allowInOAuthDialog(FragmentActivity host) throws Exception {
        // A one-element array lets the polling lambda hand the found WebView out.
        WebView[] web = new WebView[1];
        // Polls until the "oauth_frag" fragment has a view with a WebView that has loaded a URL,
        // which Robolectric's shadow records.
        await("the sign-in page", () -> {
            Fragment oauth = host.getSupportFragmentManager().findFragmentByTag("oauth_frag");
            web[0] = oauth == null || oauth.getView() == null ? null : AppHost.find(oauth.getView(), WebView.class);
            return web[0] != null && shadowOf(web[0]).getLastLoadedUrl() != null;
        });
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web[0]).getLastLoadedUrl()).openConnection();
        // With redirects off, the 302 response's Location header can be read and checked for an
        // oauth_verifier.
        page.setInstanceFollowRedirects(false);
        String back = page.getHeaderField("Location");
        assertTrue(back, page.getResponseCode() == 302 && back.contains("oauth_verifier="));
        // true means the client took the redirect itself, which completes the sign-in inside the
        // app.
        assertTrue(shadowOf(web[0]).getWebViewClient().shouldOverrideUrlLoading(web[0], back));
    }

    /** A tap on this view: the nearest view (it or a parent) that takes clicks gets it. */
    private static void tap(android.view.View v) {
        while (!v.hasOnClickListeners()) v = (android.view.View) v.getParent();
        // Climbs parents until a view with click listeners is found, so a tap on an inner icon
        // reaches its clickable container.
        v.performClick();
    }

    /** Signed out the list asks to log in; the menu signs in (OAuth), then tweets, retweets, favourites, follows, signs out. */
    @Test
    public void readsPostsAndActsOnTweets() throws Exception {
        QMTwitterComponent component = (QMTwitterComponent) event.getQMComponentsByKey().get("twitter");
        FragmentActivity list = (FragmentActivity) start(component.getMainViewIntent(app));
        // The localized login hint is shown while signed out and again after logging out.
        String loginHint = event.getLocaler().getString(L.LABEL_TWITTER_LOGIN_MESSAGE);
        await("the login hint", () -> AppHost.texts(list.getWindow().getDecorView()).contains(loginHint));

        // log in from the menu
        shadowOf(list).clickMenuItem(R.id.logout);
        // The R.id.logout menu item starts the sign-in while signed out and signs out at the end
        // of the test.
        allowInOAuthDialog(list);
        // Only the tagged tweets 11 and 12 appear; tweet 13 must be absent.
        String drawn = AppHost.rows(awaitList(list, ListView.class, "Coffee break"));
        assertTrue(drawn, drawn.contains("Keynote starts now") && !drawn.contains("Off topic"));
        assertTrue(received(APP_ID), received(APP_ID).contains("\"path\":\"oauth/access_token\""));
        // The signed-in account is user 100 in twitter.json.
        assertTrue(component.getUserScreenName(), component.getUserScreenName().equals("ann_tw") && component.getCurrentUserId() == 100);

        // a new tweet, the tag prefilled
        shadowOf(list).clickMenuItem(R.id.new_tweet);
        await("the post dialog", () -> list.getSupportFragmentManager().findFragmentByTag("post_frag") != null
                && list.getSupportFragmentManager().findFragmentByTag("post_frag").getView() != null);
        android.view.View post = list.getSupportFragmentManager().findFragmentByTag("post_frag").getView();
        android.widget.EditText text = post.findViewById(R.id.twitterTweet);
        // The post dialog starts with the tweet tag from twitterTweetTags.
        assertTrue(text.getText().toString(), text.getText().toString().contains("#alphaconf"));
        text.setText("Great talks today #alphaconf");
        post.findViewById(R.id.twitterTweetSend).performClick();
        await("tweet sent", () -> received(APP_ID).contains("\"status\":\"Great talks today #alphaconf\""));
        // The dialog is removed only after the server has accepted the post.
        await("dialog closed on success", () -> list.getSupportFragmentManager().findFragmentByTag("post_frag") == null);

        // a tweet's details; retweet, favourite, follow its author
        ListView rows = awaitList(list, ListView.class, "Keynote starts now");
        // bob stays -1 if no row holds tweet 11's text; otherwise it is that row's index, used as
        // the click position.
        int bob = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (AppHost.texts(rows.getAdapter().getView(i, null, rows)).contains("Keynote starts now")) bob = i;
        }
        rows.performItemClick(rows.getAdapter().getView(bob, null, rows), bob, rows.getAdapter().getItemId(bob));
        // nextStarted returns the intent the list activity launched, and start opens the details
        // screen from it.
        FragmentActivity details = (FragmentActivity) start(AppHost.nextStarted(list));
        assertTrue(AppHost.texts(details.getWindow().getDecorView()), AppHost.texts(details.getWindow().getDecorView()).contains("Keynote starts now"));
        // Only the ImageButtons with id qmButton are kept, in view order, so index 1 is retweet
        // and index 2 is favourite.
        java.util.List<android.widget.ImageButton> buttons = new java.util.ArrayList<>(); // reply, retweet, favourite
        for (android.widget.ImageButton b : AppHost.all(details.getWindow().getDecorView(), android.widget.ImageButton.class)) {
            if (b.getId() == R.id.qmButton) buttons.add(b);
        }
        tap(buttons.get(1));
        await("retweeted", () -> received(APP_ID).contains("\"path\":\"1.1/statuses/retweet/11.json\""));
        tap(buttons.get(2));
        // The trailing ,"time" makes the match require that the path ends exactly at create.json.
        await("favourited", () -> received(APP_ID).contains("\"path\":\"1.1/favorites/create.json\",\"time\""));
        AppHost.find(details.getWindow().getDecorView(), R.id.rightImage).performClick();
        // The follow request must name user 200, the author of tweet 11.
        await("followed", () -> received(APP_ID).contains("\"path\":\"1.1/friendships/create.json\"") && received(APP_ID).contains("\"user_id\":\"200\""));

        // log out from the menu; the hint comes back
        shadowOf(list).clickMenuItem(R.id.logout);
        // Signing out makes the component require a login again and brings back the hint.
        await("logged out", () -> component.isTwitterLoginRequired() && AppHost.texts(list.getWindow().getDecorView()).contains(loginHint));
    }

    /** Signed out, a request for a client waits for the sign-in; a cancelled sign-in or a refused consumer key lets it go on signed out. */
    @Test
    public void aCancelledOrRefusedSignInLetsTheWaitingRequestGoOn() throws Exception {
        QMTwitterComponent component = (QMTwitterComponent) event.getQMComponentsByKey().get("twitter");
        FragmentActivity list = (FragmentActivity) start(component.getMainViewIntent(app));
        // The helper is bound to the list activity, which hosts the sign-in dialog that
        // getNewTwitter waits for.
        TwitterHelperClassic helper = new TwitterHelperClassic(list, component);

        Thread cancelled = clientRequest(helper);
        DialogFragment[] oauth = new DialogFragment[1];
        await("the sign-in dialog", () -> (oauth[0] = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("oauth_frag")) != null
                && oauth[0].getDialog() != null);
        // Cancelling the dialog must release the waiting request, so the thread can end.
        oauth[0].getDialog().cancel();
        await("the cancelled sign-in's request goes on", () -> !cancelled.isAlive());

        Path xml = AppHost.data.toPath().resolve("apps/" + APP_ID + "/application.xml"); // Twitter no longer knows the app's key
        // With the consumer key in the served application.xml changed, the next sign-in is
        // refused, and the waiting request still finishes signed out.
        Files.write(xml, new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replace("h31-test-key", "h31-other-key").getBytes(StandardCharsets.UTF_8));
        Thread refused = clientRequest(helper);
        await("the refused sign-in's request goes on", () -> !refused.isAlive());
        assertTrue(component.isTwitterLoginRequired());
    }

    /** Asks the helper for a client off the main thread, as its profile-image request does. */
    private static Thread clientRequest(TwitterHelperClassic helper) {
        // Daemon, so a request that never returns cannot keep the JVM alive.
        Thread request = new Thread(helper::getNewTwitter);
        request.setDaemon(true);
        request.start();
        return request;
    }

    /** The feed's Twitter card signs in; then the tagged tweets (Twitter table) show in the feed. */
    @Test
    public void signsInFromTheFeed() throws Exception {
        // Two Twitter sources, the hashtag alphaconf and the username bob_tw, each referenced by
        // an activity-feed row below.
        insert(event, "ConferenceDB", "Twitter", "twitterId", "tw-1", "tag", "alphaconf", "type", "hashtag");
        insert(event, "ConferenceDB", "Twitter", "twitterId", "tw-2", "tag", "bob_tw", "type", "username");
        insert(event, "ConferenceDB", "ActivityFeed", "activityFeedId", "f-1", "entityTableName", "Twitter", "entityId", "tw-1");
        insert(event, "ConferenceDB", "ActivityFeed", "activityFeedId", "f-2", "entityTableName", "Twitter", "entityId", "tw-2");
        FragmentActivity feed = (FragmentActivity) start(event.getQMComponentsByKey().get("activityfeed").getMainViewIntent(app));
        RecyclerView list = awaitList(feed, RecyclerView.class, "");
        // Before sign-in the feed holds at least the login card but no tweets.
        await("the login card", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertFalse(AppHost.rows(list), AppHost.rows(list).contains("Keynote starts now"));
        // Builds and binds a holder for position 0 by hand and clicks its item view, which starts
        // the OAuth dialog.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(card, 0);
        card.itemView.performClick();
        allowInOAuthDialog(feed);
        await("tweets in the feed", () -> {
            String drawn = AppHost.rows(AppHost.find(feed.getWindow().getDecorView(), RecyclerView.class));
            // All three tweets appear: 11 and 12 through the hashtag source, and 13 only through
            // the bob_tw username source, since user 200 wrote it.
            return drawn.contains("Keynote starts now") && drawn.contains("Coffee break") && drawn.contains("Off topic");
        });
    }
}
