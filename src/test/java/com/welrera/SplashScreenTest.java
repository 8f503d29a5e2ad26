/*
 * Runs SplashScreen under Robolectric and checks where it sends the user in four cases. With no
 * session it opens Login, and with a session it opens MainActivity. With KEY_IS_FIRST set to false
 * it opens OTPActivity. When version.txt holds "2" it shows an update dialog, and offline it opens
 * Login after about two seconds. Each test first sets up Host, preferences or the connectivity
 * shadow, then builds the activity through splash().
 */
package com.welrera;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.welrera.database.MasterDatabase;
import com.welrera.utils.Constants;
import com.welrera.utils.PreferenceUtils;
import com.welrera.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state Host.start prepares.
        Host.start();
    }

    private static SplashScreen splash() {
        // setup() drives the activity through create, start and resume; Host.settle then lets the
        // work it queued finish before anything is asserted.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Host.settle();
        return splash;
    }

    @Test
    public void launchStoresContactsAndOpensLoginOrMainBySession() throws Exception {
        SplashScreen splash = splash();
        // Launching must have created the symbol_table table in MasterDatabase.
        Cursor c = MasterDatabase.mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE name = 'symbol_table'", null);
        assertEquals(1, c.getCount());
        c.close();
        // The first line of contact.tsv holds tab-separated keys and the second line their values;
        // each key must now be stored as a preference with the value at the same index.
        List<String> contact = Files.readAllLines(Host.data.resolve("contact.tsv"));
        String[] keys = contact.get(0).split("\t"), values = contact.get(1).split("\t");
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], new PreferenceUtils(splash).getPrefrence(keys[i], ""));
        }
        // No login session exists yet, so the splash goes to Login.
        assertEquals(Login.class.getName(), Host.started(splash));
        new SessionManager(splash).createLoginSession("9876543210", "Gold2024");
        // A second SplashScreen, built after the session is created, must pick MainActivity
        // instead.
        assertEquals(MainActivity.class.getName(), Host.started(splash()));
    }

    @Test
    public void pendingRegistrationOpensOtp() {
        // Set through the application context so the preference exists before the activity is
        // built.
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setPrefrences(Constants.KEY_IS_FIRST, false);
        assertEquals(OTPActivity.class.getName(), Host.started(splash()));
    }

    @Test
    public void newerVersionAsksForTheUpdate() throws Exception {
        Host.write("version.txt", "2");
        SplashScreen splash = splash();
        // Nothing may start while the update dialog is waiting for an answer.
        assertNull(Host.started(splash));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.text(d.getWindow().getDecorView()).contains("A new version is available"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("market://details?id=com.welrera", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineOpensLoginAfterTwoSeconds() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = splash();
        // 1900 ms is too early, and the further 100 ms reaches 2000 ms, so the delay falls in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(Host.started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.settle();
        assertEquals(Login.class.getName(), Host.started(splash));
    }
}
