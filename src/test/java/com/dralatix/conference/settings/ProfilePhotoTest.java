/*
 * Checks the profile photo flow of the settings component under Robolectric with native graphics.
 * setUp rewrites the event's application.xml on disk to give the attendees component an upload URL
 * and to add a settings component. It seeds attendees a-ann and a-bob both in the server's JSON
 * table and the local ConferenceDB, logs on as a-ann, and adds an interceptor to the settings
 * component's OkHttpClient. The test then walks the photo dialog through gallery pick, crop,
 * upload, removal and camera capture, checking each step on the app's attendee record and on the
 * server's files and tables. Small helpers find the clickable photo, pick dialog options, read
 * a-ann back and follow private fields by reflection.
 */
package com.dralatix.conference.settings;

import static com.dralatix.start.AppHost.all;
import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.find;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.returnResult;
import static com.dralatix.start.AppHost.start;
import static com.dralatix.start.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.standin.server.EventServer;
import com.dralatix.start.AppHost;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * My profile photo: evt-alpha with the settings component and the attendees component's
 * photo upload URL on the stand-in server; Ann (and Bob) in the data, Ann logged on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePhotoTest {
    private static final String APP_ID = "evt-alpha";

    /**
     * Both fields are set in setUp before every test and read by the test and by ann().
     */
    private QMApplication app;
    private QMQuickEvent event;

    @Before
    public void setUp() throws Exception {
        app = (QMApplication) RuntimeEnvironment.getApplication();
        // The returned port is handed to installEvent below so the installed event talks to this
        // server.
        int port = AppHost.startServer();
        Path dir = AppHost.data.toPath().resolve("apps/" + APP_ID);
        String xml = new String(Files.readAllBytes(dir.resolve("application.xml")), StandardCharsets.UTF_8);
        // String.replace only acts where the attribute text matches exactly; if it does not, the
        // XML stays unchanged and the later lookup of "settings" returns null. The upload URL's
        // profilePhoto query matches the "path":"profilePhoto" entry the test later waits for.
        xml = xml.replace("key=\"attendees\" version=\"1.0\" title=\"Attendees\" visible=\"true\"",
                "key=\"attendees\" version=\"1.0\" title=\"Attendees\" visible=\"true\" uploadUrl=\"${server}?profilePhoto=" + APP_ID + "\"")
                .replace("</components>", "<component id=\"41\" name=\"Settings\" key=\"settings\" version=\"1.0\" title=\"My Profile\" visible=\"true\"/></components>");
        // The file is written back before installEvent runs, so the installed copy carries both
        // changes.
        Files.write(dir.resolve("application.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // This is the server's attendee table; serverAnn() cuts it at "a-bob", so a-ann's row must
        // come first.
        Files.write(dir.resolve("tables/Attendees.json"), ("[{\"attendeeId\":\"a-ann\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"ann@alpha.test\",\"sortOrder\":1},"
                + "{\"attendeeId\":\"a-bob\",\"firstName\":\"Bob\",\"lastName\":\"Diaz\",\"email\":\"bob@alpha.test\",\"sortOrder\":2}]").getBytes(StandardCharsets.UTF_8));
        event = AppHost.installEvent(APP_ID, port);
        // The same two attendees go into the local ConferenceDB, which ann() reads through the
        // attendee DAO.
        AppHost.insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-ann", "firstName", "Ann", "lastName", "Lee", "sortOrder", "1");
        AppHost.insert(event, "ConferenceDB", "Attendees", "attendeeId", "a-bob", "firstName", "Bob", "lastName", "Diaz", "sortOrder", "2");
        // A one-slot array lets the callback lambda store its result; null means the callback has
        // not run yet, so the await below polls for any answer and the assert then requires
        // success.
        Boolean[] done = new Boolean[1];
        // Logs on as a-ann; the ok flag of the callback is what lands in done[0].
        event.getQMUserManager().getLogOnComponent().logOn(app, (ok, e) -> done[0] = ok, "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> done[0] != null);
        assertTrue("logged on", done[0]);
        // Stands in for the event server's TLS port: the app sends the photo upload over https only, the stand-in
        // server speaks plain http on the same port, so the event's http client sends its https calls there as http.
        ((OkHttpClient) field(event.getQMComponentsByKey().get("settings"), "mNetworkHelper", "networkManager", "mNetworkManager",
                "mNetworkCallCreator", "mClient", "client")).interceptors().add(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().urlString().replaceFirst("^https:", "http:")).build()));
    }

    /**
     * Stops the EventServer after each test so the next setUp starts a fresh one.
     */
    @After
    public void stopServer() {
        EventServer.stop();
    }

    /** The photo offers gallery / camera; a picked image is cropped, uploaded and saved; then removed; the camera asked. */
    @Test
    public void changesAndRemovesThePhoto() throws Exception {
        // Opens the settings component's main screen, the profile, for the logged-on attendee.
        Activity profile = start(event.getQMComponentsByKey().get("settings").getMainViewIntent(app));
        View photo = photo(profile);
        // Passing null picks item 0, the gallery option; with no photo yet the dialog offers only
        // the two options, each followed by a newline in the returned text.
        String[] options = choose(photo, null);
        assertEquals(event.getLocaler().getString(L.OPTION_CHOOSE_FROM_GALLERY) + "\n" + event.getLocaler().getString(L.OPTION_CAPTURE_PHOTO) + "\n", options[0]);
        // The picker intent is the activity the profile just started, read from the shadow's
        // started-activity queue.
        Intent picker = nextStarted(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // the gallery hands back a 300x200 PNG: left half red, right half blue
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // Columns 150 to 299 turn blue, so any crop that spans the middle keeps both colours,
        // which the hasColor checks below rely on.
        for (int x = 150; x < 300; x++) for (int y = 0; y < 200; y++) image.setPixel(x, y, Color.BLUE);
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the saved pixels are exactly red and blue and the exact-colour
            // match in hasColor can succeed.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the PNG's file URI to the profile activity for the picker
        // intent, which makes the profile start the crop screen.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent cropIntent = nextStarted(profile);
        assertEquals("com.dralatix.conference.settings.view.MyProfileEditPhotoActivity", cropIntent.getComponent().getClassName());
        Activity crop = start(cropIntent);
        // Polls every 50 ms until the crop view exists and its crop rectangle has a height, so the
        // save below is pressed only after there is a region to crop.
        await("image to crop", () -> find(crop.getWindow().getDecorView(), R.id.cropImageView) != null
                && ((com.edmodo.cropper.CropImageView) find(crop.getWindow().getDecorView(), R.id.cropImageView)).getActualCropRect().height() > 0,
                java.time.Duration.ofMillis(50));
        shadowOf(crop).clickMenuItem(R.id.save);
        // Hands the crop activity's result back to the profile for the crop intent; that is what
        // starts the upload.
        returnResult(profile, cropIntent, crop);
        // The cropped bytes are read from the crop activity's own intent under PHOTO_IMAGE_BYTES
        // and decoded, so the checks see a real image that still holds both colours.
        byte[] cropped = crop.getIntent().getByteArrayExtra(com.dralatix.common.QMBundleKeys.PHOTO_IMAGE_BYTES);
        Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(cropped, 0, cropped.length);
        assertTrue("a real cropped image", sent.getWidth() > 0 && hasColor(sent, Color.RED) && hasColor(sent, Color.BLUE));

        await("photo uploaded", () -> received(APP_ID).contains("\"path\":\"profilePhoto\""));
        // The server log must name a-ann and a mediaBytes count equal to the cropped length, so
        // exactly those bytes were sent.
        assertTrue(received(APP_ID), received(APP_ID).contains("\"attendeeId\":\"a-ann\",\"mediaBytes\":" + cropped.length));
        // The saved large URL must be this server's files path for evt-alpha, a file named a-ann,
        // a dash, digits and .png, for example a-ann-1234.png.
        await("photo URL saved", () -> ann().getLargeImageUrl().matches("http://127\\.0\\.0\\.1:\\d+/files/" + APP_ID + "/a-ann-\\d+\\.png"));
        // The URL's last path segment names the stored file under the server's data directory,
        // which must match the cropped bytes byte for byte.
        File stored = new File(AppHost.data, "apps/" + APP_ID + "/files/" + Uri.parse(ann().getLargeImageUrl()).getLastPathSegment());
        assertTrue(java.util.Arrays.equals(cropped, Files.readAllBytes(stored.toPath())));
        assertEquals(ann().getLargeImageUrl(), ann().getSmallImageUrl());
        // serverAnn() holds only a-ann's part of the server table, so the URL check cannot match
        // a-bob's row.
        assertTrue(serverAnn(), serverAnn().contains("\"largeImageUrl\":\"" + ann().getLargeImageUrl() + "\""));

        // now there is a photo, the dialog also offers to remove it
        options = choose(photo(profile), event.getLocaler().getString(L.BUTTON_REMOVE_PHOTO));
        assertTrue(options[0], options[0].endsWith(event.getLocaler().getString(L.BUTTON_REMOVE_PHOTO) + "\n"));
        // Both the server call and the cleared local URL are polled together, because the record
        // changes only after the reply.
        await("photo removed", () -> received(APP_ID).contains("\"method\":\"removeAttendeeProfilePhoto\"") && ann().getLargeImageUrl().isEmpty());
        assertEquals("", ann().getMediumImageUrl());
        assertTrue(serverAnn(), serverAnn().contains("\"largeImageUrl\":\"\""));
        // No "/files/" left in a-ann's server row shows that every image URL was cleared, not only
        // the large one.
        assertFalse(serverAnn(), serverAnn().contains("/files/"));

        // by camera: the capture option asks the camera to write into a file of the app's FileProvider
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo(); // stands in for the phone's camera app
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.phone.camera";
        cameraApp.activityInfo.name = "com.phone.camera.Capture";
        // Registers the ResolveInfo for ACTION_IMAGE_CAPTURE so the package manager finds an
        // activity for that intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        choose(photo(profile), event.getLocaler().getString(L.OPTION_CAPTURE_PHOTO));
        Intent camera = nextStarted(profile);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT must be a content URI, so the camera writes through the app's provider
        // rather than to a raw file path.
        assertEquals("content", ((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    /**
     * Waits for the photo image view, then climbs to its nearest clickable ancestor, since the tap
     * listener may sit on a parent; if no ancestor is clickable the climb leaves the view tree and
     * the cast fails.
     */
    private static View photo(Activity profile) {
        await("photo", () -> find(profile.getWindow().getDecorView(), R.id.attendeePhotoIV) != null);
        View photo = find(profile.getWindow().getDecorView(), R.id.attendeePhotoIV);
        while (!photo.isClickable()) photo = (View) photo.getParent();
        return photo;
    }

    /** Taps the photo and picks the dialog's option with this text (null: the first); answers the options shown. */
    private static String[] choose(View photo, String option) {
        // The previous dialog is kept so the wait below needs a new one, not one left showing by
        // an earlier call.
        Dialog before = ShadowDialog.getLatestDialog();
        photo.performClick();
        await("photo options", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // The options are the first ListView inside the newest dialog's window.
        ListView list = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        String shown = "";
        int pick = 0;
        // pick stays 0 when option is null or unmatched; if two items match, the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String text = String.valueOf(list.getAdapter().getItem(i));
            if (text.equals(option)) pick = i;
            shown += text + "\n";
        }
        shadowOf(list).performItemClick(pick);
        // The one-element array holds every option's text, each followed by a newline, for example
        // two options give "A\nB\n".
        return new String[] {shown};
    }

    private QMAttendee ann() {
        // Reads a-ann through the attendees DAO; the waits call this anew on each poll so they see
        // later changes.
        return ((QMQuickEventBase) event).getQuickEventComponent().getAttendeesComponent().getQPAttendeeDAO().init("a-ann");
    }

    private static String serverAnn() throws Exception {
        // Cuts the server table at the first "a-bob"; if that id were missing, indexOf gives -1
        // and substring throws.
        String rows = new String(Files.readAllBytes(AppHost.data.toPath().resolve("apps/" + APP_ID + "/tables/Attendees.json")), StandardCharsets.UTF_8);
        return rows.substring(0, rows.indexOf("a-bob"));
    }

    private static boolean hasColor(Bitmap b, int color) {
        // Scans column by column and stops at the first pixel that equals the colour exactly, so
        // any blended colour does not count.
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == color) return true;
        return false;
    }

    /** The object at the end of this chain of fields. */
    private static Object field(Object from, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            Class<?> c = from.getClass();
            while (!java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) c = c.getSuperclass();
            Field f = c.getDeclaredField(name);
            // setAccessible lets private fields be read.
            f.setAccessible(true);
            from = f.get(from);
        }
        return from;
    }
}
