/*
 * Drives the sign-in screens under Robolectric against the backend that AppTest starts. A number
 * typed on the intro screen leads to verification for a registered account and to registration
 * otherwise, with the number kept in Config.phoneNumber. A malformed number shows a toast and
 * starts nothing, and the terms link fires a browser intent. The register form creates the account
 * on the backend and then moves on to verification. Each screen is built, filled and tapped in
 * turn, and awaitStarted keeps running the looper until a network reply has started the next
 * activity.
 */
package ir.torrafen.itaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import ir.torrafen.itaxi.activity.IntroActivity;
import ir.torrafen.itaxi.activity.RegisterActivity;
import ir.torrafen.itaxi.activity.VerifyActivity;
import ir.torrafen.itaxi.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /** Types the number on the login screen, taps continue and returns the screen. */
    static IntroActivity typeNumber(String phone) {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((EditText) intro.findViewById(R.id.phoneNumber)).setText(phone);
        // The tap only idles the looper once, and the server's reply lands later from another
        // thread, so callers wait with awaitStarted instead of reading the outcome here.
        tap(intro, R.id.continueBtn);
        return intro;
    }

    /**
     * Clicks the view, then runs the main looper once so work posted by the click has run before
     * the caller asserts; it does not wait for network replies.
     */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void knownNumberGoesToVerify() throws Exception {
        register("09399000002", "Reza", "Ahmadi");
        // The code issued at registration; after the login tap it must differ, which shows the
        // intro screen asked the server for a new code.
        String before = backend.lastCode("09399000002");
        IntroActivity intro = typeNumber("09399000002");
        assertEquals(VerifyActivity.class.getName(), awaitStarted(intro).getComponent().getClassName());
        assertEquals("09399000002", Config.phoneNumber);
        assertNotEquals(before, backend.lastCode("09399000002"));
    }

    @Test
    public void unknownMalformedNumbersAndTerms() {
        IntroActivity intro = typeNumber("09399000003");
        assertEquals(RegisterActivity.class.getName(), awaitStarted(intro).getComponent().getClassName());
        assertEquals("09399000003", Config.phoneNumber);

        // Rejected without a reply to wait for, so both checks are made straight after the tap.
        intro = typeNumber("9399000003");
        assertEquals("شماره تلفن وارد شده معتبر نیست", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).getNextStartedActivity());

        tap(intro, R.id.termsAndConditions);
        Intent browser = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
    }

    @Test
    public void registerGoesToVerify() {
        // The register screen is opened directly, so the number the intro screen would have stored
        // is set here first.
        Config.phoneNumber = "09399000004";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.fname)).setText("Mina");
        ((EditText) register.findViewById(R.id.lname)).setText("Rostami");
        tap(register, R.id.submit);
        assertEquals(VerifyActivity.class.getName(), awaitStarted(register).getComponent().getClassName());
        // Read back from the backend's account, which shows that the form's fields reached the
        // server.
        assertEquals("Mina", backend.account("09399000004").firstName);
        assertEquals("Rostami", backend.account("09399000004").lastName);
    }
}
