/*
 * Provides the shared fixture for the live-polling tests. The static part starts one ReactorServer
 * for the whole run over TLS, after recording a freshly generated certificate's thumbprint as
 * accepted, and restart() brings it back on the same port. Each instance writes an application.xml
 * for evt-live whose live-polling component points at that port, loads the event, and saves a
 * LiveInsight row linking event E1 to session 10. pollListener() writes what the SDK reports into
 * the joined, failed and pollScreen fields, which the tests poll with await(); screenIntent()
 * builds SDK screen intents from the joined session.
 */
package com.dralatix.conference.liveinsights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.internal.CertificateStore;
import com.drabevan.reactorserver.ReactorServer;
import com.drabevan.sdkui.polling.LumiSdkPollActivity;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.liveinsights.lumi.QMLumiBundleGenerator;
import com.dralatix.conference.liveinsights.lumi.QMLumiPollCallbackListener;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/**
 * Live polling as the app joins it: the stand-in reactor server (one for the test run, since the SDK keeps one core per
 * process; over TLS, the component's encryption setting being on), an event whose live-polling component points at it (application.xml) with a LiveInsights row linking
 * event E1 to the server's session 10, and the event's QMLiveInsightsComponent loaded by the app's event manager.
 */
final class LiveHost {
    /**
     * The same value goes into the server's developers table under qa-key and into the component's
     * developerSecret, so client and server hold one shared secret.
     */
    static final String SECRET = Base64.getEncoder().encodeToString("stand-in test secret".getBytes(StandardCharsets.UTF_8));
    /**
     * Static, so every test in the run uses one server and sees the state earlier tests left on
     * it. port is set by the first start and reused by componentXml and restart.
     */
    static ReactorServer server;
    static int port;

    QMQuickEvent event;
    QMLiveInsightsComponent component;
    /**
     * A plain activity, set up by Robolectric, serves as the context for joins and for the intents
     * that screenIntent builds.
     */
    final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * These fields are written by the listener callbacks and read by the tests' await conditions.
     */
    Session joined;
    boolean failed;
    Intent pollScreen;

    LiveHost() throws Exception {
        // Must come first, because componentXml reads port, which is still 0 until the server has
        // started.
        startServer();
        QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();
        QMContext context = new QMContext("evt-live");
        File xml = new QMFileManagerCore(app).getFile(context, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<application appKey='evt-live' appType='multi' shortname='Live Summit' uuid='evt-live' version='1.0' timezone='UTC'"
                + " baseURL='http://127.0.0.1:1/rpc' baseRestUrl='http://127.0.0.1:1/rest/' analyticsURL='http://127.0.0.1:1/analytics'>"
                + "<languages><language language='English' locale='en_US' isDefault='true'/></languages>"
                + "<services><service id='1' name='Analytics' key='analytics' version='1.0'/></services><components>"
                + "<component id='11' name='Events' key='events' version='1.0' title='Agenda' visible='true'/>"
                + componentXml() + "</components></application>").getBytes(StandardCharsets.UTF_8));
        // Loads the event from the application.xml just written. The component is then fetched
        // under its own key, which componentXml sets to live-polling.
        app.getMultiEventManager().loadQuickEvents(app, "evt-live");
        event = app.getMultiEventManager().getQuickEvent("evt-live");
        component = (QMLiveInsightsComponent) event.getQMComponentsByKey().get(QMLiveInsightsComponent.getComponentKey());
        // The event's user database, which opening an event's screens creates; the DAO's queries attach it.
        component.getDatabaseManager().getQMDatabase(component.getLivePollDAO().getDbContext(), "UserInfoDB");
        // The row maps event E1, the id the tests join with, to the server's session 10. It is
        // flagged anonymous, and the tests expect the profile and posts to be named Anonymous.
        QMLiveInsight row = component.getLivePollDAO().init();
        row.setEventId("E1");
        row.setSessionId("10");
        row.setIsAnonymous(true);
        row.setIsPoll(true);
        row.setIsDiscussion(true);
        row.save();
    }

    /**
     * Starts the stand-in server once for the run. It speaks TLS with a certificate made here with the JDK's keytool
     * (for 127.0.0.1), which the user has accepted: its thumbprint is recorded in the SDK's sslinfo.json before the
     * reactor core (and so its CertificateStore) is first built.
     */
    static void startServer() throws Exception {
        // Returns early after the first call, so the key pair and the server are made once per
        // run.
        if (server != null) return;
        File dir = Files.createTempDirectory("reactor").toFile();
        String choice = "{'id': 1, 'type': 'choice', 'text': 'Which track next?', 'choices': [{'id': 1, 'text': 'Mobile'},"
                + " {'id': 2, 'text': 'Cloud'}, {'id': 3, 'text': 'Data'}]}";
        // The accessCode 424242 matches the component's projectId, and session 10 matches the
        // saved row. Topic 101 is inactive, so the board list shows two topics. Both polls start
        // in state none until a test opens them.
        String data = "{'developers': {'qa-key': '" + SECRET + "'}, 'projects': [{'projectId': 7, 'accessCode': '424242',"
                + " 'projectName': 'Live Summit', 'projectType': 'authenticated', 'projectState': 'started', 'sessions': [{"
                + " 'sessionId': 10, 'sessionName': 'Keynote', 'topics': [{'topicId': 100, 'topicName': 'Ask the speaker'},"
                + " {'topicId': 101, 'topicName': 'Closed board', 'active': false}, {'topicId': 102, 'topicName': 'Feedback'}], 'polls': ["
                + " {'pollId': 1000, 'state': 'none', 'questions': [" + choice + "]},"
                + " {'pollId': 1001, 'state': 'none', 'questions': [{'id': 2, 'type': 'openText', 'text': 'One word?'}]}]}]}]}";
        // Swaps every single quote for a double quote to make valid JSON, so no text in the data
        // may contain an apostrophe.
        Files.write(new File(dir, "reactor.json").toPath(), data.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        File keys = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "reactor",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "stand-in", "-keypass", "stand-in")
                .redirectErrorStream(true).start();
        // Reads the merged output before waitFor, so a full pipe cannot stall keytool; a non-zero
        // exit fails with that output.
        String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool: " + said);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "stand-in".toCharArray());
        }
        // The thumbprint is taken from the certificate inside the generated PKCS12 store, which is
        // the same certificate the server presents.
        String thumbprint = CertificateStore.getThumbprint((X509Certificate) store.getCertificate("reactor"));
        File accepted = new File(RuntimeEnvironment.getApplication().getDir("sslinfo", Context.MODE_PRIVATE), "sslinfo.json");
        Files.write(accepted.toPath(), ("{\"certs\": {\"" + thumbprint + "\": {\"user_accepted\": true}}}").getBytes(StandardCharsets.UTF_8));
        server = new ReactorServer(dir);
        server.useTls(keys, "stand-in".toCharArray());
        // Port 0 lets the server pick a free port; the port it returns is kept for componentXml
        // and restart.
        port = server.start(0);
    }

    /** The live-polling component of an event's application.xml, pointed at the stand-in server, over TLS. */
    static String componentXml() {
        return "<component id='40' name='Live Insights' key='live-polling' version='1.0' visible='false' projectId='424242'"
                + " serverUrl='127.0.0.1' serverSocketPort='" + port + "' encryption='true' appId='qa-app' developerKey='qa-key'"
                + " developerSecret='" + SECRET + "'/>";
    }

    /** Runs the main looper, its clock moving so that views lay out, until the condition holds or 60 s have passed. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Fails after 60 s of wall time. Each round advances the main looper's clock by 20 ms and
        // then sleeps 20 ms, so that server and SDK threads also get real time to answer.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached: " + what);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Starts the stopped server again on its port (the client's setting), waiting while the port is still taken. */
    static void restart() throws Exception {
        // Retries up to 50 times, 100 ms apart (about 5 s), while the old socket still holds the
        // port, then rethrows the BindException.
        for (int attempt = 0; ; attempt++) {
            try {
                server.start(port);
                return;
            } catch (BindException e) {
                if (attempt == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** The callbacks the session screen gives (EventDetailsFragment): remembers the session, opens the poll screen. */
    QMLumiPollCallbackListener pollListener() {
        return new QMLumiPollCallbackListener() {
            @Override
            public void connected(Session session) {
                joined = session;
            }

            @Override
            public void disconnected() {
                joined = null;
            }

            @Override
            public void failedToConnect() {
                failed = true;
            }

            @Override
            public void startPoll() {
                // Only records the intent. The tests build the poll activity from it themselves,
                // so no real start is needed.
                pollScreen = screenIntent(LumiSdkPollActivity.class);
            }
        };
    }

    /** The intent the session screen starts an sdkui screen with. */
    Intent screenIntent(Class<?> screenClass) {
        Intent intent = new Intent(screen, screenClass);
        // The bundle is built from joined as it is at call time, so screenIntent belongs after
        // connected() has run.
        intent.putExtras(new QMLumiBundleGenerator(screen, event.getLocaler(), event.getQMContext(), event.getStyleSheet(), joined).getLumiBundle());
        return intent;
    }
}
