/*
 * Exercises MainActivity and the screens that extend it: the first-launch session check, handling
 * of the session reply, drawer navigation, logout, the booking and contact blocks, the offline
 * bar, back navigation and notification routing. Host.start resets process state and the stub
 * service before each test. Tests that must skip first-launch work clear MainActivity.isLaunch
 * before building an activity. Navigation is observed through the intents the activity starts,
 * after advancing the main looper clock so delayed posts run and settling background tasks.
 */
package com.welrera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both fields use the Robolectric application, so preferences written here are the ones the
     * activities read.
     */
    Context app = RuntimeEnvironment.getApplication();
    PreferenceUtils prefs = new PreferenceUtils(app);

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Builds and sets up any activity through its full create/start/resume cycle, adding the
     * notification extra only when one is given.
     */
    private <T extends Activity> T open(Class<T> type, String notification) {
        Intent intent = new Intent(app, type);
        if (notification != null) intent.putExtra("notification", notification);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private MainActivity main() {
        // Clearing isLaunch keeps setup from doing the first-launch work that
        // firstLaunchOpensHomeAndRechecksTheSession tests, such as the session check and the jump
        // to Home.
        MainActivity.isLaunch = false;
        return open(MainActivity.class, null);
    }

    private Intent after(Activity a, long ms) {
        // Advances the main looper clock by ms so delayed posts fire, settles tasks, then returns
        // the next started intent or null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Host.settle();
        return shadowOf(a).getNextStartedActivity();
    }

    private Intent tap(MainActivity a, int position) {
        // Passes the position as both position and id; the 200 ms wait gives the delayed
        // navigation time to start its screen.
        a.navList_top.performItemClick(null, position, position);
        return after(a, 200);
    }

    static String yes() {
        // Reads the latest dialog's text before pressing the positive button, because the click
        // may dismiss it and take its views away.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String message = Host.text(d.getWindow().getDecorView());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        return message;
    }

    @Test
    public void firstLaunchOpensHomeAndRechecksTheSession() throws Exception {
        // The tables must exist first, since the session check stores symbol rows and
        // hasSymbol("1") is asserted below.
        MasterDatabase.createAllTables();
        Host.client(30);
        new SessionManager(app).createLoginSession("9876543210", "Gold2024");
        MainActivity main = open(MainActivity.class, null);
        Host.settle();
        // The session reply is stored under Constants.DAYS; only its leading fields are fixed, so
        // only the prefix is compared.
        assertTrue(prefs.getPrefrence(Constants.DAYS, "").startsWith("true~1~"));
        assertTrue(MasterDatabase.hasSymbol("1"));
        assertEquals(Home.class, Host.next(main).getClass());
        // Host.next consumed the Home intent, so a null here shows no second screen was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void expiredSessionLogsOutWithTheServiceText() throws Exception {
        // DAYS is preset so the test can see the expired-session path clear it.
        prefs.setPrefrences(Constants.DAYS, "true~1~9~x");
        Host.client(-1);
        new SessionManager(app).createLoginSession("9876543210", "Gold2024");
        MainActivity main = open(MainActivity.class, null);
        Host.settle();
        assertFalse(new SessionManager(app).isLoggedIn());
        assertEquals("", prefs.getPrefrence(Constants.DAYS, ""));
        Login login = Host.next(main);
        assertTrue(Host.text(login).contains("Your account has expired"));
    }

    @Test
    public void onPostStoresTrueRawShowsOtherTextIgnoresNull() {
        new SessionManager(app).createLoginSession("9876543210", "Gold2024");
        MainActivity main = main();
        // A reply starting with True is stored as it is; null is ignored; any other text is shown
        // on screen while the session and the stored value stay unchanged, and no screen opens.
        main.onPost("True~1~9~Expires In 9 Days");
        assertEquals("True~1~9~Expires In 9 Days", prefs.getPrefrence(Constants.DAYS, ""));
        main.onPost(null);
        main.onPost("Server busy");
        Host.settle();
        assertTrue(Host.text(main).contains("Server busy"));
        assertTrue(new SessionManager(app).isLoggedIn());
        assertEquals("True~1~9~Expires In 9 Days", prefs.getPrefrence(Constants.DAYS, ""));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndARepeatTapOnlyCloses() {
        MainActivity main = main();
        // Positions 1 to 5 open these screens in order; 6 is logout, 7 opens the store page, 8 a
        // chooser and 0 Home.
        Class<?>[] screens = {Liverate.class, Currency.class, Message.class, News.class, ContactUs.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), tap(main, i + 1).getComponent().getClassName());
        }
        Intent store = tap(main, 7);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.welrera", store.getDataString());
        assertEquals(Intent.ACTION_CHOOSER, tap(main, 8).getAction());
        assertEquals(Home.class.getName(), tap(main, 0).getComponent().getClassName());
        // Opens the drawer without animation so the check is immediate; position 0 was just
        // tapped, so tapping it again starts nothing and only closes the drawer.
        main.mDrawerLayout.openDrawer(main.drawar_layout, false);
        assertTrue(main.mDrawerLayout.isDrawerOpen(main.drawar_layout));
        assertNull(tap(main, 0));
        // The close animates, so the clock is advanced and computeScroll is called to finish the
        // drawer's scroll before checking it is shut.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.mDrawerLayout.computeScroll();
        Host.settle();
        assertFalse(main.mDrawerLayout.isDrawerOpen(main.drawar_layout));
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensLogin() {
        new SessionManager(app).createLoginSession("9876543210", "Gold2024");
        prefs.setPrefrences(Constants.DAYS, "true~1~9~x");
        MainActivity main = main();
        // Logout starts nothing at once and asks first; the negative button leaves the session in
        // place, and the second tap is answered yes.
        assertNull(tap(main, 6));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(new SessionManager(app).isLoggedIn());
        assertNull(tap(main, 6));
        assertTrue(yes().contains("Are you sure want to logout"));
        // Login opens only after a delay, which the 1100 ms advance covers; the session and DAYS
        // are cleared and MainActivity finishes.
        Intent login = after(main, 1100);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertFalse(new SessionManager(app).isLoggedIn());
        assertEquals("", prefs.getPrefrence(Constants.DAYS, ""));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bookingBlockShowsStoredDetailsAndDials() {
        prefs.setPrefrences("BookingNo1", "9800000003");
        prefs.setPrefrences("email", "booking@example.com");
        prefs.setPrefrences("marquee", "Welcome");
        MainActivity main = main();
        // BookingNo2 is never set, so its row stays hidden while the first number and the email
        // show.
        assertEquals(View.GONE, main.booking_number2.getVisibility());
        assertEquals("Booking\n9800000003\nbooking@example.com\n", Host.text(main.booking_layout));
        assertTrue(Host.text(main).contains("Welcome"));
        main.booking_number1.performClick();
        assertTrue(yes().contains("Do you want to call 9800000003?"));
        assertEquals("tel:9800000003", shadowOf(main).getNextStartedActivity().getDataString());
        prefs.setPrefrences("marquee", "");
        prefs.setPrefrences("BookingNo1", "");
        prefs.setPrefrences("email", "");
        // With the marquee, BookingNo1 and email emptied, a new MainActivity hides both the
        // booking block and the marquee.
        main = main();
        assertEquals(View.GONE, main.booking_layout.getVisibility());
        assertEquals(View.GONE, main.marquee_txt.getVisibility());
    }

    @Test
    public void offlineShowsTheNoInternetBar() {
        // A null active network plus a sticky connectivity broadcast lets the activity see the
        // offline state as soon as it is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivity main = main();
        Host.settle();
        assertTrue(Host.text(main).contains("Oops..No Internet connection!"));
        Message message = open(Message.class, null);
        Host.settle();
        // Each Message tab's progress bar must be hidden while offline.
        for (android.support.v4.app.Fragment tab : message.getSupportFragmentManager().getFragments()) {
            assertEquals(View.GONE, tab.getView().findViewById(R.id.progressBar2).getVisibility());
        }
    }

    @Test
    public void backOnASubScreenOpensHome() {
        MainActivity.isLaunch = false;
        for (Class<? extends MainActivity> type : new Class[]{Liverate.class, Currency.class, Message.class, News.class, ContactUs.class}) {
            MainActivity screen = open(type, null);
            // selectedPos is set to 3 before back so the reset to 0 is observable.
            MainActivity.selectedPos = 3;
            screen.onBackPressed();
            assertEquals(0, MainActivity.selectedPos);
            assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void notificationOpensNewsOrTheMessageTab() throws Exception {
        MainActivity.selectedPos = 4;
        // Notification 1 opens News; 2 to 4 open Message with TYPE n on page n - 2, so for example
        // 3 opens page 1.
        MainActivity main = open(MainActivity.class, "1");
        assertEquals(News.class.getName(), after(main, 200).getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        for (int n = 2; n <= 4; n++) {
            MainActivity.selectedPos = 3;
            main = open(MainActivity.class, "" + n);
            // The 200 ms advance lets the delayed start happen before Host.next picks up the
            // intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Message message = Host.next(main);
            assertEquals(n, message.getIntent().getIntExtra("TYPE", 0));
            assertEquals(n - 2, message.viewPager.getCurrentItem());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void contactUsShowsStoredDetailsAndDials() {
        prefs.setPrefrences("MobileNo1", "9800000001");
        prefs.setPrefrences("EmailId", "info@example.com");
        MainActivity.isLaunch = false;
        ContactUs contact = open(ContactUs.class, null);
        // MobileNo2 is never set, so the second number row stays hidden.
        assertEquals(View.GONE, contact.bn2.getVisibility());
        String text = Host.text(contact);
        assertTrue(text, text.contains("9800000001") && text.contains("info@example.com"));
        assertTrue(contact.about_us.getText().length() > 0);
        contact.bn1.performClick();
        assertTrue(yes().contains("Do you want to call 9800000001?"));
        assertEquals("tel:9800000001", shadowOf(contact).getNextStartedActivity().getDataString());
        prefs.setPrefrences("MobileNo1", "");
        prefs.setPrefrences("EmailId", "");
        // With MobileNo1 and EmailId emptied, a new ContactUs hides both their rows.
        contact = open(ContactUs.class, null);
        assertEquals(View.GONE, contact.contact_layout.getVisibility());
        assertEquals(View.GONE, contact.email_layout.getVisibility());
    }
}
