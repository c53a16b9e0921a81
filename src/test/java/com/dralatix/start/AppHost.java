package com.dralatix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.standin.server.EventServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Runs the app as Android would inside Robolectric: the stand-in server on a free port with a copy of the sample data
 * folder, the container's application.xml pointed at it, and the main looper turned until what is awaited shows.
 */
public final class AppHost {
    public static File data;

    private AppHost() {
    }

    /** Starts the server on a copy of the sample data and points the app's first application.xml at it. */
    public static int startServer() throws Exception {
        File root = new File(System.getProperty("basedir", "."));
        data = Files.createTempDirectory("standin").toFile();
        Path sample = root.toPath().resolve("stubs/com/dralatix/standin/server/data");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(sample.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.copy(root.toPath().resolve("src/main/assets-src/ConferenceDB.sql"), data.toPath().resolve("ConferenceDB.sql"));
        int port = EventServer.start(0, data);
        Context context = RuntimeEnvironment.getApplication();
        String xml;
        try (InputStream in = context.getAssets().open("application.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        File appXml = new File(context.getFilesDir().getParentFile(), "events/Default/application.xml");
        appXml.getParentFile().mkdirs();
        Files.write(appXml.toPath(), xml.replace(":8089/", ":" + port + "/").getBytes(StandardCharsets.UTF_8));
        return port;
    }

    /** Turns the main looper (background threads run meanwhile) until the condition holds, or fails after 60 s. */
    public static void await(String what, BooleanSupplier condition) {
        await(what, condition, Duration.ZERO);
    }

    /** As {@link #await(String, BooleanSupplier)}, moving the clock on by this much each turn, so delayed messages come due. */
    public static void await(String what, BooleanSupplier condition, Duration step) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached: " + what);
            try {
                shadowOf(Looper.getMainLooper()).idleFor(step);
            } catch (IllegalStateException e) {
                // Robolectric sets a receiver's PendingResult when a broadcast is sent, so two ordered broadcasts sent
                // from a background thread to one receiver (the download progress ones) share it; the second
                // delivery has then run onReceive and only fails to finish it again.
                if (!"Broadcast already finished".equals(e.getMessage())) throw e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity that this one started, once it has started one. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await("an activity started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the activity started for a result has finished, then hands that result to the activity that started it. */
    public static void returnResult(Activity parent, Intent started, Activity child) {
        await(child.getClass().getSimpleName() + " finishing", child::isFinishing);
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The first shown view of this type under this one, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown view with this id under this one, or null. */
    public static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the shown views under this one, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
