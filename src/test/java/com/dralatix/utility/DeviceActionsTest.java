package com.dralatix.utility;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.core.view.map.QMapView;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Utility on a screen of evt-alpha: remote images loaded with the event's auth header for trusted hosts only. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest {
    /**
     * Set by imageHost() and stays null when a test never calls it, which the teardown checks
     * before stopping it.
     */
    private HttpServer images;

    @After
    public void stop() {
        EventServer.stop();
        // A delay of 0 stops the image server at once, freeing its port before the next test.
        if (images != null) images.stop(0);
    }

    /**
     * Stands in for an outside image host (a CDN that the event's data links to): serves a 200x100 PNG for any path and
     * keeps, per path, the Authorization header the app sent ("auth=<value>", "-" when absent) and its User-Agent.
     */
    private Map<String, String> imageHost() throws Exception {
        // A concurrent map, because the server's handler threads write to it while the test thread
        // reads it.
        Map<String, String> seen = new ConcurrentHashMap<>();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One blank 200x100 image is encoded once, and every request gets these same bytes.
        javax.imageio.ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which the test reads back through getAddress().
        images = HttpServer.create(new InetSocketAddress(0), 0);
        images.createContext("/", x -> {
            String auth = x.getRequestHeaders().getFirst("Authorization");
            // Stores e.g. "auth=X|agent" or "-|agent", and a later request for the same path
            // overwrites the entry. A missing User-Agent is stored as the text "null".
            seen.put(x.getRequestURI().getPath(), (auth == null ? "-" : "auth=" + auth) + "|" + x.getRequestHeaders().getFirst("User-Agent"));
            x.getResponseHeaders().add("Content-Type", "image/png");
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        images.start();
        return seen;
    }

    /** The map image of this map's screen, once loaded at its own size. */
    private static void mapShown(QMInteractiveMapsComponent maps, String mapId) {
        Activity screen = start(maps.getDetailIntent(RuntimeEnvironment.getApplication(), null)
                .putExtra("map_record_ID", maps.getMapDAO().init(mapId).getId()));
        View root = screen.getWindow().getDecorView();
        // Polls every 100 ms until the view's drawable reports the served image's width of 200.
        await(mapId + " image", () -> find(root, QMapView.class) != null && find(root, QMapView.class).getDrawable() != null
                && find(root, QMapView.class).getDrawable().getIntrinsicWidth() == 200, Duration.ofMillis(100));
    }

    /**
     * The two area maps' images come from an image host: the one named by the trusted domain (127.0.0.1) is asked
     * for with the event's Authorization header, the one by another host name (localhost) without it; both carry the
     * app's User-Agent.
     */
    @Test
    public void imagesCarryAuthOnlyToTrustedHosts() throws Exception {
        int port = AppHost.startServer();
        AppHost.addComponents("evt-alpha", "<component id=\"50\" name=\"Interactive Maps\" key=\"interactive-maps\" version=\"1.0\" title=\"Maps\" visible=\"true\"/>");
        QMQuickEvent event = AppHost.installEvent("evt-alpha", port);
        Map<String, String> seen = imageHost();
        // Both map URLs share this port, so the two rows differ only in the host name.
        int host = images.getAddress().getPort();
        insert(event, "ConferenceDB", "Maps", "mapId", "m-floor", "name", "Floor", "imageURL", "http://127.0.0.1:" + host + "/floor.png",
                "type", "AREA", "publish", "1", "sortOrder", "1");
        insert(event, "ConferenceDB", "Maps", "mapId", "m-roof", "name", "Roof", "imageURL", "http://localhost:" + host + "/roof.png",
                "type", "AREA", "publish", "1", "sortOrder", "2");
        QMInteractiveMapsComponent maps = (QMInteractiveMapsComponent) event.getQMComponentsByKey().get("interactive-maps");

        // Each screen is awaited in turn, so both requests are recorded before the map is read.
        mapShown(maps, "m-floor");
        mapShown(maps, "m-roof");
        // The split gives the auth part and the User-Agent; a path that was never requested makes
        // get() return null and the test fail here.
        String[] floor = seen.get("/floor.png").split("\\|");
        String[] roof = seen.get("/roof.png").split("\\|");
        // the header's value is the event's getAndroidHeader() (empty here: the first commit's AES key is a placeholder)
        assertEquals("auth=" + event.getAndroidHeader(), floor[0]);
        assertEquals("-", roof[0]);
        // The User-Agent must be present, since a missing header would be recorded as the text
        // "null".
        assertTrue(floor[1], floor[1].length() > 1 && !"null".equals(floor[1]));
        // Both hosts get the same User-Agent, so only the Authorization header depends on the
        // host.
        assertEquals(floor[1], roof[1]);
        assertNull(seen.get("/other.png"));
    }
}
