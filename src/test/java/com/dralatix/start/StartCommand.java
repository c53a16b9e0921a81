package com.dralatix.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.standin.server.EventServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the stand-in server on a copy of its sample data
 * folder, runs the app from its launcher and follows each screen it starts, printing each screen's views (id, text).
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server on port " + AppHost.startServer() + ", data " + AppHost.data);
        try {
            Activity screen = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
            print(screen);
            for (int i = 0; i < 12; i++) {
                Intent next;
                try {
                    next = AppHost.nextStarted(screen);
                } catch (AssertionError nothingMore) {
                    break;
                }
                Activity child = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                print(child);
                if (screen.isFinishing()) {
                    screen = child;
                    continue;
                }
                try {
                    AppHost.returnResult(screen, next, child);
                } catch (AssertionError waitsForTheUser) {
                    screen = child;
                }
            }
        } finally {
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
