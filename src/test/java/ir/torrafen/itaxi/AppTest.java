package ir.torrafen.itaxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.torrafen.itaxi.activity.MapsActivity;
import ir.torrafen.itaxi.activity.SplashActivity;
import ir.torrafen.itaxi.activity.TripRequestActivity;
import ir.torrafen.itaxi.service.FirebaseMessagingService;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Config;
import ir.yooneskh.yutil.database.YDatabase;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Shared set-up of the tests: one backend stand-in for the run with the app pointed at it, the
 * app's statics cleared between tests, and waits that run the main looper while the app talks to
 * the backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final Backend backend = Backend.start(0);

    static {
        System.setProperty("itaxi.api", backend.baseUrl());
    }

    @Before
    public void configureApp() {
        SplashActivity.configure(RuntimeEnvironment.getApplication());
        // a media player for the trip request's sound (U.playSound)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void clearStatics() throws InterruptedException {
        // lands the replies still on their way, so that none reaches the next test's app, and lets
        // ButterKnife's debouncer re-enable clicks after a test that ended on a click
        boolean inFlight;
        do {
            inFlight = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("YNetwork") && thread.isAlive()) {
                    inFlight = true;
                    thread.join(10000);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (inFlight);
        MapsActivity.thisActivity = null;
        TripRequestActivity.thisActivity = null;
        TripRequestActivity.requests.clear();
        FirebaseMessagingService.activity = null;
        FirebaseMessagingService.lastMessage = -1;
        LocationService.thisService = null;
        LocationService.readyToService = false;
        Config.token = "";
        Config.userType = "";
        Config.tripTypes.clear();
        Config.firebaseToken = null;
        Config.callCenter = "07100000000";
    }

    /** Runs the main looper (where network replies land) until the condition holds, at most 10 s. */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent awaitStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Posts a JSON body to the backend as the app would and returns the reply. */
    protected static JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Signs a new passenger up on the backend, as RegisterActivity does. */
    protected static void register(String phone, String firstName, String lastName) throws Exception {
        JsonObject register = new JsonObject();
        register.addProperty("phoneNumber", phone);
        register.addProperty("firstName", firstName);
        register.addProperty("lastName", lastName);
        post("user/register", register);
    }

    /** Asks the backend for a code for the phone (user/login). */
    protected static void login(String phone) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("phoneNumber", phone);
        post("user/login", login);
    }

    /** The backend's user/verify reply to the code it last sent the phone, from the device. */
    protected static JsonObject verify(String phone, String deviceId) throws Exception {
        JsonObject verify = new JsonObject();
        verify.addProperty("phoneNumber", phone);
        verify.addProperty("verificationCode", backend.lastCode(phone));
        verify.addProperty("deviceId", deviceId);
        return post("user/verify", verify);
    }

    /** Signs the account in on the backend and saves the session as VerifyActivity does. */
    protected static String signIn(String phone) throws Exception {
        login(phone);
        JsonObject data = verify(phone, "test-device");
        Config.token = data.get("token").getAsString();
        Config.userType = data.get("userType").getAsString();
        Config.phoneNumber = phone;
        Config.fname = data.get("firstName").getAsString();
        Config.lname = data.get("lastName").getAsString();
        YDatabase.put("_token", Config.token);
        YDatabase.put("_userType", Config.userType);
        YDatabase.put("_phoneNumber", phone);
        YDatabase.put("_fname", Config.fname);
        YDatabase.put("_lname", Config.lname);
        return Config.token;
    }

    /** Hands each push the backend queued for the device to the app's FirebaseMessagingService. */
    protected static void deliverPushes(String deviceToken) {
        for (String data : backend.takeOutbox(deviceToken)) {
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("itaxi", data);
            Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
        }
    }
}
