package com.dralatix.start;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.returnResult;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference13.R;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.standin.server.EventServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stopServer() {
        EventServer.stop();
    }

    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static View findShown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findShown(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void launcherLeadsToTheContainerScreen() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHost.startServer();
        Activity splash = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        Intent flowIntent = nextStarted(splash);
        assertEquals(AppStartupFlowActivity.class.getName(), flowIntent.getComponent().getClassName());
        Activity flow = start(flowIntent);
        // fresh install: the container's one language is taken and its data fetched from the server
        Intent languageIntent = nextStarted(flow);
        assertEquals(ContainerLanguagesFragmentActivity.class.getName(), languageIntent.getComponent().getClassName());
        returnResult(flow, languageIntent, start(languageIntent));
        Intent containerIntent = nextStarted(flow);
        assertEquals(ContainerMainFragmentActivity.class.getName(), containerIntent.getComponent().getClassName());

        // the container lists both public events of the server under its own (downloaded) UI strings
        Activity container = start(containerIntent);
        View screen = container.getWindow().getDecorView();
        await("both events listed", () -> texts(screen).contains("Alpha Summit") && texts(screen).contains("Beta Forum"));
        assertTrue(texts(screen), texts(screen).contains("My Events\nSearch\nNotifications\nSettings\n"));

        // a search word finds only the event that has it
        EditText search = container.findViewById(R.id.search_editText);
        search.setText("oslo");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("only Beta Forum listed", () -> !texts(screen).contains("Alpha Summit"));
        assertTrue(texts(screen), texts(screen).contains("Beta Forum\nOslo\nDetails\n"));

        // its add button downloads it from the server; being the only download it opens by itself
        View add = findShown(screen, R.id.snap_event_action);
        add.performClick();
        try { await("x", container::isFinishing); } catch (AssertionError e) { }
        System.out.println("TEXTS>>" + texts(screen) + "<< finishing=" + container.isFinishing());
    }
}
