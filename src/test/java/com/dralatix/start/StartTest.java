package com.dralatix.start;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.returnResult;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference13.R;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.standin.server.EventServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stopServer() {
        EventServer.stop();
    }

    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void assertStarts(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** The icon button of the home screen icon with this name, or null. */
    private static View icon(View view, String name) {
        TextView label = view.findViewById(R.id.main_icon_name);
        if (label != null && name.contentEquals(label.getText())) return view.findViewById(R.id.main_icon_image);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = icon(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void launcherLeadsToTheHomeScreenOfADownloadedEvent() throws Exception {
        AppHost.startServer();
        // S1: the start-up steps; on a fresh install the container's one language is taken and its data fetched
        Activity splash = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        Intent flowIntent = nextStarted(splash);
        assertStarts(AppStartupFlowActivity.class, flowIntent);
        Activity flow = start(flowIntent);
        Intent languageIntent = nextStarted(flow);
        assertStarts(ContainerLanguagesFragmentActivity.class, languageIntent);
        returnResult(flow, languageIntent, start(languageIntent));
        String received = new String(Files.readAllBytes(new File(AppHost.data, "apps/standin-container/received.jsonl").toPath()));
        assertTrue(received, received.contains("\"method\":\"getStatus\""));
        Intent containerIntent = nextStarted(flow);
        assertStarts(ContainerMainFragmentActivity.class, containerIntent);

        // C1: the container lists both events of the server, under its own downloaded UI strings
        Activity container = start(containerIntent);
        View screen = container.getWindow().getDecorView();
        await("both events listed", () -> texts(screen).contains("Alpha Summit\nLisbon\n") && texts(screen).contains("Beta Forum\nOslo\n"));
        assertTrue(texts(screen), texts(screen).contains("My Events\nSearch\nNotifications\nSettings\n"));
        // a search word finds the one event that has it
        EditText search = container.findViewById(R.id.search_editText);
        search.setText("oslo");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("only Beta Forum listed", () -> !texts(screen).contains("Alpha Summit"));
        assertTrue(texts(screen), texts(screen).contains("Beta Forum\nOslo\n"));

        // C10/S4: its add button downloads it; S7: being the only download, it is opened and the container returns OK
        find(screen, R.id.snap_event_action).performClick();
        returnResult(flow, containerIntent, container);
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());

        // C14: the event's splash, then its home screen with an icon for each configured visible component
        Intent eventSplashIntent = nextStarted(flow);
        assertStarts(SplashSnapEventLoadingActivity.class, eventSplashIntent);
        Activity eventSplash = start(eventSplashIntent);
        await("the splash ads ending", eventSplash::isFinishing, Duration.ofMillis(100));
        returnResult(flow, eventSplashIntent, eventSplash);
        Intent homeIntent = nextStarted(flow);
        assertStarts(MainEventActivity.class, homeIntent);
        View home = start(homeIntent).getWindow().getDecorView();
        await("home icons", () -> icon(home, "Attendees") != null);
        for (String name : new String[] {"Agenda", "Speakers", "Attendees"}) {
            assertNotNull(name + " icon image", icon(home, name).getBackground());
        }
        assertTrue(texts(home), !texts(home).contains("Log In"));
    }
}
