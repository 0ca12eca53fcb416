/*
 * Tests the screen that checks the SMS code, for the three ways a code reaches it: typed by hand,
 * read from an incoming SMS broadcast, and asked for again with resend. Each test signs a phone up
 * on the backend, sets Config.phoneNumber, and builds a fully set-up VerifyActivity. It then
 * checks the result through the backend's last code for the phone, the latest toast, the activity
 * the screen starts and the values stored in YDatabase. The sms helper builds the raw broadcast a
 * phone would receive, so the screen's own SMS receiver is exercised.
 */
package ir.torrafen.itaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import ir.torrafen.itaxi.activity.MapsActivity;
import ir.torrafen.itaxi.activity.RegisterActivity;
import ir.torrafen.itaxi.activity.VerifyActivity;
import ir.torrafen.itaxi.util.Config;
import ir.yooneskh.yutil.database.YDatabase;
import ir.yooneskh.yutil.database.YMemory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VerifyTest extends AppTest {

    @After
    public void clearRegisterFlag() {
        // Runs after every test, so whatever screens of one test stored under this key does not
        // carry into the next test.
        YMemory.remove("fromRegister");
    }

    /** Signs the passenger up on the backend and opens the verify screen for the number. */
    private static VerifyActivity verifyScreen(String phone) throws Exception {
        register(phone, "Nima", "Jafari");
        // Set before the activity is built because the screen shows this number, as the first test
        // checks against txtPhoneNumber.
        Config.phoneNumber = phone;
        return Robolectric.buildActivity(VerifyActivity.class).setup().get();
    }

    private static void submit(VerifyActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.verifyCode)).setText(code);
        LoginTest.tap(verify, R.id.verifyCodeButton);
    }

    private static void assertSignedIn(VerifyActivity verify) {
        // Sign-in means the verify screen started MapsActivity and stored the session; the ""
        // defaults make a missing key fail the comparison instead of passing as null.
        assertEquals(MapsActivity.class.getName(), awaitStarted(verify).getComponent().getClassName());
        assertEquals(Config.token, YDatabase.get("_token", ""));
        assertEquals("Passenger", YDatabase.get("_userType", ""));
        assertEquals("Nima", YDatabase.get("_fname", ""));
        assertEquals("Jafari", YDatabase.get("_lname", ""));
    }

    @Test
    public void typedCodeSignsInAndWrongCodeIsRefused() throws Exception {
        VerifyActivity verify = verifyScreen("09399000011");
        assertEquals("09399000011", ((TextView) verify.findViewById(R.id.txtPhoneNumber)).getText().toString());
        // The backend draws codes from 100000 to 999999, so this six-digit code is always wrong;
        // the same screen must then still accept the real code below.
        submit(verify, "000000");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "کد عبور وارد شده صحیح نمی باشد".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        submit(verify, backend.lastCode("09399000011"));
        assertSignedIn(verify);
    }

    @Test
    public void smsFromBoundSenderSignsInOnTheOpenScreenOnly() throws Exception {
        // A screen taken through destroy before the live one is built; its code field must stay
        // empty after the SMS, so a destroyed screen does not react to the broadcast.
        VerifyActivity closed = Robolectric.buildActivity(VerifyActivity.class).setup().pause().stop().destroy().get();
        VerifyActivity verify = verifyScreen("09399000012");
        // Same sender and text prefix the backend prints when it sends a code, with the current
        // code appended.
        RuntimeEnvironment.getApplication().sendBroadcast(sms("+98", "کد ورود شما به آی تاکسی: " + backend.lastCode("09399000012")));
        // Moves the main looper clock 500 ms ahead so the receiver, and any delayed work it posts
        // within that time, has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSignedIn(verify);
        assertEquals("", ((EditText) closed.findViewById(R.id.verifyCode)).getText().toString());
    }

    @Test
    public void resendAsksForNewCode() throws Exception {
        // after login: user/login again
        final VerifyActivity verify = verifyScreen("09399000013");
        // The code before resend; a new one drawn by the backend is what proves the resend reached
        // it.
        final String first = backend.lastCode("09399000013");
        LoginTest.tap(verify, R.id.resendCodeButton);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !first.equals(backend.lastCode("09399000013"));
            }
        });

        // after RegisterActivity: user/register again with its names, not those an earlier
        // sign-in of the process left
        Config.fname = "Sara";
        Config.lname = "Karimi";
        Config.phoneNumber = "09399000014";
        // Config now holds other names and another number; the resend below must send the names
        // typed in the form, because the account is still unverified and the backend would take
        // any names sent and assertSignedIn expects Nima Jafari.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.fname)).setText("Nima");
        ((EditText) register.findViewById(R.id.lname)).setText("Jafari");
        LoginTest.tap(register, R.id.submit);
        // Only waits for RegisterActivity to start the next screen; the verify screen is then
        // built directly.
        awaitStarted(register);
        final VerifyActivity second = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        final String sent = backend.lastCode("09399000014");
        LoginTest.tap(second, R.id.resendCodeButton);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !sent.equals(backend.lastCode("09399000014"));
            }
        });
        submit(second, backend.lastCode("09399000014"));
        assertSignedIn(second);

        // after a user switch on the login screen: user/login again, whatever Register stored, so
        // the account keeps its names; user/register leaves a verified account's names alone too
        register("09399000015", "Reza", "Ahmadi");
        awaitStarted(LoginTest.typeNumber("09399000015"));
        final VerifyActivity third = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        final String asked = backend.lastCode("09399000015");
        LoginTest.tap(third, R.id.resendCodeButton);
        await(() -> !asked.equals(backend.lastCode("09399000015")));
        assertEquals("Reza Ahmadi", backend.account("09399000015").name());
        // 09399000014 now holds a session, so the backend's register leaves its names alone and it
        // stays Nima Jafari.
        register("09399000014", "Reza", "Ahmadi");
        assertEquals("Nima Jafari", backend.account("09399000014").name());
    }

    /** An SMS_RECEIVED broadcast holding one GSM SMS-DELIVER PDU (UCS-2 text) from the sender. */
    private static Intent sms(String sender, String text) {
        // Drops the leading "+", so "+98" gives the digits "98".
        String digits = sender.substring(1);
        // Addresses are packed two digits per byte, so an odd count is padded with an F nibble;
        // "98" is even and needs none.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: 2 for "98".
        pdu.write(digits.length());
        pdu.write(0x91); // international number
        for (int i = 0; i < padded.length(); i += 2) {
            // Each byte holds its digit pair swapped: for "98" the string "8"+"9" is parsed as
            // hex, giving 0x89.
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2
        // Fixed seven-byte timestamp field that the layout requires between the coding byte and
        // the body.
        byte[] timestamp = {0x52, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length of a UCS-2 body is its byte count; write(int) keeps only the low eight bits,
        // so this holds for short texts such as the code message.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // getMessagesFromIntent reads the "pdus" array and the "format" extra, so the receiver
        // decodes this as a 3GPP message.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }
}
