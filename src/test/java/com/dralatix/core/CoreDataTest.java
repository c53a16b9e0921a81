/*
 * Robolectric tests that drive the app's own managers against its files, preferences, databases
 * and local HTTP servers. The tests cover per-event preferences, event package extraction, app
 * upgrade detection and pre-upgrade cleanup, stock database setup, and request queueing and
 * resending. They also check that a broken download keeps the earlier file and that a queued
 * request keeps its values. app(), component() and container() are the shared entry points, and
 * each test reaches its managers through them. The only shared field is the HTTP server, which two
 * tests start and the @After hook stops so its port and threads do not carry over into later
 * tests.
 */
package com.dralatix.core;

import static com.dralatix.start.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.application.QMApplication;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.core.upgrade.AppUpgradeVersionManager;
import com.dralatix.core.upgrade.AppVersion;
import com.dralatix.quickstart.configuration.CachedRequestBundle;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.webservice.CacheWorker;
import com.dralatix.webservice.WebserviceCacheManagerInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Core data: preferences, files, app upgrade, databases, request cache. */
@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {
    /**
     * Kept as a field so stop() can shut it down even when an assertion fails part-way; tests that
     * never start a server leave it null.
     */
    private HttpServer server;

    @After
    public void stop() {
        // stop(0) ends at once without waiting for open exchanges; the null check covers every
        // test that has no server.
        if (server != null) server.stop(0);
    }

    private static QMApplication app() {
        // The cast expects the Robolectric application for these tests to be a QMApplication; any
        // other type throws ClassCastException here.
        return (QMApplication) RuntimeEnvironment.getApplication();
    }

    private static QMApplicationComponent component() {
        return app().getAppComponent();
    }

    /** The container loaded as ApplicationInitialLoadActivity does it (its application.xml from the assets). */
    private static QMContainerQuickEvent container() {
        return component().getMultiEventManager().loadContainerQuickEvent(app());
    }

    private static String text(File f) throws Exception {
        // Decodes as UTF-8, the same charset the tests write with, so string comparisons match
        // byte for byte.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void preferencesAreKeptPerEventEncryptedAndPersistentOnesSurviveAClear() {
        QMSPManagerImpl prefs = new QMSPManagerImpl(app());
        // Two contexts with different event ids share one manager, so a key written under one must
        // not be visible under the other.
        QMContext alpha = new QMContext("evt-alpha");
        QMContext beta = new QMContext("evt-beta");
        prefs.putStringSharedPreferences(alpha, "user_attendeeId", "att-1");
        prefs.putStringSharedPreferences(beta, "user_attendeeId", "att-2");
        prefs.putBooleanSharedPreferences(alpha, "loggedIn", true);
        assertEquals("att-1", prefs.getStringSharedPreferences(alpha, "user_attendeeId", "none"));
        assertEquals("att-2", prefs.getStringSharedPreferences(beta, "user_attendeeId", "none"));
        assertTrue(prefs.getBooleanSharedPreferences(alpha, "loggedIn", false));
        // beta never stored loggedIn, so the default false comes back, which shows that booleans
        // are kept per event too.
        assertFalse(prefs.getBooleanSharedPreferences(beta, "loggedIn", false));
        // R.bool.enableEncryption is on: neither the key nor the value is stored readable
        String stored = prefs.getAll().toString();
        // getAll returns the raw stored map; the assertion message prints that map when a plain
        // key or value leaks.
        assertFalse(stored, stored.contains("att-1") || stored.contains("user_attendeeId"));

        QMPersistenceSharedPreferenceManager persistent = new QMPersistenceSharedPreferenceManager(app());
        persistent.putStringSharedPreferences("applicationUpgradeRestoreUuids_att-1", "uuid-1");
        // Both managers are cleared, yet the persistent value is expected back below, so this
        // clear has to leave that key in place.
        prefs.clear();
        persistent.clear();
        assertEquals("none", prefs.getStringSharedPreferences(alpha, "user_attendeeId", "none"));
        assertEquals("uuid-1", persistent.getStringSharedPreferences("applicationUpgradeRestoreUuids_att-1", "none"));
    }

    @Test
    public void anEventPackageIsUnzippedUntarredAndGunzipped() throws Exception {
        QMContext event = new QMContext("evt-alpha");
        // The event folder sits under the app's data directory (the parent of filesDir), and all
        // three extraction calls below target it.
        File root = new File(app().getFilesDir().getParentFile(), "events/evt-alpha");
        root.mkdirs();
        // the database as the server packs it: a gzip inside a tar inside the package zip
        File gz = new File(app().getCacheDir(), "ConferenceDB-unsecure.db.gz");
        // try-with-resources closes the GZIP stream, which writes its trailer before the file is
        // read into the tar.
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            out.write("the event database".getBytes(StandardCharsets.UTF_8));
        }
        File tar = new File(app().getCacheDir(), "ConferenceDB_en_US.tar");
        try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
            // A TarEntry built from the gz file takes its size from that file, so the write that
            // follows must supply exactly those bytes.
            out.putNextEntry(new TarEntry(gz, gz.getName()));
            out.write(Files.readAllBytes(gz.toPath()));
        }
        File zip = new File(root, "test.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An explicit directory entry comes before the file inside it, so the unzip has to
            // handle both entry kinds.
            out.putNextEntry(new ZipEntry("db/"));
            out.putNextEntry(new ZipEntry("application.xml"));
            out.write("<application appKey=\"evt-alpha\"/>".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("db/" + tar.getName()));
            out.write(Files.readAllBytes(tar.toPath()));
        }

        assertTrue(IOUtility.unzipFile(event, root.getPath(), zip.getPath()));
        assertEquals("<application appKey=\"evt-alpha\"/>", text(new File(root, "application.xml")));
        // The steps chain: the unzip puts the tar in root/db, the untar drops the .gz beside it,
        // and the gunzip writes the name without ".gz".
        assertTrue(IOUtility.untarFile(event, root + "/db", root + "/db/" + tar.getName()));
        File db = new File(root, "db/ConferenceDB-unsecure.db");
        // db plus ".gz" is exactly the tar entry name ConferenceDB-unsecure.db.gz, now under
        // root/db.
        assertTrue(IOUtility.unGunzipFile(event, db.getPath() + ".gz", db.getPath()));
        assertEquals("the event database", text(db));

        // an entry that climbs out of the target folder is refused
        File evil = new File(app().getCacheDir(), "evil.tar");
        try (TarOutputStream out = new TarOutputStream(new FileOutputStream(evil))) {
            // Resolved from root/db, "../../escaped.txt" lands in root's parent (the events
            // folder), which is the spot the check below looks at.
            out.putNextEntry(new TarEntry(gz, "../../escaped.txt"));
            out.write(Files.readAllBytes(gz.toPath()));
        }
        // The call returns false, and the following assertion confirms that nothing was written
        // outside the target folder.
        assertFalse(IOUtility.untarFile(event, root + "/db", evil.getPath()));
        assertFalse(new File(root.getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void anOlderTemplateVersionIsAMajorUpgradeThatWipesPrefsAndIsReportedOnce() {
        // Loaded first so the preference write below has this event's context.
        QMContainerQuickEvent container = container();
        AppUpgradeImpl upgrade = component().getAppUpgrade();
        // fresh install: nothing to upgrade; the current version becomes the baseline
        assertEquals(AppUpgradeType.none, upgrade.getAppUpgradeStatus().getUpgradeType());
        // Records the running version as the baseline, so a check right after still finds no
        // upgrade.
        upgrade.updateVersionInfo();
        assertEquals(AppUpgradeType.none, upgrade.getAppUpgradeStatus().getUpgradeType());
        AppUpgradeVersionManager versions = new AppUpgradeVersionManager(app());
        assertEquals("1.0.0", versions.getAppVersion().toString());

        // the previous install had template 0.9.0 (this build has 1.0.0)
        versions.setAppVersion(new AppVersion(0, 9, "0"));
        // Stored 0.9.0 against this build's 1.0.0 differs in the first component, so the upgrade
        // is classed major with 0.9.0 as its starting version.
        AppUpgradeStatus status = upgrade.getAppUpgradeStatus();
        assertEquals(AppUpgradeType.major, status.getUpgradeType());
        assertEquals("0.9.0", status.getFromVersion().toString());
        // The same 1.0.0 with the stored revision number set to 0 is classed as a patch rather
        // than none.
        versions.setAppVersion(new AppVersion(1, 0, "0"));
        versions.setRevisionNumber(0);
        assertEquals(AppUpgradeType.patch, upgrade.getAppUpgradeStatus().getUpgradeType());

        // Back to 0.9.0 so that upgrade() below runs as a major upgrade.
        versions.setAppVersion(new AppVersion(0, 9, "0"));
        QMSharedPreferenceManager prefs = component().getSPManager();
        prefs.putStringSharedPreferences(container.getQMContext(), "token", "old-token");
        assertTrue(upgrade.upgrade());
        // Storing the new version after the upgrade is what makes the next status check report
        // none.
        upgrade.updateVersionInfo();
        assertEquals("none", prefs.getStringSharedPreferences(container.getQMContext(), "token", "none"));
        // The major upgrade sets this persistent flag, which outlives the preference wipe that
        // cleared the token.
        assertTrue(new QMPersistenceSharedPreferenceManager(app()).getBooleanSharedPreferences("applicationUpgradeRestore", false));
        assertEquals(AppUpgradeType.none, upgrade.getAppUpgradeStatus().getUpgradeType());
        // the "app updated" popup learns of it once
        assertEquals(AppUpgradeType.major, upgrade.getMostRecentUpgradeStatus().getUpgradeType());
        // A second call returns none: reading the most recent status consumes it.
        assertEquals(AppUpgradeType.none, upgrade.getMostRecentUpgradeStatus().getUpgradeType());
    }

    @Test
    public void unreadableVersionPrefsWipeOldEventFoldersButKeepDefault() throws Exception {
        File events = new File(app().getFilesDir().getParentFile(), "events");
        new File(events, "Default").mkdirs();
        Files.write(new File(events, "Default/application.xml").toPath(), "<application/>".getBytes(StandardCharsets.UTF_8));
        new File(events, "old-event/db").mkdirs();
        // One byte is enough to detect whether the old event's database file is deleted.
        Files.write(new File(events, "old-event/db/ConferenceDB.db").toPath(), new byte[]{1});
        // an appVersionSP file written by a pre-4.2 build: none of the keys this build reads
        app().getSharedPreferences(AppUpgradeVersionManager.APP_VERSION_SP, Context.MODE_PRIVATE).edit().putString("version", "3").commit();

        // runPreUpgrade is not public, so reflection opens it; invoke passes the app as receiver
        // with no arguments.
        Method preUpgrade = QMApplication.class.getDeclaredMethod("runPreUpgrade");
        preUpgrade.setAccessible(true);
        preUpgrade.invoke(app());

        // the old event's files are gone (its emptied folders stay)
        assertFalse(new File(events, "old-event/db/ConferenceDB.db").exists());
        assertTrue(new File(events, "Default/application.xml").exists());
        AppUpgradeVersionManager versions = new AppUpgradeVersionManager(app());
        // The unreadable preferences are replaced with fresh values ("2.1.A", build "1"), after
        // which they read back normally.
        assertEquals("2.1.A", versions.getAppVersion().toString());
        assertEquals("1", versions.getBuildNumber());
        assertTrue(versions.canReadVersionPreferences());
    }

    @Test
    public void theStockDatabasesAreCopiedFromAssetsOpenedAndAttached() throws Exception {
        String appId = container().getQMContext().getAppId();
        String locale = component().getMultiEventManager().getQMLocaleManager(appId).getSelectedLocale();
        // Databases are keyed by app id and selected locale, the same pair the manager uses for
        // lookups.
        QMDBContext dbContext = new QMDBContext(appId, locale);
        QMDatabaseManager dbs = component().getDBManager();
        // The first request creates the database from the stock copy; only after it does
        // doesDatabaseExist report true.
        QMDatabase userInfo = dbs.getQMDatabase(dbContext, "UserInfoDB");
        assertTrue(dbs.doesDatabaseExist(dbContext, "UserInfoDB"));
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("settingId", "lastContainerDataUpdate");
        row.put("value", "1700000000");
        // This row is read below through the UserInfoDB attach alias from the ConferenceDB handle.
        userInfo.insert("Settings", row);
        dbs.getQMDatabase(dbContext, "SnapAppDB");
        assertTrue(dbs.doesDatabaseExist(dbContext, "SnapAppDB"));

        // ConferenceDB with UserInfoDB attached: one query reads both
        QMDatabase conference = dbs.getQPDatabaseWithAttachedDB(dbContext, "ConferenceDB");
        // UserInfoDB.Settings goes through the attached schema, and the scalar subquery counts
        // Events in ConferenceDB itself, which holds 0 rows in the stock copy.
        try (Cursor c = conference.runQuery("SELECT s.value, (SELECT count(*) FROM Events) FROM UserInfoDB.Settings s WHERE s.settingId = ?",
                new String[]{"lastContainerDataUpdate"})) {
            assertTrue(c.moveToFirst());
            assertEquals("1700000000", c.getString(0));
            assertEquals(0, c.getInt(1));
        }
        // closed and reopened: the row is still there
        dbs.closeDBsForContext(dbContext);
        // After closeDBsForContext the lookup opens the file again from disk, so the row is shown
        // to have been persisted.
        try (Cursor c = dbs.getQMDatabase(dbContext, "UserInfoDB").runQuery("SELECT value FROM Settings", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1700000000", c.getString(0));
        }
        // a cached handle closed before the manager dropped it is opened again by the next lookup
        dbs.getQMDatabase(dbContext, "UserInfoDB").close();
        // The handle was closed directly while the manager still cached it, so this lookup must
        // notice the closed handle and reopen.
        try (Cursor c = dbs.getQMDatabase(dbContext, "UserInfoDB").runQuery("SELECT value FROM Settings", null)) {
            assertTrue(c.moveToFirst());
        }
    }

    @Test
    public void aPostTheServerCouldNotTakeIsQueuedAndResentLater() throws Exception {
        // a server that is unavailable (503) for the first post, then takes posts
        List<String> received = new ArrayList<>();
        // Counts requests so that only the very first one gets 503.
        AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the OS pick a free port, which is read back through getAddress when building
        // the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = calls.getAndIncrement() == 0 ? 503 : 200;
            // The handler runs on the server's thread while the test reads the list from its own,
            // so both sides lock on it.
            if (status == 200) synchronized (received) { received.add(x.getRequestMethod() + " " + x.getRequestURI().getPath() + " " + body); }
            // Content length 2 matches the two bytes of "{}" written next.
            x.sendResponseHeaders(status, 2);
            x.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            x.close();
        });
        server.start();
        // The path "service/qa/questions" is appended to this base, giving
        // /rest/standin-container/service/qa/questions as asserted at the end.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/standin-container";

        QMContainerQuickEvent container = container();
        String appId = container.getQMContext().getAppId();
        WebserviceCacheManagerInterface cache = container.getQuickEventComponent().getWebCacheManager();
        NetworkManagerInterface network = container.getQuickEventComponent().getNetworkManager();
        NetworkContext networkContext = new NetworkContext(appId, "en_US", "att-1", true, "submitPost");
        // One-element array so the lambda can set it: it stays null until the callback runs, then
        // holds "none" or the error message.
        String[] error = new String[1];
        network.callREST(NetworkManagerInterface.RESTMethod.POST, base, "service/qa/questions", networkContext,
                "{\"question\":\"Will slides be shared?\"}", new HashMap<>(), null, (body, response, e) -> {
                    error[0] = e == null ? "none" : e.getMessage();
                    return true;
                });
        await("the failed post answered", () -> error[0] != null);
        // The 503 leaves exactly one request queued for this app.
        assertEquals(1, cache.getCachedRequests(appId).size());

        // The worker sends this app's queued requests; the server now answers 200.
        new CacheWorker(app(), appId).start();
        await("the queued post resent", () -> {
            synchronized (received) { return !received.isEmpty(); }
        });
        // Awaited separately because the queue entry may be removed after the server has already
        // recorded the post.
        await("the queue emptied", () -> cache.getCachedRequests(appId).isEmpty());
        assertEquals("POST /rest/standin-container/service/qa/questions {\"question\":\"Will slides be shared?\"}", received.get(0));
    }

    /** A download that breaks off part-way keeps the copy downloaded before. */
    @Test
    public void aDownloadThatBreaksOffKeepsThePreviousFile() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.getResponseHeaders().add("Content-Type", "text/plain");
            // The server promises 1000 bytes, writes 16 and closes, so the client sees a truncated
            // body.
            x.sendResponseHeaders(200, 1000); // the connection closes before the promised length
            x.getResponseBody().write("Agenda v2, first".getBytes(StandardCharsets.UTF_8));
            x.close();
        });
        // HttpServer routes to the longest matching prefix, so /gone/ requests reach this handler
        // and not "/".
        server.createContext("/gone/", x -> {
            // -1 sends no response body at all.
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        server.start();
        File file = new File(app().getFilesDir(), "documents/agenda.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "Agenda v1".getBytes(StandardCharsets.UTF_8));
        QMContainerQuickEvent container = container();
        NetworkContext networkContext = new NetworkContext(container.getQMContext().getAppId(), "en_US", "att-1", true, "agenda");
        // Synchronous download; the progress callbacks are left empty because only the file
        // content is checked.
        container.getQuickEventComponent().getNetworkManager().downloadFileAtUrlSynchronous(app(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/agenda.txt", file.getPath(), networkContext, new NetworkProgressCallback() {
                    @Override
                    public void processing(int percentageComplete) {
                    }

                    @Override
                    public void finishedProcessing() {
                    }
                });
        // The truncated download left the earlier copy untouched.
        assertEquals("Agenda v1", text(file));
        boolean[] failed = new boolean[1];
        // Asynchronous download of a 404; the callback sets failed only when it receives an
        // exception.
        container.getQuickEventComponent().getNetworkManager().downloadFileAtUrl(app(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/gone/agenda.txt", file.getPath(), networkContext,
                (headers, response, exception) -> failed[0] = exception != null, null);
        await("the refused download", () -> failed[0]);
        // The refused download also leaves the earlier copy in place.
        assertEquals("Agenda v1", text(file));
    }

    /** A queued request keeps header and parameter values that hold ", " or a backslash. */
    @Test
    public void aQueuedRequestKeepsItsHeaderAndParameterValues() {
        QMContainerQuickEvent container = container();
        String appId = container.getQMContext().getAppId();
        WebserviceCacheManagerInterface cache = container.getQuickEventComponent().getWebCacheManager();
        Map<String, String> headers = Map.of("Accept", "application/json, text/plain");
        Map<String, String> parameters = Map.of("folder", "Slides\\Day 1");
        cache.cacheRESTRequest("qa", "1.0", "service/qa/questions", "{}", headers, parameters, null, 0, appId, "att-1");
        // get(0) expects this request to be the first one queued for the app id.
        CachedRequestBundle queued = cache.getCachedRequests(appId).get(0);
        // The bundle is already in memory, so deleting its row before the assertions keeps a
        // failing assertion from leaving it behind.
        cache.deleteCache(queued.getId()); // the cache database outlives the test
        // Map equality compares entries regardless of implementation, so the immutable Map.of
        // values can be compared with whatever map the bundle returns.
        assertEquals(headers, queued.getHeaders());
        assertEquals(parameters, queued.getParameters());
    }
}
