/*
 * Robolectric tests of the forgot-password screen against Host's stub service. They cover reaching
 * it from Login, refusing a malformed email, showing the service's reply for an unknown email, and
 * reporting a failed call. send types an email, clicks the view holding the avi indicator, lets
 * Host settle and returns the screen's text.
 */
package com.welrera;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static String send(ForgotPassword screen, String email) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((View) screen.findViewById(R.id.avi).getParent()).performClick();
        Host.settle();
        return Host.text(screen);
    }

    @Test
    public void knownEmailFromLoginShowsTheMessage() throws Exception {
        // A client row whose email the request below will match.
        Host.write("clients.tsv", Host.CLIENTS,
                "4\tAsha\t9123456789\tasha@example.com\tPune\tSecret1\t\tm\t2099-12-31");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.forget).performClick();
        // Host.next returns the screen that Login started from its forget link.
        String text = send(Host.<ForgotPassword>next(login), "asha@example.com");
        assertTrue(text, text.contains("Password has been sent to your email id"));
        // The screen shows the message without the reply's "ok~" text.
        assertFalse(text.contains("ok~"));
    }

    @Test
    public void invalidEmailIsRefusedUnknownShowsTheReplyAndAFailedCallSaysSo() {
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        String text = send(screen, "asha.example.com");
        assertTrue(text.contains("Please Enter your email id."));
        // No reply text appears, showing the malformed email never reached the service.
        assertFalse(text.contains("registered"));
        assertTrue(send(screen, "nobody@example.com").contains("Email id not registered"));
        // After Host.down the call fails, and the screen shows its own error message.
        Host.down();
        assertTrue(send(screen, "nobody@example.com").contains("something went wrong"));
    }
}
