/*
 * Covers meeting responses, the messages pager, single detail widgets and the about page of the
 * evt-alpha event under Robolectric. The data tests first seed JSON tables in the event's server
 * data folder, then refresh the component and wait for its callback. They then drive screens with
 * AppHost helpers and Robolectric shadows, until the server's received log or the view text shows
 * the outcome. The widget tests need no server: each builds a widget in an AppCompat-themed
 * context and calls createView, setupView, bindView and styleView in that order. The server is
 * stopped after every test.
 */
package com.dralatix.qmactivity;

import static com.dralatix.start.AppHost.await;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.conference.messaging.MessagingTest;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.view.MessageBoxActivity;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.conference13.R;
import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMOptInToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Base screens and detail widgets that no other test runs (accept or decline with a long-text dialog, the tabbed
 * pager's selected tab kept across a state save, the about page and its hidden developer settings), on
 * evt-alpha served by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @After
    public void stopServer() {
        // JUnit runs this after every test, whether it passed or failed.
        EventServer.stop();
    }

    /** Declining Bob's invitation "with a message" asks for the text in the long-text dialog and sends it with the response. */
    @Test
    public void declineWithMessage() throws Exception {
        // Installs the event with a schedule component and a quick-meetings component keyed
        // quick-meetings, which the test casts and refreshes below.
        QMQuickEvent quick = MessagingTest.install("<component id=\"22\" name=\"My Schedule\" key=\"myschedule\" version=\"1.0\" title=\"My Agenda\" visible=\"true\"/>"
                + "<component id=\"42\" name=\"Quick Meetings\" key=\"quick-meetings\" version=\"1.0\" title=\"Meetings\" visible=\"true\"/>");
        Path tables = AppHost.data.toPath().resolve("apps/evt-alpha/tables");
        // Two meetings with the same attendee, q-1 and q-4. Only q-1 is opened and declined, so
        // q-4 serves as the control.
        Files.write(tables.resolve("Meetings.json"), ("["
                + "{\"meetingId\":\"q-1\",\"attendeeId\":\"a-bob\",\"title\":\"Coffee chat\",\"meetingDate\":\"2030-05-10\",\"startTime\":\"1904407200\","
                + "\"endTime\":\"1904409000\",\"location\":\"Lounge\",\"status\":\"Activated\",\"qmActive\":1},"
                + "{\"meetingId\":\"q-4\",\"attendeeId\":\"a-bob\",\"title\":\"Stand-up\",\"meetingDate\":\"2030-05-11\",\"startTime\":\"1904493600\","
                + "\"endTime\":\"1904495400\",\"location\":\"Hall C\",\"status\":\"Activated\",\"qmActive\":1}]").getBytes(StandardCharsets.UTF_8));
        // Pending links for the user to both meetings, so either one could be answered.
        Files.write(tables.resolve("AttendeeMeetingLinks.json"), ("["
                + "{\"attendeeMeetingLinkId\":\"l-1\",\"attendeeId\":\"a-ann\",\"meetingId\":\"q-1\",\"status\":\"Pending\",\"isRead\":0,\"qmActive\":1},"
                + "{\"attendeeMeetingLinkId\":\"l-4\",\"attendeeId\":\"a-ann\",\"meetingId\":\"q-4\",\"status\":\"Pending\",\"isRead\":0,\"qmActive\":1}]")
                .getBytes(StandardCharsets.UTF_8));
        QMQuickMeetingsComponent meetings = (QMQuickMeetingsComponent) quick.getQMComponentsByKey().get("quick-meetings");
        Object[] done = new Object[1];
        // The callback stores the error if there is one, otherwise the result. done stays null
        // until the callback runs, which is what await polls for.
        meetings.refresh((Object n, Exception e) -> done[0] = e != null ? e : n);
        await("getMyMeetings answered", () -> done[0] != null);
        // A plain FragmentActivity serves only as the context for building the response intent.
        Activity home = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        Activity invite = start(meetings.getMeetingResponseIntent(home, meetings.getQMObject("q-1")));
        await("invitation shown", () -> texts(invite.getWindow().getDecorView()).contains("Coffee chat"));
        // Finds the button by its text. In this event, labels show their string keys, as the
        // assert on the positive button below also shows.
        AppHost.click(invite, "BUTTON_DECLINE");
        AlertDialog[] shown = new AlertDialog[1];
        // The latest dialog is taken as the decline options once it is showing.
        await("decline options", () -> (shown[0] = (AlertDialog) ShadowDialog.getLatestDialog()) != null && shown[0].isShowing());
        assertEquals("BUTTON_DECLINE_MSG", shown[0].getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        shown[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog options = shown[0];
        // The options dialog stays the latest dialog until the message dialog opens. So the wait
        // is for a different, showing dialog.
        await("message dialog", () -> (shown[0] = (AlertDialog) ShadowDialog.getLatestDialog()) != options && shown[0].isShowing());
        find(shown[0].getWindow().getDecorView(), EditText.class).setText("Out of town that day");
        shown[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("response sent", () -> received("evt-alpha").contains("\"q-1\",\"Declined\""));
        String sent = received("evt-alpha");
        // Looks from 200 characters before the decline entry onward, so the message must be sent
        // near q-1's response. substring throws if that entry starts within the first 200
        // characters of the log.
        assertTrue(sent, sent.substring(sent.indexOf("\"q-1\",\"Declined\"") - 200).contains("Out of town that day"));
        // The other pending meeting must not be declined along with q-1.
        assertTrue(sent, !sent.contains("\"q-4\",\"Declined\""));
    }

    /** The messages pager keeps the tab chosen (Sent) when the screen is made again after a state save. */
    @Test
    public void pagerKeepsSelectedTabAcrossRecreation() throws Exception {
        QMQuickEvent quick = MessagingTest.install("<component id=\"40\" name=\"Messaging\" key=\"messaging\" version=\"1.0\" title=\"Messages\" visible=\"true\" messagingType=\"in_app\"/>");
        // One message received by the user and two sent by the user. The second tab must list both
        // sent subjects.
        Files.write(AppHost.data.toPath().resolve("apps/evt-alpha/tables/Messages.json"), ("["
                + "{\"messageId\":\"m-1\",\"senderId\":\"a-bob\",\"senderName\":\"Bob Diaz\",\"recipientId\":\"a-ann\",\"recipientName\":\"Ann Lee\","
                + "\"subject\":\"Lunch plans\",\"body\":\"Noon?\",\"sentTime\":\"1904000000\",\"isRead\":0},"
                + "{\"messageId\":\"m-3\",\"senderId\":\"a-ann\",\"senderName\":\"Ann Lee\",\"recipientId\":\"a-bob\",\"recipientName\":\"Bob Diaz\","
                + "\"subject\":\"Agenda\",\"body\":\"See you there.\",\"sentTime\":\"1904007200\",\"isRead\":1},"
                + "{\"messageId\":\"m-4\",\"senderId\":\"a-ann\",\"senderName\":\"Ann Lee\",\"recipientId\":\"a-bob\",\"recipientName\":\"Bob Diaz\","
                + "\"subject\":\"Slides sent\",\"body\":\"Attached.\",\"sentTime\":\"1904009000\",\"isRead\":1}]").getBytes(StandardCharsets.UTF_8));
        QMMessagingComponent messaging = (QMMessagingComponent) quick.getQMComponentsByKey().get("messaging");
        Boolean[] done = new Boolean[1];
        // done becomes true only for a Boolean true result. An error or a false result stores
        // false, which is still non-null and ends the wait.
        messaging.refresh((Object ok, Exception e) -> done[0] = ok != null && (Boolean) ok);
        await("getMessages answered", () -> done[0] != null);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = messaging.getMainViewIntent(home);
        // Built through a controller rather than start, so the same activity can be recreated
        // below. The class comes from the intent's component.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
        // The first list must show the received message before any tab is touched.
        AppHost.awaitList(controller.get(), android.widget.ListView.class, "Lunch plans");
        TabLayout tabs = find(controller.get().getWindow().getDecorView(), TabLayout.class);
        // Two tabs. Index 1 holds the sent messages, as the check on the second list below shows.
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        // Runs pending main-looper work so the page switch and the second list's setup take place.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        await("the Sent folder", () -> {
            java.util.List<android.widget.ListView> lists = AppHost.all(controller.get().getWindow().getDecorView(), android.widget.ListView.class);
            // Both pages' lists must exist, and the second must hold both sent subjects.
            return lists.size() == 2 && AppHost.rows(lists.get(1)).contains("Slides sent") && AppHost.rows(lists.get(1)).contains("Agenda");
        });
        assertEquals(1, find(controller.get().getWindow().getDecorView(), ViewPager.class).getCurrentItem());

        // recreate saves the instance state, destroys the activity and builds a new one. The new
        // pager can only show page 1 if it takes it from the saved state.
        controller.recreate();
        Activity again = controller.get();
        TabLayout tabsAgain = find(again.getWindow().getDecorView(), TabLayout.class);
        await("the pager made again", () -> find(again.getWindow().getDecorView(), ViewPager.class) != null
                && find(again.getWindow().getDecorView(), ViewPager.class).getAdapter() != null);
        assertEquals(1, find(again.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        assertEquals(1, find(again.getWindow().getDecorView(), TabLayout.class).getSelectedTabPosition());
        // A different TabLayout instance proves the views were made again, not kept.
        assertTrue(again instanceof MessageBoxActivity && tabsAgain != tabs);
    }

    /** The app with an AppCompat theme, as the widgets' screens give them. */
    private static Context themed() {
        // AppCompat widgets in the detail views need an AppCompat theme to inflate.
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    /** A field that asks for masking shows dots even when its input type holds only the password variation (as the sign-up form gives). */
    @Test
    public void maskedFieldHidesThePassword() {
        Context context = themed();
        QMEditTextWidget field = new QMEditTextWidget(context, null, null, 0);
        QMEditTextDataMapper mapper = new QMEditTextDataMapper("password", "", "Password", true);
        mapper.setPasswordMasked(true);
        // Only the password variation bit, without TYPE_CLASS_TEXT, so the input type alone does
        // not mask. The masked flag must apply the password transformation.
        mapper.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field.setDataMapper(mapper);
        View view = field.createView(null, LayoutInflater.from(context));
        field.setupView(view);
        field.bindView(view);
        // PasswordTransformationMethod is what draws dots in place of the characters.
        assertTrue(find(view, EditText.class).getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** A text field's text-change events follow the field the list made last, after its row's views are made again. */
    @Test
    public void textChangesFollowTheFieldMadeAgain() {
        Context context = themed();
        QMEditTextWidget field = new QMEditTextWidget(context, null, null, 0);
        field.setDataMapper(new QMEditTextDataMapper("password", "", "Password", true));
        // The first view is made before anyone subscribes.
        field.setupView(field.createView(null, LayoutInflater.from(context)));
        java.util.List<String> typed = new java.util.ArrayList<>();
        // Subscribes after the first view exists. The next line replaces that view, and typing
        // into the new field must still reach this subscriber.
        field.createAfterTextChangesObservable().subscribe(event -> typed.add(event.editable().toString()));
        field.setupView(field.createView(null, LayoutInflater.from(context)));
        // Types into the view the widget holds now, which is the second one.
        find(field.getView(), EditText.class).setText("carlpass9");
        assertTrue(typed.toString(), typed.contains("carlpass9"));
    }

    /** Disabled toggles (ones that could toggle) and a disabled text field stay disabled once set up, bound and styled. */
    @Test
    public void disabledWidgetsStayDisabledWhenBound() {
        Context context = themed();
        QMStyleSheet style = new QMStyleSheet();
        QMToggleWidget toggle = new QMToggleWidget(context, null, style, "Allow email", true, false);
        QMToggleWidget optIn = new QMOptInToggleWidget(context, null, style, "Share my badge", true, false, "s-1");
        QMEditTextWidget field = new QMEditTextWidget(context, null, style, 0);
        field.setDataMapper(new QMEditTextDataMapper("name", "Ann", "Name", true));
        // Each widget is disabled before its view exists and then taken through the same four
        // calls. The asserts check that no later call turns it back on.
        for (QMWidget widget : new QMWidget[] {toggle, optIn, field}) {
            widget.setEnabled(false);
            View view = widget.createView(null, LayoutInflater.from(context));
            widget.setupView(view);
            widget.bindView(view);
            widget.styleView();
        }
        assertFalse(toggle.getButtonSwitch().isEnabled());
        assertFalse(optIn.getButtonSwitch().isEnabled());
        assertFalse(find(field.getView(), EditText.class).isEnabled());
    }

    /**
     * The event menu's About opens the about page with the event's info text and the version; holding its toolbar
     * for more than 3 s opens the developer settings of this event.
     */
    @Test
    public void aboutPageShowsInfoAndHoldOpensDeveloperSettings() throws Exception {
        // Starts the server directly, since this test installs the event itself.
        int port = AppHost.startServer();
        // in the event's data on the server too, as the home screen's data update brings the server's database
        Files.write(AppHost.data.toPath().resolve("apps/evt-alpha/tables/Literals.json"), ("["
                + "{\"literalId\":\"l-1\",\"literalKey\":\"infoHtml\",\"DefaultStr\":\"<p>About Alpha Summit</p>\"},"
                + "{\"literalId\":\"l-2\",\"literalKey\":\"otherHtml\",\"DefaultStr\":\"<p>Not this</p>\"}]").getBytes(StandardCharsets.UTF_8));
        QMQuickEvent event = AppHost.installEvent("evt-alpha", port);
        // The same two rows go into the installed event's ConferenceDB, so the about page can find
        // infoHtml before any update runs. otherHtml checks that only the infoHtml literal is
        // shown.
        insert(event, "ConferenceDB", "Literals", "literalId", "l-1", "literalKey", "infoHtml", "DefaultStr", "<p>About Alpha Summit</p>");
        insert(event, "ConferenceDB", "Literals", "literalId", "l-2", "literalKey", "otherHtml", "DefaultStr", "<p>Not this</p>");
        // The start component is looked up by its component name, not by a key.
        Activity home = start(((QMStartComponent) event.getQMComponentsByName().get(QMStartComponent.getComponentName()))
                .getMainViewIntent(RuntimeEnvironment.getApplication()));
        // clickMenuItem returns true only if the About item was found and handled.
        assertTrue(shadowOf(home).clickMenuItem(R.id.main_about));
        Intent aboutIntent = nextStarted(home);
        assertEquals(QMAboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        Activity about = start(aboutIntent);
        WebView[] page = new WebView[1];
        // Waits for the web view and for HTML it loaded through loadDataWithBaseURL.
        await("the about text", () -> (page[0] = find(about.getWindow().getDecorView(), WebView.class)) != null
                && shadowOf(page[0]).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page[0]).getLastLoadDataWithBaseURL().data;
        // The page must hold the infoHtml literal and a version line, and never the other literal.
        assertTrue(html, html.contains("About Alpha Summit") && html.contains("Version: ") && !html.contains("Not this"));
        Toolbar bar = find(about.getWindow().getDecorView(), Toolbar.class);
        // The toolbar title shows the key name, as this event's labels do.
        assertEquals("LABEL_ABOUT", String.valueOf(bar.getTitle()));

        // a short press does nothing; a hold longer than 3 s opens the developer settings (the toolbar's own touches)
        android.view.View.OnTouchListener touch = shadowOf(bar).getOnTouchListener();
        // Down and up at the same uptime make a hold of about 0 ms, well under 3 s, so nothing may
        // start.
        touch.onTouch(bar, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        touch.onTouch(bar, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // A null result means no activity was started by the short press.
        assertEquals(null, shadowOf(about).getNextStartedActivity());
        touch.onTouch(bar, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(3100); // the page times the hold with the clock, which here is the main looper's
        // Advances the looper's clock by the same 3100 ms, so the up event's uptime lands about
        // 3100 ms after the down.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        // A hold of about 3100 ms exceeds the 3 s threshold, so this release must open the
        // settings.
        touch.onTouch(bar, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Intent developer = nextStarted(about);
        assertEquals(QMDeveloperSettingsFragmentActivity.class.getName(), developer.getComponent().getClassName());
        // The settings screen receives the event id under the same snapEventAppId key the idle
        // dialog uses.
        assertEquals("evt-alpha", developer.getStringExtra("snapEventAppId"));
    }
}
