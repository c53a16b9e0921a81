/*
 * Checks how the disclaimer component of evt-alpha chooses and shows an event disclaimer, and what
 * accepting it does. The setup installs the event with a hidden disclaimer component and inserts
 * an inactive disclaimer and an active, required one. Each test builds an intent from the
 * component, may mark it as an event-start launch, starts it and waits for the body in a WebView
 * and for the buttons. The component's seen flag and the finished screen's result code then show
 * the effect of accepting.
 */
package com.dralatix.conference.disclaimer;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.articles.ContentPagesTest;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The event disclaimer on evt-alpha with a disclaimer component and two disclaimers, one of them active. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {
    QMApplication app;
    QMQuickEvent event;
    QMDisclaimerComponent disclaimer;

    @Before
    public void setUp() throws Exception {
        app = (QMApplication) RuntimeEnvironment.getApplication();
        // Installs the event with only this component added; visible="false" keeps it off the
        // menus while its intents still work.
        event = ContentPagesTest.installWith(
                "<component id=\"30\" name=\"Disclaimer\" key=\"disclaimer\" version=\"1.0\" title=\"Terms\" visible=\"false\"/>");
        // d-old has qmActive 0, so it must never be the one shown; d-1 gives no qmActive and is
        // the disclaimer the tests expect.
        insert(event, "ConferenceDB", "Disclaimers", "disclaimerId", "d-old", "title", "Old terms", "body", "<p>gone</p>",
                "required", "1", "qmActive", "0");
        insert(event, "ConferenceDB", "Disclaimers", "disclaimerId", "d-1", "title", "Code of Conduct",
                "body", "<p>Be kind to every attendee.</p>", "required", "1");
        disclaimer = (QMDisclaimerComponent) event.getQMComponentsByKey().get("disclaimer");
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /**
     * The texts of all buttons on the screen, in view-tree order; used both in assertions and in
     * failure messages.
     */
    private static List<String> buttons(Activity screen) {
        List<String> out = new ArrayList<>();
        for (Button b : all(screen.getWindow().getDecorView(), Button.class)) out.add(b.getText().toString());
        return out;
    }

    private static Button button(Activity screen, String text) {
        for (Button b : all(screen.getWindow().getDecorView(), Button.class)) if (b.getText().toString().equals(text)) return b;
        throw new AssertionError(text + " not in " + buttons(screen));
    }

    private String shownBody(Activity screen) {
        // One-element array, so the lambda can store the WebView it found for use after the wait.
        WebView[] web = new WebView[1];
        // Waits until a WebView exists and has received HTML by either loadDataWithBaseURL or
        // loadData.
        await("disclaimer text", () -> (web[0] = find(screen.getWindow().getDecorView(), WebView.class)) != null
                && (shadowOf(web[0]).getLastLoadDataWithBaseURL() != null || shadowOf(web[0]).getLastLoadData() != null));
        ShadowWebView w = shadowOf(web[0]);
        // Prefers the base-URL load when both were used.
        return w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL().data : w.getLastLoadData().data;
    }

    /** At event start the active, required disclaimer shows Accept/Decline; accepting marks it seen and returns OK. */
    @Test
    public void acceptsTheEventDisclaimerAtStart() {
        // A fresh install has not seen the disclaimer, so the later true proves that the Accept
        // click set it.
        assertFalse(disclaimer.getUserHasSeenDisclaimer());
        Intent intent = disclaimer.getDetailIntent(app, null);
        // The intent's title shows that the active d-1 was chosen and not d-old.
        assertEquals("Code of Conduct", intent.getStringExtra("activity_title"));
        // Marks the launch as happening at event start; without this extra no Accept or Decline
        // buttons are expected (see the later-reading test).
        intent.putExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
        Activity screen = start(intent);
        assertTrue(shownBody(screen).contains("Be kind to every attendee."));
        String accept = event.getLocaler().getString(L.BUTTON_DISCLAIMER_ACCEPT);
        await("accept button", () -> buttons(screen).contains(accept));
        assertTrue(buttons(screen).toString(), buttons(screen).contains(event.getLocaler().getString(L.BUTTON_DISCLAIMER_DECLINE)));
        button(screen, accept).performClick();
        // Accept must finish the screen with RESULT_OK, so that the caller can continue into the
        // event.
        await("screen closed", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(disclaimer.getUserHasSeenDisclaimer());
    }

    /** The container form offers only Accept; re-reading it later (not at start) shows the text without buttons. */
    @Test
    public void containerFormAcceptsOnlyAndLaterReadingHasNoButtons() {
        Intent container = disclaimer.getContainerDetailIntent(app, null);
        // The container intent marks itself with the containerDisclaimer extra, which leads to the
        // Accept-only form.
        assertTrue(container.getBooleanExtra("containerDisclaimer", false));
        container.putExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
        Activity screen = start(container);
        String accept = event.getLocaler().getString(L.BUTTON_DISCLAIMER_ACCEPT);
        await("accept button", () -> buttons(screen).contains(accept));
        // The container form has no Decline button.
        assertFalse(buttons(screen).toString(), buttons(screen).contains(event.getLocaler().getString(L.BUTTON_DISCLAIMER_DECLINE)));

        // A plain detail intent without the start extra, which is the later reading: same body, no
        // Accept.
        Activity later = start(disclaimer.getDetailIntent(app, null));
        assertTrue(shownBody(later).contains("Be kind to every attendee."));
        assertFalse(buttons(later).toString(), buttons(later).contains(accept));
    }
}
