/*
 * Drives the app's push handling end to end. Each test signs accounts in over the backend's HTTP
 * API and triggers trip events with post. It then feeds the pushes queued for the emulated
 * install's token to FirebaseMessagingService and checks the map screen's state, toasts and
 * started activities. device() must run before map(), so that Config.firebaseToken already holds
 * the token the map screen registers. Screens from map() collect in the static screens list and
 * driver tokens in driver and other; driversOff destroys the screens and takes those drivers off
 * service after every test.
 */
package ir.torrafen.itaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.torrafen.itaxi.activity.MapsActivity;
import ir.torrafen.itaxi.activity.TripRequestActivity;
import ir.torrafen.itaxi.service.FirebaseMessagingService;
import ir.torrafen.itaxi.service.FirebaseTokenService;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.MapActivityUtil;
import ir.yooneskh.yutil.network.YNetwork;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Job 12: pushes from the backend stand-in, token refresh, network change, family dialog. */
public class PushTest extends AppTest {

    /**
     * OTHER only serves in idleDriverGetsOfferThatAnotherTakes, as the rival driver who accepts
     * the trip first.
     */
    static final String DRIVER = "09124444444", OTHER = "09122222222"; // both drive family trips
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static, so it is shared across tests; driversOff empties it after each one.
     */
    static final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Tokens of drivers a test put in service; a null one is skipped by driversOff.
     */
    String driver, other;

    @After
    public void driversOff() throws Exception {
        for (ActivityController<?> screen : screens) screen.destroy(); // stops their timers
        screens.clear();
        for (String token : new String[] {driver, other}) {
            // Sends setoff so a driver left in service by this test is off before the next test
            // starts.
            if (token != null) post("taxi/setoff", json("token", token));
        }
    }

    @Test
    public void refreshedTokenIsRegisteredByMapScreen() throws Exception {
        passenger("09391300001");
        // The token that FirebaseTokenService refreshed is the one the app's FirebaseInstanceId
        // reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device());
        // map() blocks until the backend account's deviceToken equals Config.firebaseToken, so
        // that wait is the check.
        map("09391300001"); // registers it (user/token)
    }

    @Test
    public void passengerFollowsTripPushesToRating() throws Exception {
        driver = signIn(DRIVER);
        // The driver gets its own device token, so its pushes never land in the passenger's outbox
        // read by deliverPushes(device).
        post("user/token", json("token", driver, "deviceToken", "jobs13-driver"));
        post("taxi/service", json("token", driver, "location", ll(35.7001, 51.4001)));
        final String phone = "09391300002", device = device();
        passenger(phone);
        final MapsActivity maps = map(phone);
        // Adds a second stop at 35.72/51.42 after the fixed 35.71/51.41, so the trip has two
        // destinations for the reached/destination steps below.
        String tripId = request(Config.token, ll(35.72, 51.42)).get("tripId").getAsString();
        post("taxi/accept", json("token", driver, "tripId", tripId));
        deliverPushes(device);
        assertEquals(1, maps._state);
        assertEquals(View.VISIBLE, maps.findViewById(R.id.cntPassengerStateOne).getVisibility());
        assertEquals(backend.account(DRIVER).name(), text(maps, R.id.passengerTripDriverInfoName));

        post("taxi/service", json("token", driver, "location", ll(35.7003, 51.4002)));
        deliverPushes(device);
        assertTrue(maps.taxi.isVisible());
        assertEquals(35.7003, maps.taxi.getPosition().latitude, 1e-9);

        post("taxi/reached/passenger", json("token", driver));
        // Takes the outbox by hand so the reached push text can be replayed at the end of the
        // test.
        List<String> reached = backend.takeOutbox(device);
        push(reached.get(0));
        assertEquals(2, maps._state);
        assertEquals(0, maps._substate);

        post("taxi/service", json("token", driver, "location", ll(35.71, 51.41)));
        post("taxi/reached/destination", json("token", driver));
        backend.takeOutbox(device); // the push for the first stop is lost
        // The second stop is the trip's last destination.
        post("taxi/service", json("token", driver, "location", ll(35.72, 51.42)));
        post("taxi/reached/destination", json("token", driver));
        deliverPushes(device);
        assertEquals(3, maps._state); // "destination" carries the state and the substate
        assertEquals(1, maps._substate);

        // Balance is set on the backend before the cash payment, so reading 5000 from Config shows
        // the payment push carried it.
        backend.account(phone).balance = 5000;
        post("taxi/payment/cash", json("token", driver));
        deliverPushes(device);
        assertEquals(View.VISIBLE, maps.findViewById(R.id.cntRating).getVisibility());
        assertEquals(View.VISIBLE, maps.findViewById(R.id.passengerRate).getVisibility());
        assertEquals(5000, Config.getBalance());

        // the reached push again: its action time was seen, so the rating panel stays
        push(reached.get(0));
        assertEquals(3, maps._state);
        assertEquals(View.VISIBLE, maps.findViewById(R.id.cntRating).getVisibility());
    }

    @Test
    public void idleDriverGetsOfferThatAnotherTakes() throws Exception {
        String device = device(), passenger = passenger("09391300003");
        other = signIn(OTHER);
        // The other driver's pushes go to its own token, not to the emulated device.
        post("user/token", json("token", other, "deviceToken", "jobs13-other"));
        post("taxi/service", json("token", other, "location", ll(35.7002, 51.4001)));
        driver = signIn(DRIVER);
        // The map opens before the driver goes into service, so this device's token is registered
        // to DRIVER before the trip is offered.
        driverMap(DRIVER);
        post("taxi/service", json("token", driver, "location", ll(35.7001, 51.4001)));
        String tripId = request(passenger).get("tripId").getAsString();
        deliverPushes(device);
        // The offer push starts TripRequestActivity; the intent is only recorded, so it is built
        // into a real screen below.
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(TripRequestActivity.class.getName(), offer.getComponent().getClassName());
        // TripRequestActivity.requests is a static queue of offers; its head must be this trip.
        assertEquals(tripId, TripRequestActivity.requests.getFirst().getTripId());
        TripRequestActivity screen = Robolectric.buildActivity(TripRequestActivity.class, offer).setup().get();

        // Once the rival accepts, the push to this device makes the offer screen show the toast
        // and finish.
        post("taxi/accept", json("token", other, "tripId", tripId));
        deliverPushes(device);
        assertEquals("سفر توسط راننده ای قبل از شما گرفته شد", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Cancels the trip so it does not stay open at the backend.
        post("passenger/cancel", json("token", passenger));
    }

    @Test
    public void busyDriverIgnoresOfferAndFollowsCancel() throws Exception {
        String device = device(), passenger = passenger("09391300004");
        driver = signIn(DRIVER);
        post("user/token", json("token", driver, "deviceToken", device)); // as in an earlier session
        post("taxi/service", json("token", driver, "location", ll(35.7001, 51.4001)));
        String tripId = request(passenger).get("tripId").getAsString();
        // the offer is pushed, then the driver takes the trip before the push arrives
        post("taxi/accept", json("token", driver, "tripId", tripId));
        // Created after the accept, so state 1 is reached from the accepted trip and not from a
        // push.
        final MapsActivity maps = driverMap(DRIVER);
        await(() -> maps._state == 1);
        // The offer was queued for the device before the map existed; it is taken raw and
        // replayed.
        String offer = backend.takeOutbox(device).get(0);
        assertTrue(offer.contains("\"tripRequest\""));
        push(offer);
        // A driver already on a trip drops the offer: nothing is queued and no screen is started.
        assertTrue(TripRequestActivity.requests.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // "cancel" has no branch of its own: its state applies
        post("passenger/cancel", json("token", passenger));
        deliverPushes(device);
        assertEquals(0, maps._state);
        assertEquals("سفر توسط مسافر لغو شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectionLossShowsDialogAndRedLights() throws Exception {
        driver = signIn(DRIVER);
        post("taxi/setoff", json("token", driver));
        device();
        MapsActivity maps = driverMap(DRIVER);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the original network can be restored below.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // Arguments are the detailed state, the network type, subtype 0, available, and the
        // DISCONNECTED state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The broadcast receiver runs on the main looper, so idle() is needed before checking the
        // screen.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("اتصال به اینترنت", dialog.getTitleView().getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals("غیر فعال", text(maps, R.id.DriverMainInfoNetStateTxt));
        assertEquals(R.drawable.disable, light(maps));

        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The same dialog is dismissed once the network comes back.
        assertFalse(dialog.isShowing());
        assertEquals("فعال", text(maps, R.id.DriverMainInfoNetStateTxt));
        assertEquals(R.drawable.enable, light(maps));
    }

    @Test
    public void familyDialogShowsOnce() throws Exception {
        passenger("09391300005");
        device();
        MapsActivity maps = map("09391300005");
        MapActivityUtil.showOneTimeFamilyDialog(maps);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof CustomOkAlert && alert.isShowing());
        assertEquals(maps.getString(R.string.family_alert), ((TextView) alert.findViewById(R.id.alertContext)).getText().toString());
        alert.findViewById(R.id.alertConfirm).performClick();
        assertFalse(alert.isShowing());
        MapActivityUtil.showOneTimeFamilyDialog(maps);
        // Robolectric counts every dialog shown in this test, so one means the second call showed
        // nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Firebase refreshes the install's push token (FirebaseTokenService); old pushes to it are dropped. */
    private static String device() {
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(FirebaseTokenService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        backend.takeOutbox(Config.firebaseToken);
        return Config.firebaseToken;
    }

    /** The signed-in user's map screen, once it has registered the push token and its first calls are answered. */
    private static MapsActivity map(final String phone) {
        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class).setup();
        // Recorded so driversOff destroys it and stops its timers.
        screens.add(maps);
        await(() -> Config.firebaseToken.equals(backend.account(phone).deviceToken));
        // Each pass idles the main looper once and succeeds only when no thread has YNetwork
        // frames on its stack and the looper is idle, that is, no request is in flight and no
        // callback is pending.
        await(() -> {
            idle();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) if (e.getClassName().startsWith(YNetwork.class.getName())) return false;
            }
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
        return maps.get();
    }

    /** The driver's map screen, with LocationService (which it starts) running. */
    private static MapsActivity driverMap(String phone) {
        // Only created, not started, which is enough for the map screen to find the service
        // running.
        Robolectric.buildService(LocationService.class).create();
        return map(phone);
    }

    private static void push(String data) {
        // The push payload travels as the "itaxi" extra.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("itaxi", data);
        Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The source is fixed at 35.70/51.40 and the first stop at 35.71/51.41; any extra stops follow
     * in order. For example, request(t) sends destinations [{lat 35.71, long 51.41}].
     */
    private static JsonObject request(String token, JsonObject... moreStops) throws Exception {
        JsonArray stops = new JsonArray();
        stops.add(ll(35.71, 51.41));
        for (JsonObject stop : moreStops) stops.add(stop);
        JsonObject in = json("token", token, "source", ll(35.70, 51.40), "roundTrip", false, "waitingTime", 0, "tripType", "family");
        in.add("destinations", stops);
        return post("passenger/request/v2", in);
    }

    private static String passenger(String phone) throws Exception {
        register(phone, "Sara", "Amini");
        return signIn(phone);
    }

    private static String text(MapsActivity maps, int id) {
        return ((TextView) maps.findViewById(id)).getText().toString();
    }

    private static int light(MapsActivity maps) {
        // The shadow drawable records the resource id it was inflated from, which is compared with
        // R.drawable values.
        return shadowOf(((ImageView) maps.findViewById(R.id.driverMainInfoNetStateLight)).getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject ll(double lat, double lng) {
        return json("lat", lat, "long", lng);
    }

    /**
     * Takes alternating keys and values. A JsonObject value is nested, Number and Boolean values
     * stay typed, and anything else is cast to String. For example, json("lat", 35.7, "long",
     * 51.4) gives {"lat":35.7,"long":51.4}. An odd count throws ArrayIndexOutOfBoundsException.
     */
    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonObject) o.add((String) kv[i], (JsonObject) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }
}
