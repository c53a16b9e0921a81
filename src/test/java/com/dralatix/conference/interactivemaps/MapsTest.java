/*
 * Tests the interactive maps component under Robolectric with a local event server. Before each
 * test, the server is started, the exhibitors and maps components are added, the event is
 * installed, a blank PNG is written for the server to serve, and the maps, landmarks, exhibitors
 * and their links are inserted. The tests open a map from the list and tap landmarks, open a map
 * on a given landmark and use its search, and check one mapper column. Private helpers wait for
 * the loaded map view and reach the details fragment's selection and the photo view's tap listener
 * through reflection.
 */
package com.dralatix.conference.interactivemaps;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.returnResult;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsBaseFragment;
import com.dralatix.core.view.map.MapElement;
import com.dralatix.core.view.map.QMapView;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The interactive maps: evt-alpha with the maps and exhibitors components, two
 * maps, the first one's image (200x100, served by the stand-in server) with two landmarks: "Hall A" holding one
 * exhibitor, "Hall B" two.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private static final String APP_ID = "evt-alpha";
    private final Context app = RuntimeEnvironment.getApplication();
    private QMQuickEvent event;
    private QMInteractiveMapsComponent maps;

    @Before
    public void install() throws Exception {
        // The returned port is used both for the installed event and for the image URL, so both
        // reach the same server.
        int port = AppHost.startServer();
        AppHost.addComponents(APP_ID, "<component id=\"30\" name=\"Exhibitors\" key=\"exhibitors\" version=\"1.0\" title=\"Exhibitors\" visible=\"true\"/>"
                + "<component id=\"50\" name=\"Interactive Maps\" key=\"interactive-maps\" version=\"1.0\" title=\"Maps\" visible=\"true\"/>");
        event = AppHost.installEvent(APP_ID, port);
        maps = (QMInteractiveMapsComponent) event.getQMComponentsByKey().get("interactive-maps");
        File png = new File(AppHost.data, "apps/" + APP_ID + "/files/floor.png");
        png.getParentFile().mkdirs();
        // The image is 200x100 pixels because the landmark coordinates and tap() both work in this
        // image's pixels.
        javax.imageio.ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        // The URL uses the started server's port and the files path under which, per the class
        // comment, this PNG is served.
        String url = "http://127.0.0.1:" + port + "/files/" + APP_ID + "/floor.png";
        insert(event, "ConferenceDB", "Maps", "mapId", "m-floor", "name", "Floor", "imageURL", url, "type", "AREA", "publish", "1", "sortOrder", "1");
        // Both maps share the image; sortOrder puts Floor first and Roof second in the list.
        insert(event, "ConferenceDB", "Maps", "mapId", "m-roof", "name", "Roof", "imageURL", url, "type", "AREA", "publish", "1", "sortOrder", "2");
        // Hall A at (40, 50) and Hall B at (160, 50) sit at mid-height, one fifth and four fifths
        // of the way across the 200-pixel width.
        insert(event, "ConferenceDB", "Landmarks", "landmarkId", "l-a", "name", "Hall A", "mapId", "m-floor", "x", "40", "y", "50");
        insert(event, "ConferenceDB", "Landmarks", "landmarkId", "l-b", "name", "Hall B", "mapId", "m-floor", "x", "160", "y", "50");
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-zen", "company", "Zenith Labs", "boothNumber", "B7");
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-acm", "company", "Acme Tools", "boothNumber", "A1");
        insert(event, "ConferenceDB", "Exhibitors", "exhibitorId", "x-bol", "company", "Bolt Inc", "boothNumber", "A2");
        // Hall A links only to Zenith Labs, while Hall B links to Acme Tools and Bolt Inc, which
        // is why the two taps open different screens.
        insert(event, "ConferenceDB", "LandmarkExhibitorLinks", "landmarkExhibitorLinkId", "k1", "landmarkId", "l-a", "exhibitorId", "x-zen");
        insert(event, "ConferenceDB", "LandmarkExhibitorLinks", "landmarkExhibitorLinkId", "k2", "landmarkId", "l-b", "exhibitorId", "x-acm");
        insert(event, "ConferenceDB", "LandmarkExhibitorLinks", "landmarkExhibitorLinkId", "k3", "landmarkId", "l-b", "exhibitorId", "x-bol");
    }

    @After
    public void stop() {
        EventServer.stop();
    }

    /**
     * The map chosen in the maps list (with Enter, which reaches the list's item click; a touch on the row opens it
     * in place) shows its image; a tap on Hall A opens its exhibitor, on Hall B the list of both of its exhibitors.
     */
    @Test
    public void tapsLandmarks() throws Exception {
        Activity list = start(maps.getMainViewIntent(app));
        // Waiting for "Roof", the second row, makes sure both rows are in the list before one is
        // chosen.
        ListView rows = awaitList(list, ListView.class, "Roof");
        // The list needs focus and a selected row so that the Enter presses below go to row 0,
        // Floor, and reach the item click.
        rows.requestFocus();
        rows.setSelection(0);
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // nextStarted hands back the intent the list started, and start launches it as an
        // activity.
        Activity screen = start(nextStarted(list));
        String opened = texts(screen.getWindow().getDecorView());
        // With the "no details" label absent, the map record was found and its details screen was
        // built.
        assertFalse(opened, opened.contains(event.getLocaler().getString(L.LABEL_NO_DETAILS_AVAILABLE)));
        QMapView map = loaded(screen);
        // Taps Hall A's own pixel, which tap() turns into 0.2, 0.5 of the image.
        tap(map, 40, 50);
        Intent detail = nextStarted(screen);
        QMExhibitorsComponent exhibitors = (QMExhibitorsComponent) event.getQMComponentsByKey().get("exhibitors");
        // A landmark with one exhibitor opens that exhibitor directly, identified by its local
        // record id in the ID extra.
        assertEquals(exhibitors.getExhibitorDAO().init("x-zen").getId(), detail.getLongExtra("ID", -1));
        tap(map, 160, 50);
        Intent several = nextStarted(screen);
        // A landmark with several exhibitors passes its landmark id as a string instead of a
        // record id.
        assertEquals("l-b", several.getStringExtra("activeRecordObjectID"));
        String shown = rows(awaitList(start(several), ListView.class, "Bolt Inc"));
        // The list holds Hall B's two exhibitors and not Hall A's.
        assertTrue(shown, shown.contains("Acme Tools") && !shown.contains("Zenith"));
    }

    /** A landmark given to the map is pinned once the image shows; the map menu's search finds an exhibitor, whose landmark is then pinned. */
    @Test
    public void showsAndSearchesLandmark() throws Exception {
        Intent intent = maps.launchMapWithLandmark(app, maps.getLandmarkDAO().init("l-b"));
        long mapRecord = maps.getMapDAO().init("m-floor").getId();
        // l-b lies on m-floor, so the intent carries the floor map's record id.
        assertEquals(mapRecord, intent.getLongExtra("map_record_ID", -1));
        Activity screen = start(intent);
        InteractiveMapDetailsBaseFragment fragment = fragment(screen);
        // Hall B must be the only pinned element once the map has loaded.
        await("Hall B pinned", () -> selected(fragment).size() == 1, Duration.ofMillis(100));
        assertEquals("Hall B", selected(fragment).get(0).getOptions().getTitle());

        // the map menu's search opens the landmark search for this map; its result pins that landmark on the map
        shadowOf(screen).clickMenuItem(com.dralatix.conference13.R.id.search);
        Intent search = nextStarted(screen);
        assertEquals(mapRecord, search.getLongExtra("map_record_ID", -1));
        Activity searching = start(search);
        MenuItem[] item = new MenuItem[1];
        // The search item is looked for in every toolbar, and the last toolbar holding it wins.
        await("the search item", () -> {
            for (Toolbar t : all(searching.getWindow().getDecorView(), Toolbar.class)) {
                if (t.getMenu().findItem(com.dralatix.conference13.R.id.search) != null) item[0] = t.getMenu().findItem(com.dralatix.conference13.R.id.search);
            }
            return item[0] != null;
        }, Duration.ofMillis(50));
        // Expanding creates the search action view; setQuery with false fills in the query without
        // submitting it.
        item[0].expandActionView();
        ((SearchView) item[0].getActionView()).setQuery("zen", false);
        ListView results = awaitList(searching, ListView.class, "Zenith Labs");
        // "zen" matches Zenith Labs only.
        assertTrue(rows(results), !rows(results).contains("Acme"));
        View[] row = new View[1];
        await("the result row laid out", () -> {
            for (TextView v : all(results, TextView.class)) if (v.getText().toString().equals("Zenith Labs")) row[0] = v;
            return row[0] != null;
        }, Duration.ofMillis(50));
        while (!row[0].hasOnClickListeners() && row[0].getParent() != results) row[0] = (View) row[0].getParent();
        // The loop above climbs from the text view until a view has a click listener or is a
        // direct child of the list, which is the row itself; that view is clicked.
        row[0].performClick();
        // Hands the search screen's result back to the map screen as the result of the search
        // intent.
        returnResult(screen, search, searching);
        assertEquals(Activity.RESULT_OK, shadowOf(searching).getResultCode());
        // The result carries Hall A's landmark record id, since Zenith Labs is linked to Hall A.
        assertEquals(maps.getLandmarkDAO().init("l-a").getId(), shadowOf(searching).getResultIntent().getLongExtra("ID", -1));
        // Picking the result replaces the pinned element: there is still one, now Hall A.
        await("Hall A pinned", () -> selected(fragment).size() == 1 && "Hall A".equals(selected(fragment).get(0).getOptions().getTitle()));
    }

    /** A map's resources id is kept under the resources id column. */
    @Test
    public void keepsResourcesId() {
        com.dralatix.conference.interactivemaps.model.QMMap map = maps.getMapDAO().init("m-floor");
        map.setResources_id("r-7");
        // The setter's value is read back from the data mapper under the column name spelled
        // "Resources_id".
        assertEquals("r-7", map.getDataMapper().getString("Resources_id"));
    }

    /** The map view once its image has loaded (Picasso hands results on in 200 ms batches) and its regions are placed. */
    private static QMapView loaded(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // The map counts as ready only once it has a drawable and search("l-a") finds the landmark
        // region, so taps land on placed regions.
        await("map image", () -> find(root, QMapView.class) != null && find(root, QMapView.class).getDrawable() != null
                && find(root, QMapView.class).search("l-a") != null, Duration.ofMillis(100));
        return find(root, QMapView.class);
    }

    private static InteractiveMapDetailsBaseFragment fragment(Activity screen) {
        // Returns the first fragment of the details type among the activity's support fragments.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractiveMapDetailsBaseFragment) return (InteractiveMapDetailsBaseFragment) f;
        }
        throw new AssertionError("no map fragment");
    }

    @SuppressWarnings("unchecked")
    private static List<MapElement> selected(InteractiveMapDetailsBaseFragment fragment) {
        try {
            Field f = InteractiveMapDetailsBaseFragment.class.getDeclaredField("mSelectedElements");
            f.setAccessible(true);
            // The field's own list object is returned, so later calls see the current selection.
            return (List<MapElement>) f.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap on the image at these image pixels, as the photo view's attacher reports it (fractions of the image). */
    private static void tap(QMapView map, int x, int y) throws Exception {
        // The listener field is declared on the class QMapView extends, hence getSuperclass().
        // Pixels become fractions of the drawable's intrinsic size: 40 of a 200-wide drawable is
        // 0.2, and 50 of a 100-high one is 0.5.
        Field f = map.getClass().getSuperclass().getDeclaredField("mPhotoTapListener");
        f.setAccessible(true);
        ((uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener) f.get(map)).onPhotoTap(map,
                x / (float) map.getDrawable().getIntrinsicWidth(), y / (float) map.getDrawable().getIntrinsicHeight());
    }
}
