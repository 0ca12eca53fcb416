/*
 * Plays a taxi driver through MapsActivity, its LocationService and TripRequestActivity, while
 * passengers, and in some tests the driver's own earlier trip steps, are played by posting
 * straight to the backend. openMaps signs the driver in, registers the push token, builds the map
 * and service and sends a first GPS fix; goInService adds the ready-to-service click. request and
 * tripInState then create trips, whose offers reach the app either in a heartbeat reply or through
 * the pushes the backend queued for device(). Each test adds to shared state: screens, service,
 * passenger tokens and the driver's token. stopDriver undoes all of it after the test.
 */
package ir.torrafen.itaxi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Trip;

import ir.torrafen.itaxi.AppTest;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.model.Transaction;
import ir.torrafen.itaxi.service.FirebaseMessagingService;
import ir.torrafen.itaxi.service.FirebaseTokenService;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: a driver's dashboard, going in and out of service, trip offers, driving the trip, cash
 * and rating. Passengers are played through the backend; the driver through the app.
 */
public class DriverTest extends AppTest {

    /** The one vip driver: only this class's vip requests reach it. */
    static final String DRIVER = "09123333333";
    /**
     * The backend names the source and stops by their nearest places, which the address assertions
     * expect. SOURCE to STOP1 is about 0.96 km north and 0.97 km east, roughly 1.36 km, well past
     * the backend's 500 m stop radius.
     */
    static final double[] SOURCE = {35.7036, 51.396}, STOP1 = {35.7122, 51.4068}, STOP2 = {35.705, 51.4215};

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity controller a test builds, so stopDriver can destroy them.
     */
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    ServiceController<LocationService> service;
    /**
     * The map built by the last openMaps; a test resumes it with newIntent when another screen
     * brings it back.
     */
    ActivityController<MapsActivity> running;
    /**
     * Tokens of every passenger requested in the test, for cancelling their trips afterwards.
     */
    final List<String> passengers = new ArrayList<>();
    /**
     * driver may be switched to another seeded driver before openMaps; token is that driver's app
     * session and passenger the last requester's token.
     */
    String driver = DRIVER, token, passenger;
    /**
     * Advanced 6 s per fix, so each simulated fix is newer than the one before.
     */
    long fixTime = System.currentTimeMillis();

    /** Out of service, no trip left, no push left for the next test. */
    @After
    public void stopDriver() throws Exception {
        if (LocationService.thisService != null) {
            LocationService.thisService.sendOutOfService();
            // Waits until the backend and the service both see the driver out of service, so no
            // heartbeat puts it back in service after teardown.
            await(() -> !backend.account(driver).inService && !LocationService.isReadyToService());
        }
        for (ActivityController<? extends Activity> screen : screens) screen.pause().stop().destroy();
        if (service != null) service.destroy();
        for (String p : passengers) {
            try {
                // The backend refuses a cancel once the trip is past pickup or gone; the refusal
                // is ignored so teardown carries on.
                call("passenger/cancel", p, null, null);
            } catch (IOException tooLateToCancel) {
            }
        }
        // Clears a trip no one could cancel; otherwise the next test's taxi/accept is refused with
        // 409 because the driver still has a trip.
        backend.account(driver).trip = null;
        call("taxi/setoff", token, null, null);
        // Drops pushes still queued for the device, so the next test delivers only its own.
        backend.takeOutbox(device());
    }

    static String device() {
        // The backend queues pushes under this device token.
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * The signed-in driver's map and the LocationService it starts (created, as on a phone, before
     * the map's first replies come in), at a first fix on SOURCE.
     */
    MapsActivity openMaps() throws Exception {
        // One sign-in per test; later calls reuse the token.
        if (token == null) token = signIn(driver);
        // Sends the device token to the backend so pushes for this driver queue under device().
        new FirebaseTokenService().onTokenRefresh();
        // Discards pushes queued before the map exists.
        backend.takeOutbox(device());
        ActivityController<MapsActivity> screen = running = Robolectric.buildActivity(MapsActivity.class).create();
        screens.add(screen);
        // The map's create has started LocationService; the service is built from that intent,
        // created and started before the map goes on.
        service = Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        MapsActivity map = screen.start().postCreate(null).resume().visible().get();
        // The taxi marker exists only once the map has its first data; the first fix comes after
        // it.
        await(() -> map.basicInfoTaxi != null);
        fix(SOURCE);
        return map;
    }

    /** Starts a screen the app asked for. */
    <T extends Activity> T follow(Class<T> type, Intent intent) {
        // Fails if the app started some other screen; the screen is built with the app's own
        // intent so its extras reach it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    MapsActivity goInService() throws Exception {
        MapsActivity map = openMaps();
        map.findViewById(R.id.btnTaxiReadyToService).performClick();
        // The out-of-service button shows only after the backend accepted the driver in service.
        await(() -> map.btnTaxiOutOfService.getVisibility() == View.VISIBLE);
        return map;
    }

    void fix(double[] p) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(p[0]);
        l.setLongitude(p[1]);
        // A 5 m accuracy keeps the fix precise.
        l.setAccuracy(5);
        l.setTime(fixTime += 6000);
        // The elapsed-realtime clock is derived from the same millisecond value, so both clocks
        // agree.
        l.setElapsedRealtimeNanos(fixTime * 1000000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Runs the listeners the simulated fix queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fix and the heartbeat tick that reports it. */
    void driveTo(double[] p) {
        fix(p);
        // Sends the heartbeat now instead of waiting for its timer, so the backend learns the new
        // position.
        LocationService.thisService.sendReadyToServiceRequest();
        // The backend stores the heartbeat's fix as the account's location; matching latitude
        // means it arrived.
        await(() -> backend.account(driver).location[0] == p[0]);
    }

    static JsonObject ll(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("long", p[1]);
        return o;
    }

    static JsonObject call(String path, String token, String key, Object value) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        // A JsonObject value is nested as is; any other value is sent as its string, such as a
        // trip id; with a null key only the token is sent.
        if (value instanceof JsonObject) body.add(key, (JsonObject) value);
        else if (key != null) body.addProperty(key, String.valueOf(value));
        return post(path, body);
    }

    /** Signs the account in on the backend only; returns its token. */
    static String backendToken(String phone) throws Exception {
        register(phone, "مریم", "صادقی");
        return verify(phone, "other-" + phone).get("token").getAsString();
    }

    /** A new passenger asks for a trip of the type from SOURCE to the stops; returns the trip. */
    Trip request(String phone, String type, String promo, double[]... stops) throws Exception {
        // Also keeps this passenger's token in passenger, used by tests that pay as the passenger.
        passengers.add(passenger = backendToken(phone));
        JsonObject trip = new JsonObject();
        trip.addProperty("token", passenger);
        trip.add("source", ll(SOURCE));
        JsonArray destinations = new JsonArray();
        for (double[] stop : stops) destinations.add(ll(stop));
        trip.add("destinations", destinations);
        if (promo != null) trip.addProperty("promoCode", promo);
        // No round trip, so the stops are exactly those given; the 15-minute wait shows on the
        // offer screen.
        trip.addProperty("roundTrip", false);
        trip.addProperty("waitingTime", 15);
        trip.addProperty("tripType", type);
        post("passenger/request/v2", trip);
        // Read straight from the backend account; the backend refuses requests with no idle driver
        // of the type nearby, so a driver must already be in service.
        return backend.account(phone).trip;
    }

    /** The driver's part played through the backend up to the state (1 on the way, 2 on board, 3 at the last stop). */
    Trip tripInState(int state, String phone, String promo, double[]... stops) throws Exception {
        token = signIn(driver);
        // Puts the driver in service at SOURCE, so the request below finds it idle and nearby.
        call("taxi/service", token, "location", ll(SOURCE));
        Trip trip = request(phone, "vip", promo, stops);
        call("taxi/accept", token, "tripId", trip.id());
        if (state >= 2) call("taxi/reached/passenger", token, null, null);
        // For state 3 each stop is reached in turn: the driver moves there, then reports it, and
        // the last stop of an unpaid trip leaves it in state 3.
        for (int i = 0; state == 3 && i < stops.length; i++) {
            call("taxi/service", token, "location", ll(stops[i]));
            call("taxi/reached/destination", token, null, null);
        }
        return trip;
    }

    /** The TripRequestActivity the app opened for an offer, showing it. */
    TripRequestActivity offerScreen() {
        TripRequestActivity offer = follow(TripRequestActivity.class, awaitStartedByApp());
        // The cost text fills only once the offer is shown.
        await(() -> offer.tripCost.getText().length() > 0);
        return offer;
    }

    Intent awaitStartedByApp() {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so polling until non-null yields
        // the first activity started since the last read; the array carries it out of the lambda.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int icon(Marker marker) throws Exception {
        // Reads the icon's resource id through private fields; a rename of "icon" or "resourceId"
        // makes this throw.
        Field icon = Marker.class.getDeclaredField("icon");
        icon.setAccessible(true);
        Object descriptor = icon.get(marker);
        Field id = descriptor.getClass().getDeclaredField("resourceId");
        id.setAccessible(true);
        return id.getInt(descriptor);
    }

    /** Dashboard lights, income, hours, rating, address and taxi icon; in and out of service. */
    @Test
    public void dashboardThenInAndOutOfService() throws Exception {
        MapsActivity map = openMaps();
        await(() -> map.driverMainInfoRatingTxt.getText().length() > 0 && map.driverMainInfoLocation.getText().length() > 0);
        // Compared against what the backend reports, so the check does not depend on earlier
        // tests' income or ratings.
        JsonObject info = call("user/state", token, null, null).getAsJsonObject("extendedInfo");
        assertEquals(info.get("rating").getAsDouble() + " از 5", map.driverMainInfoRatingTxt.getText().toString());
        assertEquals(info.get("todayIncome").getAsInt() + " تومان", map.driverMainInfoBalance.getText().toString());
        assertTrue(map.driverMainInfoWorkingHours.getText().toString().endsWith("دقیقه"));
        assertEquals("دانشگاه تهران", map.driverMainInfoLocation.getText().toString());
        // Network and GPS both shown as active while out of service.
        assertEquals("فعال", map.DriverMainInfoNetStateTxt.getText().toString());
        assertEquals("فعال", map.driverMainInfoGpsStateTxt.getText().toString());
        assertEquals("خارج از سرویس", map.driverMainInfoServiceStateTxt.getText().toString());
        // The vip taxi icon, matching the vip service of DRIVER.
        assertEquals(R.drawable.vip_taxi, icon(map.basicInfoTaxi));
        assertTrue(map.taxi.isVisible());

        map.findViewById(R.id.btnTaxiReadyToService).performClick();
        await(() -> map.btnTaxiOutOfService.getVisibility() == View.VISIBLE);
        assertEquals("در حال سرویس دهی", map.driverMainInfoServiceStateTxt.getText().toString());
        assertTrue(backend.account(driver).inService);
        // Going in service sent the first fix at SOURCE.
        assertEquals(SOURCE[0], backend.account(driver).location[0], 0);
        assertEquals("شما در حال سرویس می باشید",
                shadowOf(shadowOf(service.get()).getLastForegroundNotification()).getContentText());

        map.findViewById(R.id.btnTaxiOutOfService).performClick();
        await(() -> !backend.account(driver).inService && map.btnTaxiReadyToService.getVisibility() == View.VISIBLE);
        assertEquals("خارج از سرویس", map.driverMainInfoServiceStateTxt.getText().toString());
    }

    /** An offer in the heartbeat's reply opens the offer screen; accepting it shows the way to the passenger. */
    @Test
    public void heartbeatOfferAcceptedShowsRouteToPassenger() throws Exception {
        goInService();
        Trip trip = request("09391100001", "vip", null, STOP1, STOP2);
        // With no trip, the heartbeat reply lists pending trips the driver has not rejected, which
        // is what opens the offer screen here.
        LocationService.thisService.sendReadyToServiceRequest();
        TripRequestActivity offer = offerScreen();
        // The full fare; with no promo code it equals the price the passenger pays.
        assertEquals(String.valueOf(trip.fare), offer.tripCost.getText().toString());
        assertEquals("دانشگاه تهران", offer.sourceText.getText().toString());
        assertEquals(2, offer.destinationsAdapter.getDestinationPoints().size());
        assertEquals("زمان انتظار: 15 دقیقه", offer.tripWaitTimeText.getText().toString());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The offer screen turns the music stream to full volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Paused and stopped, as when the offer screen covers the map.
        running.pause().stop();
        offer.findViewById(R.id.acceptTripButton).performClick();
        // MapsActivity is singleTask: the map that is running comes back with the intent
        Intent back = awaitStarted(offer);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        MapsActivity map = running.newIntent(back).restart().resume().get();
        assertTrue(offer.isFinishing());
        // Accepting reached the backend: the trip is on the way to the passenger.
        assertEquals(1, trip.state);
        assertEquals(1, map._state);
        assertNotNull(map.polyline);
        assertEquals("دانشگاه تهران", map.tripSourceTxt.getText().toString());
        assertEquals(View.VISIBLE, map.findViewById(R.id.btnTaxiGotToPassenger).getVisibility());
    }

    /** Reached the passenger, each stop, the cash part of a discounted fare, rating 5, income, transactions. */
    @Test
    public void drivesTheTripTakesCashRatesAndSeesIncome() throws Exception {
        // The trip is accepted through the backend before the app opens, so the map must pick up
        // state 1 from the backend.
        Trip trip = tripInState(1, "09391100002", "OFF3000", STOP1, STOP2);
        MapsActivity map = openMaps();
        await(() -> map._state == 1 && map.driverMainInfoBalance.getText().length() > 0);
        // Today's income before this trip, parsed from "N تومان".
        int income = Integer.parseInt(map.driverMainInfoBalance.getText().toString().split(" ")[0]);

        map.findViewById(R.id.btnTaxiGotToPassenger).performClick();
        await(() -> map._state == 2);
        assertEquals(View.VISIBLE, map.cntDriverStage2.getVisibility());
        assertEquals("میدان ولیعصر", map.tripDestinationTxt.getText().toString());
        // The backend reports a stop reached only within 500 m of it, so the driver moves there
        // first.
        driveTo(STOP1);
        map.findViewById(R.id.btnTaxiGotToDestination).performClick();
        // Substate 1 means the first of two stops is done and the next one is shown.
        await(() -> map._substate == 1);
        assertEquals("میدان فردوسی", map.tripDestinationTxt.getText().toString());
        driveTo(STOP2);
        map.findViewById(R.id.btnTaxiGotToDestination).performClick();
        await(() -> map._state == 3);

        map.findViewById(R.id.btnTaxiPayedMoney).performClick();
        MaterialDialog cash = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Asks for trip.price, what the passenger owes after the discount, not the full fare.
        assertEquals(trip.price + " تومان از مسافر دریافت کنید", cash.getTitleView().getText().toString());
        // Paying cash ends the trip; the backend credits the driver the discount, fare minus
        // price.
        cash.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> trip.state == Trip.DONE && map._state == 0);
        assertEquals("cash", trip.payType);
        assertEquals("سفر شما به اتمام رسید", toast());
        // The rating panel shows only after a one-second delay on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, map.cntRating.getVisibility());

        map.ratingBar.setRating(5);
        map.findViewById(R.id.btnTaxiRate).performClick();
        await(() -> trip.passengerRating != null && map.cntRating.getVisibility() == View.GONE);
        assertEquals(5f, trip.passengerRating, 0);
        // Income grows by the full fare, not the cash price, since the backend sums fares of
        // finished trips.
        await(() -> map.driverMainInfoBalance.getText().toString().equals((income + trip.fare) + " تومان"));

        map.findViewById(R.id.driverMainInfoShowTransactions).performClick();
        TransactionActivity transactions = follow(TransactionActivity.class, shadowOf(map).getNextStartedActivity());
        ListView list = (ListView) transactions.findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null);
        // The backend lists transactions newest first, so item 0 is this trip's discount credit.
        Transaction first = (Transaction) list.getAdapter().getItem(0);
        assertEquals("سفر " + trip.id() + " - تخفیف مسافر", first.description);
        assertEquals(String.valueOf(trip.fare - trip.price), first.amount);
    }

    /** Two pushed offers queue on one screen: the first rejected, the second left for 30 s. */
    @Test
    public void pushedOffersRejectedThenTimedOut() throws Exception {
        goInService();
        Trip first = request("09391100003", "vip", null, STOP1);
        Trip second = request("09391100004", "vip", null, STOP2);
        // Both requests pushed an offer to the app's device; delivering them queues both on one
        // offer screen, first request first.
        deliverPushes(device());
        TripRequestActivity offer = offerScreen();
        assertEquals("میدان ولیعصر", offer.destinationsAdapter.getDestinationPoints().get(0).getAddress());

        offer.findViewById(R.id.rejectTripButton).performClick();
        await(() -> "درخواست لغو شد".equals(toast()));
        // The reject reached the backend for the first trip.
        assertTrue(first.rejected.contains(backend.account(driver)));
        // After one second the screen moves to the queued second offer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("میدان فردوسی", offer.destinationsAdapter.getDestinationPoints().get(0).getAddress());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Left unanswered for 30 s, the screen rejects the offer itself and closes.
        await(() -> second.rejected.contains(backend.account(driver)) && offer.isFinishing());
        assertEquals("مهلت شما به اتمام رسید!", toast());
    }

    /** An offer screen closed while it shows an offer stops ringing and sends no timeout reject. */
    @Test
    public void closedOfferScreenEndsRingingAndTimeout() throws Exception {
        goInService();
        Trip trip = request("09391100008", "vip", null, STOP1);
        deliverPushes(device());
        offerScreen();
        // Removed from screens so teardown does not destroy it again.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
        // One second past the 30 s offer timeout; no reject may come from the closed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(trip.rejected.contains(backend.account(driver)));
    }

    /** A heartbeat refused with 403 stops the service, and with it the heartbeat and the fixes. */
    @Test
    public void refusedHeartbeatStopsServiceWholly() throws Exception {
        goInService();
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions thrown on any thread, such as the heartbeat's, without stopping the
        // test run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // A token the backend never issued, so the heartbeat is refused with 403.
            LocationService.token = "expired";
            LocationService.thisService.sendReadyToServiceRequest();
            await(() -> shadowOf(service.get()).isStoppedBySelf());
            service.destroy(); // as the system does after stopSelf
            // Nulled so teardown does not destroy the service twice.
            service = null;
            fix(STOP1);
            // A fix after the stop no longer reaches Config.currentLocation, which stays at
            // SOURCE.
            assertEquals(SOURCE[0], Config.currentLocation.latitude, 0);
            Thread.sleep(5500); // one heartbeat interval
            // No leftover heartbeat threw after the stop.
            assertNull(crash[0]);
        } finally {
            // Restored whatever happens, so later tests keep the default handler.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void offerTakenByAnotherDriver() throws Exception {
        // A second seeded driver, so DRIVER takes no part; openMaps signs this one in and teardown
        // handles it.
        driver = "09124444444";
        goInService();
        String other = backendToken("09122222222");
        // The other driver in service at SOURCE, so both drivers get the family offer.
        call("taxi/service", other, "location", ll(SOURCE));
        Trip trip = request("09391100005", "family", null, STOP1);
        deliverPushes(device());
        TripRequestActivity offer = offerScreen();

        // When the other driver accepts, the backend pushes tripAlreadyGot to every other driver
        // offered the trip.
        call("taxi/accept", other, "tripId", trip.id());
        deliverPushes(device());
        await(offer::isFinishing);
        assertEquals("سفر توسط راننده ای قبل از شما گرفته شد", toast());
        // Teardown handles only driver, so the other one is taken out of service here.
        call("taxi/setoff", other, null, null);
    }

    @Test
    public void reachedTooFarFromTheStop() throws Exception {
        // In state 2 the driver's backend location is still SOURCE, about 1.36 km from STOP1.
        Trip trip = tripInState(2, "09391100006", null, STOP1);
        MapsActivity map = openMaps();
        await(() -> map._state == 2);
        map.findViewById(R.id.btnTaxiGotToDestination).performClick();
        // The backend refuses the report beyond 500 m, and both states stay 2.
        await(() -> "شما باید در فاصله 500 متری از مقصد باشید".equals(toast()));
        assertEquals(2, trip.state);
        assertEquals(2, map._state);
    }

    @Test
    public void freeTripTakesNoCashAndEndsWhenThePassengerPays() throws Exception {
        Trip trip = tripInState(3, "09391100007", "FREERIDE", STOP1);
        int balance = backend.account(driver).balance;
        MapsActivity map = openMaps();
        await(() -> map._state == 3);
        map.findViewById(R.id.btnTaxiPayedMoney).performClick();
        // For a free trip the cash button only tells the driver so; no payment is sent and the
        // trip stays in state 3.
        assertEquals("سفر رایگان است", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        assertEquals(3, trip.state);

        // Wallet payment needs the passenger's balance to cover trip.price; the backend credits
        // the driver the full fare and, in state 3, ends the trip with a push to both.
        call("passenger/payment/wallet", passenger, null, null);
        deliverPushes(device());
        assertEquals(View.VISIBLE, map.cntRating.getVisibility());
        assertEquals("پرداخت اعتباری توسط مسافر", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // The driver gets the full fare although the passenger paid nothing.
        assertEquals(balance + trip.fare, backend.account(driver).balance);
    }
}
