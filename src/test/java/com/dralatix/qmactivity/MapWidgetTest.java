/*
 * Checks that a venue's detail screen puts its map marker and camera at the venue's stored
 * coordinates, falls back to the geocoder's answer for its address, and removes the map fragment
 * when the geocoder finds nothing. Two Robolectric shadows replace SupportMapFragment.getMapAsync
 * and Geocoder.getFromLocationName, and they log into the static lists drawn and
 * DeviceGeocoder.asked, which setUp empties before each test. openMap goes from the venue list to
 * the detail screen and then waits for the counter ready, which the map shadow raises after each
 * onMapReady, so the assertions read the logs only after the widget has had its map.
 */
package com.dralatix.qmactivity;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.awaitList;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.insert;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.rows;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.dralatix.conference.tracks.TracksTest;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.standin.server.EventServer;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A venue's details show it on the embedded map (QMMapWidget in QMSupportMapFragment): at its coordinates,
 * else at its geocoded address; the widget hides when the address can't be found. Three venues inserted into evt-alpha.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapWidgetTest.PlayServicesMap.class, MapWidgetTest.DeviceGeocoder.class})
public class MapWidgetTest {
    /** What the map was told ("addMarker lat/lng: (..)", "moveCamera lat/lng: (..) 15.0"), and how often a map was handed out. */
    static final List<String> drawn = Collections.synchronizedList(new ArrayList<>());
    // Counts delivered onMapReady callbacks. It is raised inside the posted runnable after the
    // callback returns, so a rise means the widget's own map code has finished. openMap compares
    // it with the value it saw before opening a screen.
    static int ready;

    /**
     * Stands in for Google Play services' map (the device's map renderer, absent under Robolectric): getMapAsync hands
     * the callback, on the main thread, a GoogleMap over a delegate that records what is drawn on it, and gives
     * CameraUpdateFactory the camera-update maker that MapsInitializer would take from Play services.
     */
    @Implements(SupportMapFragment.class)
    public static class PlayServicesMap {
        @Implementation
        public void getMapAsync(OnMapReadyCallback callback) {
            // Installs a camera-update factory delegate on every getMapAsync. Only newLatLngZoom
            // returns a wrapper, and that wrapper's toString joins the two arguments with a space,
            // so a moveCamera entry reads as the LatLng text then the zoom, e.g. "lat/lng:
            // (38.7,-9.1) 15.0"; other factory methods return null.
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> m.getName().equals("newLatLngZoom")
                    ? proxy(IObjectWrapper.class, (w, wm, wa) -> wm.getName().equals("toString") ? a[0] + " " + a[1] : null) : null));
            // The map delegate logs only addMarker (the marker's position) and moveCamera (the
            // wrapper above, printed through its toString); boolean calls get false and all other
            // calls get null, so the rest of the widget's map setup has no effect.
            GoogleMap map = new GoogleMap(proxy(IGoogleMapDelegate.class, (p, m, a) -> {
                if (m.getName().equals("addMarker")) drawn.add("addMarker " + ((MarkerOptions) a[0]).getPosition());
                if (m.getName().equals("moveCamera")) drawn.add("moveCamera " + a[0]);
                return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }));
            // Posted to the main looper, so onMapReady runs after getMapAsync has returned, as an
            // asynchronous delivery would, and ready counts only completed callbacks.
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onMapReady(map);
                ready++;
            });
        }

        /**
         * Builds a JDK dynamic proxy for the single interface, loaded by that interface's class
         * loader, and sends every call to handler.
         */
        private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
        }
    }

    /** Stands in for the device's geocoding service: knows only "Rua Augusta" (Lisbon); records the names asked. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Every queried name, in call order, kept across one test. The test reads index 0 for the
         * second venue and index 1 for the third, which depends on the first venue never querying.
         */
        static final List<String> asked = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            asked.add(name);
            List<Address> found = new ArrayList<>();
            // Any query containing "Rua Augusta" gets one address at 38.71,-9.137; every other
            // query gets an empty list, which is the not-found case that hides the widget. max is
            // not used.
            if (name.contains("Rua Augusta")) {
                Address address = new Address(Locale.US);
                address.setLatitude(38.71);
                address.setLongitude(-9.137);
                found.add(address);
            }
            return found;
        }
    }

    // Venues component of the event installed in setUp; openMap builds the list screen's intent
    // from it.
    private QMVenuesComponent venues;

    @Before
    public void setUp() throws Exception {
        drawn.clear();
        ready = 0;
        DeviceGeocoder.asked.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Installs the event with one visible Venues component, keyed "venues".
        QMQuickEvent event = TracksTest.install("<component id=\"21\" name=\"Venues\" key=\"venues\" version=\"1.0\" title=\"Venues\" visible=\"true\"/>");
        // v-1 has latitude and longitude, v-2 has only an address the geocoder knows, and v-3 has
        // one it does not know. sortOrder 1 to 3 fixes the row order that openMap's index count
        // relies on.
        insert(event, "ConferenceDB", "Venues", "venueId", "v-1", "name", "Congress Center", "address", "Praca 1", "city", "Lisbon",
                "country", "Portugal", "latitude", "38.7", "longitude", "-9.1", "publish", "1", "sortOrder", "1");
        insert(event, "ConferenceDB", "Venues", "venueId", "v-2", "name", "Old Town Hall", "address", "Rua Augusta 2", "city", "Lisbon",
                "country", "Portugal", "publish", "1", "sortOrder", "2");
        insert(event, "ConferenceDB", "Venues", "venueId", "v-3", "name", "Lost Pavilion", "address", "Nowhere Lane 9", "city", "Atlantis",
                "country", "Oceania", "publish", "1", "sortOrder", "3");
        venues = ((QMQuickEventBase) event).getQuickEventComponent().getVenuesComponent();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** Opens the venue from the list and waits until its map has been handed to the widget. */
    private Activity openMap(String name) {
        // Read before any screen starts, so a callback from an earlier venue cannot satisfy the
        // wait for this one.
        int before = ready;
        Activity list = start(venues.getMainViewIntent(Robolectric.buildActivity(Activity.class).setup().get()));
        // Waits for the last venue's name, so all three rows are present before the row index is
        // computed.
        ListView rows = awaitList(list, ListView.class, "Lost Pavilion");
        String shown = rows(rows);
        // rows ends each row with "|", so the number of separators before name gives its
        // zero-based position. "Congress Center" leaves an empty prefix, which splits to one
        // element, so index 0; "Old Town Hall" leaves "…|", which splits with limit -1 into two
        // elements, so index 1. Without -1 the trailing empty string would be dropped and the
        // index would come out one short.
        shadowOf(rows).performItemClick(shown.substring(0, shown.indexOf(name)).split("\\|", -1).length - 1);
        Activity detail = start(nextStarted(list));
        await(name, () -> texts(detail.getWindow().getDecorView()).contains(name));
        // Waits for the map hand-out after the name shows, so drawn holds whatever the widget did
        // with it.
        await("the map", () -> ready > before);
        return detail;
    }

    /** Marker and camera at the coordinates (no geocoding); else at the geocoded address; hidden if not found. */
    @Test
    public void venueIsShownOnTheMapOrTheMapHides() {
        openMap("Congress Center");
        // Coordinates are used as stored: the marker comes first, then the camera at zoom 15.
        assertEquals("[addMarker lat/lng: (38.7,-9.1), moveCamera lat/lng: (38.7,-9.1) 15.0]", drawn.toString());
        // A venue with coordinates must never reach the geocoder.
        assertTrue(DeviceGeocoder.asked.toString(), DeviceGeocoder.asked.isEmpty());

        drawn.clear();
        Activity hall = openMap("Old Town Hall");
        assertEquals("[addMarker lat/lng: (38.71,-9.137), moveCamera lat/lng: (38.71,-9.137) 15.0]", drawn.toString());
        // Exactly one query so far, and it carries both the street address and the city.
        assertTrue(DeviceGeocoder.asked.toString(), DeviceGeocoder.asked.size() == 1
                && DeviceGeocoder.asked.get(0).contains("Rua Augusta 2") && DeviceGeocoder.asked.get(0).contains("Lisbon"));
        assertNotNull(find(hall.getWindow().getDecorView(), R.id.mapWidgetFragment));

        // Only drawn is cleared; asked keeps the earlier query, so the third venue's query is
        // entry 1.
        drawn.clear();
        Activity lost = openMap("Lost Pavilion");
        // ready still rose in openMap, so the map was handed out, but the widget drew nothing on
        // it for an address the geocoder could not find.
        assertEquals("[]", drawn.toString());
        assertTrue(DeviceGeocoder.asked.toString(), DeviceGeocoder.asked.get(1).contains("Nowhere Lane 9"));
        // The map fragment's view is gone from the detail screen.
        assertNull(find(lost.getWindow().getDecorView(), R.id.mapWidgetFragment));
    }
}
