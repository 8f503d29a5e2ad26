package com.welrera;

import android.widget.EditText;

import com.welrera.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private Login login(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.contact)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_register).performClick();
        Host.settle();
        return login;
    }

    @Test
    public void rightPasswordOpensMainActivity() throws Exception {
        Login login = login("9876543210", "Gold2024");
        assertTrue(new SessionManager(login).isLoggedIn());
        assertEquals(MainActivity.class, Host.next(login).getClass());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() throws Exception {
        Login login = login("9876543210", "nope");
        assertTrue(Host.text(login), Host.text(login).contains("Invalid mobile number or password"));
        assertNull(Host.next(login));
    }

    @Test
    public void shortMobileIsRefusedBeforeTheCall() throws Exception {
        Login login = login("98765", "Gold2024");
        assertTrue(Host.text(login).contains("Please Enter valid Mobile Number"));
    }
}
