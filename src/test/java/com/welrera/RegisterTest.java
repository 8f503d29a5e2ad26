/*
 * Walks sign-up: Register sends name, mobile and city to the stub service, which adds a client row
 * and an OTP, and OTPActivity checks that code and logs in. The helpers fill a screen, click its
 * button and settle, then the tests read the stub's clients.tsv and the preferences to see what
 * each step stored. Other cases cover field checks in order, an already registered mobile, the
 * expiry alert, a wrong OTP, failed calls, resending and editing the number.
 */
package com.welrera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welrera.utils.Constants;
import com.welrera.utils.PreferenceUtils;
import com.welrera.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private PreferenceUtils prefs;

    @Before
    public void setUp() throws Exception {
        Host.start();
        prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills the three fields, clicks register, settles and returns all shown text, so messages and
     * errors can be matched.
     */
    private static String send(Register screen, String name, String mobile, String city) {
        ((EditText) screen.findViewById(R.id.name)).setText(name);
        ((EditText) screen.findViewById(R.id.contact)).setText(mobile);
        ((EditText) screen.findViewById(R.id.city)).setText(city);
        screen.findViewById(R.id.btn_register).performClick();
        Host.settle();
        return Host.text(screen);
    }

    /**
     * Split with limit -1 keeps empty trailing fields, so indexes such as 5 for Password and 6 for
     * Otp stay valid even when a column is empty.
     */
    private static String[] client(int line) throws Exception {
        return Files.readAllLines(Host.data.resolve("clients.tsv")).get(line).split("\t", -1);
    }

    /**
     * Writes a pending client with OTP 1234, no password and the given days left, and sets the
     * mobile and KEY_IS_FIRST as a finished registration would.
     */
    private OTPActivity otp(int daysLeft) throws Exception {
        Host.write("clients.tsv", Host.CLIENTS,
                "4\tAsha\t9123456789\t\tPune\t\t1234\tm\t" + LocalDate.now().plusDays(daysLeft));
        prefs.setPrefrences(Constants.KEY_MOBILNO, "9123456789");
        prefs.setPrefrences(Constants.KEY_IS_FIRST, false);
        return Robolectric.buildActivity(OTPActivity.class).setup().get();
    }

    private static String enter(OTPActivity screen, String code) {
        ((EditText) ((ViewGroup) screen.findViewById(R.id.pinview)).getChildAt(0)).setText(code);
        screen.findViewById(R.id.btn_register).performClick();
        Host.settle();
        return Host.text(screen);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerFromLoginOpensOtpWithTheMessage() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.regnewaccount).performClick();
        Register register = Host.next(login);
        send(register, "Asha", "9123456789", "Pune");
        // Row 1 is the first row after the header, the one the service added; its id and OTP must
        // match the stored preferences.
        String[] row = client(1);
        assertEquals(row[0], prefs.getPrefrence(Constants.KEY_CLINTID, ""));
        assertEquals(row[6], prefs.getPrefrence(Constants.KEY_OTP, ""));
        assertEquals("9123456789", prefs.getPrefrence(Constants.KEY_MOBILNO, ""));
        assertFalse(prefs.getPrefrence(Constants.KEY_IS_FIRST, true));
        OTPActivity otp = Host.next(register);
        assertTrue(Host.text(otp).contains("OTP has been sent to 9123456789"));
        // The blurred Register screen stays visible behind OTP, under a 65-alpha black tint.
        BitmapDrawable behind = (BitmapDrawable) otp.getWindow().getDecorView().getBackground();
        Bitmap seen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        behind.setBounds(0, 0, 40, 40);
        behind.draw(new Canvas(seen));
        Bitmap blurred = behind.getBitmap();
        // The OTP window's background is the drawn bitmap. The tint must leave each pixel opaque
        // and scale the picture's green by 190/255, since 255 - 65 = 190: a green of 200 should
        // draw near 149, within 3.
        int picture = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2), px = seen.getPixel(20, 20);
        assertEquals(255, Color.alpha(px));
        assertEquals(Color.green(picture) * 190 / 255f, Color.green(px), 3);
    }

    @Test
    public void nameMobileAndCityAreCheckedInOrder() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        String text = send(register, "", "", "");
        // Checks stop at the first failing field: an empty name shows no mobile message, and a
        // short mobile shows no city message.
        assertTrue(text.contains("Please Enter Your Name") && !text.contains("Mobile"));
        text = send(register, "Asha", "912345678", "");
        assertTrue(text.contains("Please Enter Valid Mobile Number") && !text.contains("City"));
        assertTrue(send(register, "Asha", "9123456789", "").contains("Please Enter City"));
        // Only the header line remains, so no refused attempt reached the service.
        assertEquals(1, Files.readAllLines(Host.data.resolve("clients.tsv")).size());
    }

    @Test
    public void registeredMobileShowsTheServiceMessage() throws Exception {
        Host.client(30);
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        assertTrue(send(register, "Ravi", "9876543210", "Mumbai").contains("Mobile number already registered"));
        // KEY_IS_FIRST stays true and no screen opens when the service refuses the mobile.
        assertTrue(prefs.getPrefrence(Constants.KEY_IS_FIRST, true));
        assertNull(Host.started(register));
    }

    @Test
    public void rightOtpWithThreeDaysLeftLogsIn() throws Exception {
        OTPActivity screen = otp(3);
        enter(screen, "1234");
        // After the right OTP, the password the service put in column 5 is stored under
        // Constants.PASS.
        assertEquals(client(1)[5], prefs.getPrefrence(Constants.PASS, ""));
        assertTrue(prefs.getPrefrence(Constants.KEY_IS_FIRST, false));
        assertTrue(new SessionManager(screen).isLoggedIn());
        assertEquals(MainActivity.class.getName(), Host.started(screen));
    }

    @Test
    public void twoDaysLeftGivesTheExpiryAlertAndNoSession() throws Exception {
        OTPActivity screen = otp(2);
        enter(screen, "1234");
        String alert = Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The alert names the 2 days left exactly once, and no session is created.
        assertTrue(alert, alert.startsWith("Welrera\nYour account expires in 2 days\n"));
        assertEquals(alert.indexOf("expires"), alert.lastIndexOf("expires"));
        assertFalse(new SessionManager(screen).isLoggedIn());
        assertNull(Host.started(screen));
    }

    @Test
    public void emptyOrWrongOtpIsRefused() throws Exception {
        OTPActivity screen = otp(30);
        String text = enter(screen, "");
        // An empty code is refused locally, before any call could report it invalid.
        assertTrue(text.contains("Please Enter OTP") && !text.contains("Invalid"));
        assertTrue(enter(screen, "9999").contains("Invalid OTP"));
        assertFalse(new SessionManager(screen).isLoggedIn());
        assertNull(Host.started(screen));
    }

    @Test
    public void failedCallsSaySoAndStopTheSpinner() throws Exception {
        OTPActivity screen = otp(30);
        // The OTP screen is built while the service is up; Register and the OTP check then both
        // run against the dead port.
        Host.down();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        assertTrue(send(register, "Asha", "9123456789", "Pune").contains("something went wrong"));
        assertEquals(View.GONE, register.findViewById(R.id.avi).getVisibility());
        assertTrue(enter(screen, "1234").contains("something went wrong"));
        assertEquals(View.GONE, screen.findViewById(R.id.avi).getVisibility());
        // A right OTP whose login call then fails.
        screen = otp(30);
        // The service is up for the OTP check; one round of tasks and looper delivers its reply
        // and queues the login call, and the service goes down before settle runs that call.
        Constants.URL = Host.service.url();
        ((EditText) ((ViewGroup) screen.findViewById(R.id.pinview)).getChildAt(0)).setText("1234");
        screen.findViewById(R.id.btn_register).performClick();
        Host.tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        Host.down();
        Host.settle();
        assertTrue(Host.text(screen).contains("something went wrong"));
        assertFalse(new SessionManager(screen).isLoggedIn());
    }

    @Test
    public void resendToastsTheReplyAndEditNumberOpensRegister() throws Exception {
        OTPActivity screen = otp(30);
        screen.findViewById(R.id.Resend_Otp).performClick();
        Host.settle();
        assertEquals("OTP has been resent to 9123456789", ShadowToast.getTextOfLatestToast());
        // A mobile with no client row makes the resend fail, which is toasted with the generic
        // message.
        prefs.setPrefrences(Constants.KEY_MOBILNO, "9000000000");
        screen.findViewById(R.id.Resend_Otp).performClick();
        Host.settle();
        assertEquals("something went wrong", ShadowToast.getTextOfLatestToast());
        // Edit number returns to Register.
        screen.findViewById(R.id.Edit_number).performClick();
        assertEquals(Register.class.getName(), Host.started(screen));
    }
}
