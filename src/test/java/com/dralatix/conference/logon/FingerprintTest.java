/*
 * Exercises fingerprint logon under Robolectric: setUp registers an in-memory "AndroidKeyStore"
 * JCA provider and fakes a sensor with one enrolled finger, so the app's key generation,
 * encryption and biometric prompt run in the JVM. load edits evt-alpha's configuration, installs
 * it against a fresh local server and caches the event, its user manager and logon component for
 * the test. Each test logs Ann in, answers the fingerprint screen with Accept and touchSensor,
 * then checks the opt-in flag, the stored encrypted token, the keys created and the RPCs the
 * server received. tearDown stops the server and removes the provider so the next test can
 * register it again.
 */
package com.dralatix.conference.logon;

import static com.dralatix.start.AppHost.await;
import static com.dralatix.start.AppHost.click;
import static com.dralatix.start.AppHost.nextStarted;
import static com.dralatix.start.AppHost.received;
import static com.dralatix.start.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragmentActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Fingerprint logon (and the fingerprint switch of the container's settings) against the stand-in server, on a
 * phone with a fingerprint sensor and one enrolled finger (Robolectric's ShadowFingerprintManager; its
 * ShadowBiometricPrompt takes the finger) and the Android Keystore stood in by {@link KeystoreStandIn}.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private static final String APP_ID = "evt-alpha";

    /**
     * The app, event, user manager and logon component are filled by setUp and load and shared by
     * a test's steps; the third test uses only app.
     */
    private QMApplication app;
    private QMQuickEvent event;
    private QMUserManager user;
    private QMLogonComponent logon;

    /**
     * Stands in for the device's Android Keystore: the JCA provider "AndroidKeyStore" whose AES KeyGenerator takes a
     * KeyGenParameterSpec and keeps the key it makes under the spec's alias, where its KeyStore (load(null)) finds it.
     * The keys are plain software AES keys held in memory for the test.
     */
    public static final class KeystoreStandIn extends Provider {
        /**
         * One map shared by every Generator and Store instance, which is how a key made by the
         * KeyGenerator is found later through the KeyStore; it is static, so setUp clears it per
         * test.
         */
        static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

        KeystoreStandIn() {
            super("AndroidKeyStore", "1.0", "test stand-in for the Android Keystore");
            // newInstance is overridden to construct the nested classes directly instead of by
            // class name.
            putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Store();
                }
            });
            putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Generator();
                }
            });
        }

        static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // Only a KeyGenParameterSpec is accepted; any other spec fails with a
                // ClassCastException. engineGenerateKey needs this call first, since KEYS, a
                // ConcurrentHashMap, takes no null alias.
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(SecureRandom random) {
                throw new IllegalStateException("a KeyGenParameterSpec is needed");
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
                throw new IllegalStateException("a KeyGenParameterSpec is needed");
            }

            @Override
            protected SecretKey engineGenerateKey() {
                try {
                    // The key itself comes from SunJCE as a 256-bit AES key; it is stored under
                    // the alias before being returned, so the same key object is what Store hands
                    // back.
                    KeyGenerator software = KeyGenerator.getInstance("AES", "SunJCE");
                    software.init(256);
                    SecretKey key = software.generateKey();
                    KEYS.put(alias, key);
                    return key;
                } catch (Exception e) {
                    // Any provider or algorithm failure surfaces as an unchecked exception,
                    // failing the key generation call in the app.
                    throw new IllegalStateException(e);
                }
            }
        }

        /**
         * Holds key entries only: certificate lookups return null, and store and load do nothing,
         * so load(null) succeeds and the entries simply persist in KEYS.
         */
        static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            /**
             * The password and certificate chain are ignored; the key is stored under the alias,
             * replacing any key already there.
             */
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }

    @Before
    public void setUp() throws Exception {
        KeystoreStandIn.KEYS.clear();
        // Security.addProvider refuses a second provider of the same name, which is why tearDown
        // removes it by name after every test.
        Security.addProvider(new KeystoreStandIn());
        app = (QMApplication) RuntimeEnvironment.getApplication();
        // The sensor reports hardware present with one enrolled fingerprint, and the package
        // manager reports the fingerprint feature, so the app offers fingerprint logon.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
    }

    @After
    public void tearDown() {
        EventServer.stop();
        Security.removeProvider("AndroidKeyStore");
    }

    /** Starts the server, edits evt-alpha's application.xml so, installs the event. */
    private void load(java.util.function.UnaryOperator<String> edit) throws Exception {
        int port = AppHost.startServer();
        File xml = new File(AppHost.data, "apps/" + APP_ID + "/application.xml");
        // The edit receives the whole application.xml text and its result replaces the file before
        // install.
        Files.writeString(xml.toPath(), edit.apply(Files.readString(xml.toPath())));
        event = AppHost.installEvent(APP_ID, port);
        user = event.getQMUserManager();
        logon = user.getLogOnComponent();
    }

    /** The system fingerprint prompt, once shown, takes the enrolled finger. */
    private static void touchSensor() {
        // Waits until a biometric prompt has been shown, then reports a successful authentication
        // for its current session.
        await("fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null, java.time.Duration.ofMillis(100));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    }

    /**
     * Ann's first login with her password offers fingerprint logon; Accept and her finger turn it on,
     * with her username and the server's password token kept under the keystore key. Logged out, the logon screen
     * asks for her finger by itself and logs her in with the stored token (loginWithEncryptedPassword).
     */
    @Test
    public void optInAtFirstLoginThenLogInWithFinger() throws Exception {
        // The identity edit installs evt-alpha as configured.
        load(xml -> xml);
        Activity logonScreen = start(user.getLogOnView());
        // A password login on a device with a sensor starts the fingerprint offer screen next.
        AppHost.typeAnnAndLogIn(logonScreen, event);
        Intent offer = nextStarted(logonScreen);
        assertEquals(FingerprintDetailsFragmentActivity.class.getName(), offer.getComponent().getClassName());
        // The token is stored as soon as the password login succeeds, before Ann has accepted
        // anything.
        await("password token stored", () -> !logon.getFingerprintEncryptedP4ssw0rd(app).isEmpty());
        // The server was asked to encrypt the masked password for attendee a-ann; its reply is the
        // token kept on the device.
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"method\":\"encryptPassword\",\"params\":[\"***\",\"a-ann\"]"));
        assertEquals("ann@alpha.test", logon.getFingerprintUserName(app));
        // The encrypted entry is kept under SP_BIOMETRIC_LOGIN_ID plus "_" plus the event's uuid
        // in the event's persistence preferences.
        String stored = event.getPersistenceSharedPreferences(app).getStringSharedPreferences(
                QMLogonComponent.SP_BIOMETRIC_LOGIN_ID + "_" + event.getAppUuid(), "");
        // The stored value opens with "[" and never contains the email in plain text.
        assertTrue(stored, stored.startsWith("[") && !stored.contains("ann@alpha.test")); // [iv, ciphertext]
        // Encrypting created a key under the alias "dralatix" through KeystoreStandIn's generator.
        assertTrue(KeystoreStandIn.KEYS.containsKey("dralatix"));
        // Storing the token alone does not opt Ann in; that waits for Accept and the finger.
        assertFalse(logon.isFingerprintOptin(app));

        Activity page = start(offer);
        click(page, event.getLocaler().getString(L.BUTTON_ACCEPT));
        touchSensor();
        await("opted in", () -> logon.isFingerprintOptin(app));

        // The array lets the callback set a value from the lambda; it stays null until the logout
        // answers.
        Boolean[] out = new Boolean[1];
        logon.logOutRPC(page, (ok, e) -> out[0] = ok);
        await("logged out", () -> out[0] != null && !user.getUserLoggedIn());
        // Once opted in and logged out, the logon screen shows the prompt without any click.
        Activity again = start(user.getLogOnView());
        touchSensor();
        await("logged in by finger", () -> user.getUserLoggedIn(), java.time.Duration.ofMillis(100)); // submitted 200 ms later
        assertEquals("a-ann", user.getUserAttendeeId());
        assertTrue(received(APP_ID), received(APP_ID).contains("{\"method\":\"loginWithEncryptedPassword\",\"params\":[\"ann@alpha.test\",\"***\""));
        // The logon screen closes after the fingerprint login succeeds.
        await("logon screen finished", again::isFinishing);
    }

    /**
     * On her profile Ann switches fingerprint logon on; Save opens the fingerprint screen, Accept and her
     * finger confirm it, then the profile is saved and the opt-in kept. Switching it off is saved at once.
     */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void switchFingerprintLogonOnAndOffInProfile() throws Exception {
        // Adds a visible Settings component, the profile page, to evt-alpha before install.
        load(xml -> xml.replace("</components>",
                "<component id=\"41\" name=\"Settings\" key=\"settings\" version=\"1.0\" title=\"My Profile\" visible=\"true\"/></components>"));
        Boolean[] done = new Boolean[1];
        // Logs Ann on directly through the component rather than through the logon screen.
        logon.logOn(app, (ok, e) -> done[0] = ok, "ann@alpha.test", "ann-pass", true, null);
        await("Ann logged on", () -> done[0] != null);
        assertTrue(done[0]);
        Activity profile = start(event.getQMComponentsByKey().get("settings").getMainViewIntent(app));
        String toggle = event.getLocaler().getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN);
        click(profile, toggle);
        // Saving with the switch turned on opens the fingerprint screen instead of sending the
        // profile.
        shadowOf(profile).clickMenuItem(com.dralatix.conference13.R.id.save);
        Intent ask = nextStarted(profile);
        assertEquals(FingerprintDetailsFragmentActivity.class.getName(), ask.getComponent().getClassName());
        // No updateAttendeeProfile call has been made yet; the profile is held until the finger
        // confirms.
        assertFalse(received(APP_ID).contains("\"method\":\"updateAttendeeProfile\""));
        Activity page = start(ask);
        click(page, event.getLocaler().getString(L.BUTTON_ACCEPT));
        touchSensor();
        // Accept and the finger release the held save, so the profile update reaches the server.
        await("profile saved", () -> received(APP_ID).contains("\"method\":\"updateAttendeeProfile\""));
        await("opted in", () -> logon.isFingerprintOptin(app));

        click(profile, toggle);
        // Switching off and saving skips the fingerprint screen and clears the opt-in directly.
        shadowOf(profile).clickMenuItem(com.dralatix.conference13.R.id.save);
        await("opted out", () -> !logon.isFingerprintOptin(app));
        // Counts the marker by splitting the server log on it: two occurrences leave three parts,
        // so 3 - 1 = 2, one save for on and one for off.
        assertEquals(2, received(APP_ID).split("\"method\":\"updateAttendeeProfile\"", -1).length - 1);
    }

    /**
     * With container login configured, the container's Settings tab has the fingerprint switch; switched on,
     * it asks the fingerprint screen, whose Accept and finger turn fingerprint logon on; switched again, it is off.
     */
    @Test
    public void switchFingerprintLogonInContainerSettings() throws Exception {
        // Clears the start-up flow's static state by reflection, as in ContainerLogonTest.
        java.lang.reflect.Field states = com.dralatix.conference.start.AppStartupFlowActivity.class.getDeclaredField("states");
        states.setAccessible(true);
        states.set(null, null); // as in a new process
        AppHost.startServer();
        File xml = new File(app.getFilesDir().getParentFile(), "events/Default/application.xml");
        // Turns on container-level login in the default container's configuration.
        Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replace("<components/>", "<components><component id='10' name='Logon'"
                + " key='logon' version='1.0' title='Log In' visible='false' logonType='Container Level' allowSelfSignUp='false'/></components>"));
        // Running the initial load activity sets up the container event that is read next.
        nextStarted(org.robolectric.Robolectric.buildActivity(com.dralatix.conference.ApplicationInitialLoadActivity.class).setup().get());
        QMQuickEvent container = app.getAppComponent().getMultiEventManager().getContainerQuickEvent();
        // Selects en_US for the container so its localized labels are what the clicks below look
        // for.
        app.getAppComponent().getMultiEventManager().getQMLocaleManager(container.getAppId()).setSelectedLocale("en_US");
        new com.dralatix.utility.QMSPManagerImpl(app).putBooleanSharedPreferences(null, "applicationHasShownEnterpriseLocale", true);
        // Opens the container component's main view directly as the container home.
        Activity home = start(container.getQMComponentsByName().get(com.dralatix.core.conference.container.QMContainerComponent.getComponentName())
                .getMainViewIntent(app));
        click(home, container.getLocaler().getString(L.LABEL_SETTINGS));
        // The opt-in checked is the container user manager's logon component, not an event's.
        QMLogonComponent containerLogon = container.getQMContainerUserManager().getLogOnComponent();
        String toggle = container.getLocaler().getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN);
        // In the container's settings the switch asks for the fingerprint screen straight away,
        // with no Save step.
        click(home, toggle);
        Intent ask = nextStarted(home);
        assertEquals(FingerprintDetailsFragmentActivity.class.getName(), ask.getComponent().getClassName());
        Activity page = start(ask);
        click(page, container.getLocaler().getString(L.BUTTON_ACCEPT));
        touchSensor();
        await("opted in", () -> containerLogon.isFingerprintOptin(app));

        // Switching it back turns fingerprint logon off without the fingerprint screen.
        click(home, toggle);
        await("opted out", () -> !containerLogon.isFingerprintOptin(app));
    }
}
