/*
 * Follows the app's start-up from the launcher activity, opening each intent the current screen
 * starts with AppHost.start and printing it. When the current screen has finished, its child
 * becomes the current screen. Otherwise the child was started for a result, which goes back once
 * the child finishes. The container's event list, the splash screen and the main event screen each
 * get their own wait. The walk stops once the home screen's icons show, or after 12 screens.
 */
package com.dralatix.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference13.R;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.standin.server.EventServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command (not part of the test run): starts the stand-in server on a copy of its sample data
 * folder, runs the app from its launcher and follows each screen it starts, printing each screen's views (id, text):
 * on the container's event list it downloads the first listed event, which then opens to its home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {

    @Test
    public void run() throws Exception {
        // The server has to be running before the launcher activity is built, so the container's
        // application.xml already names its port.
        System.out.println("stand-in server on port " + AppHost.startServer() + ", data " + AppHost.data);
        try {
            Activity screen = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
            print(screen);
            for (int i = 0; i < 12; i++) {
                Intent next = AppHost.nextStarted(screen);
                Activity child = AppHost.start(next);
                View shown = child.getWindow().getDecorView();
                // The first snap_event_action view is the first listed event's action; clicking it
                // starts the download.
                if (child instanceof ContainerMainFragmentActivity) {
                    AppHost.await("the listed events", () -> AppHost.find(shown, R.id.snap_event_action) != null);
                    print(child);
                    System.out.println("-- click: download the first listed event");
                    AppHost.find(shown, R.id.snap_event_action).performClick();
                } else if (child instanceof SplashSnapEventLoadingActivity) {
                    print(child);
                    // The splash screen is only waited out, with the clock moved 100 ms per turn
                    // so its delayed messages come due.
                    AppHost.await("the splash ending", child::isFinishing, Duration.ofMillis(100));
                } else if (child instanceof MainEventActivity) {
                    AppHost.await("the home screen icons", () -> AppHost.find(shown, R.id.main_icon_name) != null);
                    print(child);
                    break;
                } else {
                    print(child);
                }
                // A screen that finished after starting its child hands over to it. A screen still
                // open started the child for a result, so returnResult waits for the child to
                // finish and delivers its result.
                if (screen.isFinishing()) {
                    screen = child;
                } else {
                    AppHost.returnResult(screen, next, child);
                }
            }
        } finally {
            // The server is stopped even when a wait fails.
            EventServer.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generatedId) {
            // an id made at run time has no name
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // A view with neither a resource name nor text is not printed, but its children still are,
        // one level deeper in indent.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
