/*
 * Drives the Login screen against the stub service that Host.start brings up fresh for each test,
 * with one stub client whose account has 30 days left. Each login helper call builds a new Login
 * activity, fills the checkbox and fields, clicks the button and settles, so assertions see the
 * finished reply. The tests cover the session flag, the remembered fields, the dial intent, and
 * the message shown for a wrong password, an expired account, a failed call and input refused
 * before any call.
 */
package com.welrera;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welrera.utils.PreferenceUtils;
import com.welrera.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.client(30);
    }

    /**
     * Shorthand for a login with remember-me left unchecked.
     */
    private Login login(String mobile, String password) {
        return login(mobile, password, false);
    }

    private Login login(String mobile, String password, boolean remember) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(remember);
        ((EditText) login.findViewById(R.id.contact)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The click only queues the call; Host.settle runs the queued task and the main looper so
        // the reply has been handled before the caller asserts.
        login.findViewById(R.id.btn_register).performClick();
        Host.settle();
        return login;
    }

    @Test
    public void rightPasswordOpensMainActivity() throws Exception {
        Login login = login("9876543210", "Gold2024");
        assertTrue(new SessionManager(login).isLoggedIn());
        // With remember-me unchecked the s_userid preference stays empty; the next test covers the
        // checked case.
        assertEquals("", new PreferenceUtils(login).getPrefrence("s_userid", ""));
        assertEquals(MainActivity.class, Host.next(login).getClass());
    }

    @Test
    public void rememberMeKeepsTheFieldsForTheNextLogin() {
        login("9876543210", "Gold2024", true);
        // A second, fresh Login must read the stored fields back when it is created, which shows
        // they outlived the first activity.
        Login next = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("9876543210", ((EditText) next.findViewById(R.id.contact)).getText().toString());
        assertEquals("Gold2024", ((EditText) next.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void callUsDialsMobileNo1() {
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setPrefrences("MobileNo1", "9800000001");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.callon).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000001", dial.getDataString());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() throws Exception {
        Login login = login("9876543210", "nope");
        assertTrue(Host.text(login), Host.text(login).contains("Invalid mobile number or password"));
        assertNull(Host.next(login));
    }

    @Test
    public void expiredAccountIsRefusedWithTheServiceMessage() throws Exception {
        // Rewrites the stub client so its expiry date is yesterday, and the service refuses the
        // login.
        Host.client(-1);
        Login login = login("9876543210", "Gold2024");
        assertTrue(Host.text(login), Host.text(login).contains("Your account has expired"));
        assertFalse(new SessionManager(login).isLoggedIn());
        assertNull(Host.next(login));
    }

    @Test
    public void failedCallSaysSo() throws Exception {
        // Points the app at loopback port 1, where nothing listens, so the call fails and only the
        // generic error can appear.
        Host.down();
        Login login = login("9876543210", "Gold2024");
        assertTrue(Host.text(login), Host.text(login).contains("something went wrong"));
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void shortMobileOrEmptyPasswordIsRefusedBeforeTheCall() throws Exception {
        // Nine digits fail the mobile check; the second login uses a valid number with an empty
        // password to reach the password check.
        Login login = login("987654321", "Gold2024");
        assertTrue(Host.text(login).contains("Please Enter valid Mobile Number"));
        assertTrue(Host.text(login("9876543210", "")).contains("Please Enter New Password"));
        assertFalse(new SessionManager(login).isLoggedIn());
    }
}
