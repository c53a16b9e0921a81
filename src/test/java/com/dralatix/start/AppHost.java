package com.dralatix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMyQuickEventsFragment;
import com.dralatix.conference.networkstatus.OnNetworkConnectedEvent;
import com.dralatix.conference.networkstatus.OnNetworkDisconnectedEvent;
import com.dralatix.standin.server.EventServer;
import com.squareup.otto.Subscribe;
import com.squareup.otto.Bus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycleApplication;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

    /**
     * The app as every test runs it (robolectric.properties names it). Robolectric gives each test a new Application
     * but keeps the classes, so their static state (the otto bus with its subscribers, the start-up flow's steps, the
     * downloads in progress, the stand-in server) would outlive the test, with the loaded events' update schedulers
     * still firing into later tests. After each test it ends all that, as the end of the process would.
     */
    public static class Host extends QMApplication implements TestLifecycleApplication {
        // otto finds the @Subscribe methods of the registered object's own class only: these keep QMApplication's
        @Subscribe
        @Override
        public void onNetworkConnectedEvent(OnNetworkConnectedEvent event) {
            super.onNetworkConnectedEvent(event);
        }

        @Subscribe
        @Override
        public void onNetworkDisonnectedEvent(OnNetworkDisconnectedEvent event) {
            super.onNetworkDisonnectedEvent(event);
        }

        @Override
        public void beforeTest(Method method) {
        }

        @Override
        public void prepareTest(Object test) {
        }

        @Override
        @SuppressWarnings("unchecked")
        public void afterTest(Method method) {
            try {
                QMMultiEventManager manager = getAppComponent().getMultiEventManager();
                Set<QMQuickEvent> loaded = Collections.newSetFromMap(new IdentityHashMap<>());
                loaded.addAll(((Map<String, QMQuickEvent>) field(QMMultiEventManagerImpl.class, "snapEventsMapById").get(manager)).values());
                if (manager.getContainerQuickEvent() != null) loaded.add(manager.getContainerQuickEvent());
                for (QMQuickEvent event : loaded) event.tearDown();
                EventServer.stop();
                com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
                Bus bus = (Bus) field(QMEventBus.class, "BUS").get(null);
                ((Map<?, ?>) field(Bus.class, "handlersByType").get(bus)).clear();
                ((Map<?, ?>) field(Bus.class, "producersByType").get(bus)).clear();
                field(AppStartupFlowActivity.class, "states").set(null, null);
                ContainerMyQuickEventsFragment.mDownloading.clear();
                ((Map<?, ?>) field(androidx.core.content.FileProvider.class, "sCache").get(null)).clear(); // roots of this test's folders
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        private static Field field(Class<?> type, String name) throws NoSuchFieldException {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }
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
        // the launcher's loader holds its splash for a time on the main looper's clock, which is moved on for it
        await("an activity started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null,
                activity instanceof ApplicationInitialLoadActivity ? Duration.ofMillis(100) : Duration.ZERO);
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

    /**
     * Installs an event as the downloader lays it out and makes it the current one: its application.xml from the
     * server's data (the started server's copy, else the sample) pointed at this port, the stock ConferenceDB and
     * UserInfoDB; then loads it.
     */
    public static QMQuickEvent installEvent(String appId, int port) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Path apps = data != null ? data.toPath().resolve("apps")
                : new File(System.getProperty("basedir", "."), "stubs/com/dralatix/standin/server/data/apps").toPath();
        String xml = new String(Files.readAllBytes(apps.resolve(appId + "/application.xml")), StandardCharsets.UTF_8)
                .replace("${server}", "http://127.0.0.1:" + port);
        File target = new File(context.getFilesDir().getParentFile(), "events/" + appId + "/application.xml");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        QMMultiEventManager manager = ((QMApplication) context).getAppComponent().getMultiEventManager();
        if (!manager.loadQuickEvents(context, appId)) throw new AssertionError("event not loaded: " + appId);
        manager.setCurrentQuickEventId(appId);
        QMQuickEvent event = manager.getQuickEvent(appId);
        QMFileManager files = ((QMQuickEventBase) event).getQuickEventComponent().getFileManager();
        for (String[] db : new String[][] {{"ConferenceDB_en_US.db", "ConferenceDB.db"}, {"UserInfoDB.db", "UserInfoDB.db"}}) {
            File file = files.getFile(new QMContext(appId), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, db[0]);
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(db[1])) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return event;
    }

    /** Inserts a row of column/value pairs into a table of an installed event's database. */
    public static void insert(QMQuickEvent event, String database, String table, String... pairs) throws Exception {
        QMDatabase db = ((QMApplication) RuntimeEnvironment.getApplication()).getAppComponent().getDBManager()
                .getQMDatabase(new QMDBContext(event.getAppId(), "en_US"), database);
        ContentValues row = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) row.put(pairs[i], pairs[i + 1]);
        db.insert(table, row);
    }

    /** Adds these component elements to the components of the stand-in server's application.xml for this app key. */
    public static void addComponents(String appId, String components) throws Exception {
        File xml = new File(data, "apps/" + appId + "/application.xml");
        Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replace("</components>", components + "</components>"));
    }

    /** Adds to what the stand-in server received for this app key an analytics event of a user on an object, as the app sends it. */
    public static void receivedEvent(String appId, String user, String type, String id, String name, String value) throws Exception {
        String line = "{\"method\":\"submitEvent\",\"time\":" + System.currentTimeMillis() + ",\"params\":[{},[{\"EventSource\":"
                + "{\"ComponentType\":\"" + type + "\",\"ComponentID\":\"" + id + "\"},\"BaseEvent\":{\"UserID\":\"" + user + "\"},"
                + "\"ExtendedData\":{\"Name\":\"" + name + "\",\"Value\":" + value + "}}]]}\n";
        Files.write(data.toPath().resolve("apps/" + appId + "/received.jsonl"), line.getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    /** What the stand-in server received for this app key: one JSON line per call. */
    public static String received(String appId) {
        File f = new File(data, "apps/" + appId + "/received.jsonl");
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts and shows the activity that this intent names, as Android would. */
    public static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of a list's rows as its adapter draws them, each row ended by "|". */
    public static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append('|');
        }
        return out.toString();
    }

    /** The texts of a recycler view's rows as its adapter draws them, each row ended by "|". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(texts(holder.itemView)).append('|');
        }
        return out.toString();
    }

    /** The shown list of this type on the screen once its rows (as drawn by its adapter) hold the wanted text. */
    public static <T extends View> T awaitList(Activity activity, Class<T> type, String wanted) {
        View[] list = new View[1];
        String[] drawn = new String[1];
        try {
            await(wanted, () -> {
                View v = list[0] = find(activity.getWindow().getDecorView(), type);
                try {
                    drawn[0] = v == null ? null : v instanceof ListView ? rows((ListView) v) : rows((RecyclerView) v);
                } catch (RuntimeException e) {
                    // a row read while the app's sync is still writing it; the list is drawn again once it is done
                    drawn[0] = e.toString();
                    return false;
                }
                return drawn[0] != null && drawn[0].contains(wanted);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in the rows: " + drawn[0]);
        }
        return type.cast(list[0]);
    }


    /**
     * Clicks the shown view (or its clickable parent) with this text once it shows, scrolling the screen's recycler view row
     * by row; a list may still be reloading (cleared and filled again) when the test asks.
     */
    public static void click(Activity screen, String text) {
        int[] row = {0};
        await(text + " shown", () -> {
            for (TextView v : all(screen.getWindow().getDecorView(), TextView.class)) {
                if (v.getText().toString().equals(text)) {
                    View target = v;
                    while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                    target.performClick();
                    return true;
                }
            }
            RecyclerView rv = find(screen.getWindow().getDecorView(), RecyclerView.class);
            if (rv != null && rv.getAdapter() != null) rv.scrollToPosition(row[0]++ % (rv.getAdapter().getItemCount() + 1));
            return false;
        });
    }

    /** Logs Ann (of the stand-in server's sample data) on to the event through its logon screen. */
    public static void logInOnLogonScreen(QMQuickEvent event) {
        Activity logon = start(event.getQMUserManager().getLogOnView());
        typeAnnAndLogIn(logon, event);
        await("logged in", logon::isFinishing);
    }

    /** Types Ann's email and password into this logon screen and presses its log-in button. */
    public static void typeAnnAndLogIn(Activity logon, QMQuickEvent event) {
        await("fields", () -> all(logon.getWindow().getDecorView(), EditText.class).size() >= 2);
        List<EditText> fields = all(logon.getWindow().getDecorView(), EditText.class);
        fields.get(fields.size() - 2).setText("ann@alpha.test");
        fields.get(fields.size() - 1).setText("ann-pass");
        click(logon, event.getLocaler().getString(L.BUTTON_LOGIN));
    }

    /** Runs the start-up flow's steps (each to its end) until it starts this activity. */
    public static Intent runUntil(Activity flow, Class<?> wanted) {
        for (int step = 0; step < 20; step++) {
            Intent next = nextStarted(flow);
            if (next.getComponent().getClassName().equals(wanted.getName())) return next;
            Activity child = start(next);
            await(child.getClass().getSimpleName() + " finishing", child::isFinishing, Duration.ofMillis(100));
            returnResult(flow, next, child);
        }
        throw new AssertionError("never started: " + wanted.getSimpleName());
    }
    /** Every shown view of this type under this one, in order. */
    public static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }
}
