/*
 * Plays passenger trips end to end: each test signs a new passenger in, opens MapsActivity with
 * its location service and a simulated GPS fix, books through the map's buttons, and acts as the
 * driver by posting to the taxi endpoints and handing the queued pushes to the app. The helpers
 * share the fields that openMap and driverToken set, so openMap must run before any helper that
 * reads views. Replies arrive on network threads and only take effect when the main looper runs,
 * which settle, await and the hand-written looper loops provide. closeMap cancels any open trip
 * and takes the driver off service on the shared backend so the next test starts clean.
 */
package ir.torrafen.itaxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import backend.Trip;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import ir.torrafen.itaxi.activity.DiscountActivity;
import ir.torrafen.itaxi.activity.MapsActivity;
import ir.torrafen.itaxi.activity.TripHistoryActivity;
import ir.torrafen.itaxi.activity.TripModeActivity;
import ir.torrafen.itaxi.activity.TripOptionActivity;
import ir.torrafen.itaxi.service.FirebaseTokenService;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: a passenger books a trip on the map, rides it, pays and rates. */
public class PassengerTripTest extends AppTest {

    // Tehran: the passenger at Enqelab square, the source at the university, two stops east.
    static final LatLng HOME = new LatLng(35.7008, 51.3911), SOURCE = new LatLng(35.7036, 51.3960),
            STOP1 = new LatLng(35.7122, 51.4068), STOP2 = new LatLng(35.7050, 51.4215);

    /**
     * A driver fix a few hundred metres from SOURCE, so a driver placed there is close to the
     * pickup.
     */
    static final LatLng NEAR_SOURCE = new LatLng(35.7040, 51.3965);
    /**
     * A driver account on the backend, signed in with driverToken by the tests that need a taxi.
     */
    static final String ECO_DRIVER = "09121111111";

    /**
     * JUnit builds a new instance for each test, so these start null, and closeMap only undoes
     * what the test actually set.
     */
    ActivityController<MapsActivity> controller;
    MapsActivity maps;
    String phone, device, driver;
    /**
     * Filled by the getMapAsync callback once openMap idles the looper.
     */
    GoogleMap map;

    @After
    public void closeMap() throws Exception {
        // The wait timer is cancelled before the screen is destroyed, so it cannot fire into a
        // later test.
        if (maps != null && maps.passengerWaitTimer != null) maps.passengerWaitTimer.cancel();
        if (controller != null) controller.pause().stop().destroy();
        // Drops the pushes still queued for this passenger's device.
        if (device != null) backend.takeOutbox(device);
        // Leaves no trip open and the driver out of service for the tests after this one.
        Trip open = phone == null ? null : backend.account(phone).trip;
        // The trip is ended directly on the backend objects, unlinking it from both the passenger
        // and the driver.
        if (open != null) {
            open.state = Trip.CANCELLED;
            open.passenger.trip = null;
            if (open.driver != null) open.driver.trip = null;
        }
        if (driver != null) {
            JsonObject off = new JsonObject();
            off.addProperty("token", driver);
            // Takes the driver out of service through the same endpoint the app uses.
            post("taxi/setoff", off);
        }
    }

    /** A new passenger signs in, opens the map and gets a location fix at the given point. */
    void openMap(String phone, LatLng at) throws Exception {
        register(phone, "سارا", "مرادی");
        this.phone = phone;
        signIn(phone);
        // Registers the app's push token, which drives the deviceToken wait below; the pushes
        // queued so far are thrown away.
        new FirebaseTokenService().onTokenRefresh();
        backend.takeOutbox(Config.firebaseToken);
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        maps = controller.get();
        // MapsActivity starts LocationService during setup, but Robolectric only records that
        // intent, so the service is built and started here from it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        // Runs the map-ready callback, which sets map.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A 5 m GPS fix stamped with the current time is fed through the shadow LocationManager.
        shadowOf(manager).simulateLocation(fix);
        // Ready once the trip types have come from the server, the begin button shows, and the
        // backend knows the passenger's push token.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Config.tripTypes.isEmpty() && visible(R.id.btnPassengerBeginTakingSource)
                        && backend.account(PassengerTripTest.this.phone).deviceToken != null;
            }
        });
        device = backend.account(phone).deviceToken;
        // The token the backend stored must be the one the app sent, or deliverPushes would reach
        // nothing.
        assertEquals(Config.firebaseToken, device);
    }

    /** Drags the map so its centre is at the point and lets the screen's calls come back. */
    void moveMap(LatLng to) {
        // Sets the camera directly at zoom 16; settle then lets the screen's address and price
        // requests come back.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(to).zoom(16).build()));
        settle();
    }

    /** Runs the main looper, 50 ms of app time a turn, until no reply has come for a moment. */
    static void settle() {
        // quiet drops back to 0 whenever work is pending, so the loop only ends after 30 turns in
        // a row found the looper idle, which is at least 300 ms of real time and 1.5 s of app time
        // with nothing arriving.
        for (int quiet = 0; quiet < 30; quiet++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) quiet = 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void click(int id) {
        // A hidden control fails here with its resource name, instead of letting a click on an
        // invisible view pass.
        assertTrue("view not shown: " + maps.getResources().getResourceEntryName(id), visible(id));
        maps.findViewById(id).performClick();
        settle();
    }

    boolean visible(int id) {
        return maps.findViewById(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) maps.findViewById(id)).getText().toString();
    }

    /** Starts the screen the map opened, as the system would. */
    <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent intent = shadowOf(maps).getNextStartedActivity();
        // Only the activity the map started last is checked, and it is then built from the real
        // intent so its extras arrive.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Finishes the screen the map opened and brings the map back to the front. */
    void returnFrom(ActivityController<? extends Activity> screen) {
        // The screen must have finished itself; pausing and resuming the map then runs its return
        // path.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        controller.pause().resume();
        settle();
    }

    /**
     * Builds {"token": t, "location": {"lat": …, "long": …}}, the shape the taxi endpoints read.
     */
    static JsonObject at(String token, LatLng where) {
        JsonObject body = new JsonObject(), location = new JsonObject();
        location.addProperty("lat", where.latitude);
        location.addProperty("long", where.longitude);
        body.addProperty("token", token);
        body.add("location", location);
        return body;
    }

    /** Picks the source and the stops on the map and requests the trip; returns it. */
    Trip book(LatLng... stops) {
        click(R.id.btnPassengerBeginTakingSource);
        moveMap(SOURCE);
        click(R.id.btnPassengerAcceptSource);
        // The first stop is picked straight after the source; each later one needs newDestination
        // first.
        for (int i = 0; i < stops.length; i++) {
            if (i > 0) click(R.id.newDestination);
            moveMap(stops[i]);
            click(R.id.btnPassengerAcceptDestination);
        }
        click(R.id.btnPassengerAcceptTrip);
        assertTrue(visible(R.id.cntPassengerWaiting));
        // Assumes the request just made is the newest trip on the backend.
        return backend.trips.get(backend.trips.size() - 1);
    }

    /** Taps the screen at the middle of the view, as a finger would. */
    void tap(int id) {
        int[] at = new int[2];
        View view = maps.findViewById(id);
        view.getLocationInWindow(at);
        // Centre in window coordinates; for a 80×40 view at (100, 200) this gives (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = maps.getWindow().getDecorView();
        // Sent to the decor view, not the control, so whatever lies on top at that point gets the
        // touch, as a real finger would.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The first text or hint on screen that has a Latin letter, or null. */
    static String latin(View view) {
        // Hidden views are skipped together with their whole subtree.
        if (!view.isShown()) return null;
        if (view instanceof TextView) {
            String words = ((TextView) view).getText() + " " + ((TextView) view).getHint();
            // Concatenating a null hint yields "null", which is removed before the match; (?s)
            // lets the pattern span line breaks.
            if (words.replace("null", "").matches("(?s).*[A-Za-z].*")) return words;
        }
        // Depth-first over the children, returning the first hit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String words = latin(((ViewGroup) view).getChildAt(i));
            if (words != null) return words;
        }
        return null;
    }

    /** The driver reports a fix, then takes the step (if any); the passenger gets the pushes. */
    void drive(String step, Trip trip, LatLng where) throws Exception {
        // The fix is posted first, so every step is taken with the driver already at that point;
        // the pushes are delivered last.
        post("taxi/service", at(driver, where));
        if (step != null) {
            JsonObject body = at(driver, where);
            body.addProperty("tripId", trip.id());
            post(step, body);
        }
        deliverPushes(device);
        settle();
    }

    /** The row of the chosen stops at the position. */
    View pill(int position) {
        ListView list = (ListView) maps.findViewById(R.id.passengerDestinationSelected);
        // Builds the row anew from the adapter without a recycled view, so clicks on it reach
        // whatever listeners getView attached.
        return list.getAdapter().getView(position, null, list);
    }

    void confirm(DialogAction button) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
        settle();
    }

    /** The number at the start of a price text. */
    static int number(String price) {
        // "12000 …" gives 12000; a text with no leading integer, such as "-", throws
        // NumberFormatException.
        return Integer.parseInt(price.split(" ")[0]);
    }

    /** A driver account's token, signed in on the backend only, its pushes kept apart. */
    static String driverToken(String phone) throws Exception {
        // The driver signs in from its own device id and registers "driver-device-" plus its phone
        // as its push token, so its pushes are kept apart from the passenger's outbox.
        login(phone);
        JsonObject token = new JsonObject();
        token.addProperty("token", verify(phone, "driver-device").get("token").getAsString());
        token.addProperty("deviceToken", "driver-device-" + phone);
        post("user/token", token);
        // Returns the session token, not the push token.
        return token.get("token").getAsString();
    }

    @Test
    public void passengerBooksTwoStopTripWithOptions() throws Exception {
        // The driver is put in service before the map opens, so the nearby taxis are found when
        // the source is picked.
        driver = driverToken(ECO_DRIVER);
        post("taxi/service", at(driver, NEAR_SOURCE));
        openMap("09391000001", HOME);
        assertTrue(maps.passenger.isVisible());
        assertEquals(HOME, map.getCameraPosition().target);
        // Differs from the default AppTest sets, so it was loaded while the map opened.
        assertEquals("02188776655", Config.callCenter);

        click(R.id.btnPassengerBeginTakingSource);
        moveMap(SOURCE);
        assertEquals("دانشگاه تهران", text(R.id.passengerSourceNew));
        // Nothing visible on the booking screen shows Latin text.
        assertEquals(null, latin(maps.getWindow().getDecorView()));
        assertTrue(maps.nearbies.length > 0);

        click(R.id.btnPassengerAcceptSource);
        moveMap(STOP1);
        assertNotEquals("-", text(R.id.passengerPriceNew));
        click(R.id.btnPassengerAcceptDestination);

        // The second stop is found by the place search.
        click(R.id.newDestination);
        EditText search = (EditText) maps.findViewById(R.id.edtPassengerTripChoiceDestination);
        // A touch on the field before typing, as a finger would give it, then the text.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        search.setText("فردوسی");
        settle();
        ListView results = (ListView) maps.findViewById(R.id.lstSearch);
        assertEquals("میدان فردوسی", results.getAdapter().getItem(0));
        // Picks the first result without a row view; the camera must then move to STOP2.
        results.performItemClick(null, 0, 0);
        settle();
        assertEquals(STOP2, map.getCameraPosition().target);
        click(R.id.btnPassengerAcceptDestination);
        assertEquals(2, maps.passengerTripAcceptDestinations.getCount());
        String twoStops = text(R.id.passengerPriceNew);

        // Options: a 15-minute wait and the way back raise the price.
        click(R.id.passengerTripOptionOptions);
        ActivityController<TripOptionActivity> options = follow(TripOptionActivity.class);
        TextView optionPrice = (TextView) options.get().findViewById(R.id.price);
        ((SeekBar) options.get().findViewById(R.id.seekBar)).setProgress(1);
        settle();
        String wait = optionPrice.getText().toString();
        ((Switch) options.get().findViewById(R.id.recurringTripSwitch)).setChecked(true);
        settle();
        // The prices must rise in order: two stops, then with the wait, then with the way back as
        // well.
        assertTrue(number(optionPrice.getText().toString()) > number(wait));
        assertTrue(number(wait) > number(twoStops));
        options.get().findViewById(R.id.save_btn).performClick();
        returnFrom(options);
        String withOptions = text(R.id.passengerPriceNew);
        // The options screen's price carries a unit suffix that the map's price field leaves out.
        assertEquals(optionPrice.getText().toString(), withOptions + " تومان");

        // Trip type: the family card shows its one-time dialog; eco is chosen.
        click(R.id.tripType);
        ActivityController<TripModeActivity> modes = follow(TripModeActivity.class);
        settle();
        TextView modePrice = (TextView) modes.get().findViewById(R.id.tripTypePrice);
        assertEquals(withOptions + " تومان", modePrice.getText().toString());
        ViewPager cards = (ViewPager) modes.get().findViewById(R.id.viewPager);
        // The pager position is the index of "family" in the server's type list; item 0 is the
        // type the trip ends up with.
        cards.setCurrentItem(Config.tripTypes.indexOf("family"));
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomOkAlert);
        assertTrue(number(modePrice.getText().toString()) > number(withOptions));
        cards.setCurrentItem(0);
        settle();
        modes.get().findViewById(R.id.selectTypeBtn).performClick();
        returnFrom(modes);

        // Discount: a wrong code shows its error, a valid one the new price.
        click(R.id.passengerTripOptionPromoCode);
        ActivityController<DiscountActivity> discount = follow(DiscountActivity.class);
        EditText code = (EditText) discount.get().findViewById(R.id.promoCode);
        // Each code is followed by settle so its server check comes back before the screen is
        // read.
        code.setText("WRONG77");
        settle();
        assertTrue(discount.get().findViewById(R.id.errorStep).getVisibility() == View.VISIBLE);
        code.setText("ITAXI10");
        settle();
        String promoPrice = ((TextView) discount.get().findViewById(R.id.successPrice)).getText().toString();
        discount.get().findViewById(R.id.submit).performClick();
        returnFrom(discount);
        assertEquals(promoPrice, text(R.id.passengerPriceNew) + " تومان");

        click(R.id.btnPassengerAcceptTrip);
        assertTrue(visible(R.id.cntPassengerWaiting));
        Trip trip = backend.trips.get(backend.trips.size() - 1);
        // While it waits for a driver, the booking controls under the waiting panel take no tap.
        for (int control : new int[] {R.id.newDestination, R.id.passengerTripOptionOptions, R.id.btnPassengerAcceptTrip}) {
            tap(control);
        }
        assertEquals(null, shadowOf(maps).getNextStartedActivity());
        assertEquals(2, maps.passengerTripAcceptDestinations.getCount());
        assertEquals(trip, backend.trips.get(backend.trips.size() - 1));
        assertEquals("09391000001", trip.passenger.phone);
        assertEquals(3, trip.stops.size());
        assertTrue(trip.roundTrip);
        assertEquals(15, trip.waitingTime);
        assertEquals("eco", trip.tripType);
        assertEquals("ITAXI10", trip.promoCode);
    }

    @Test
    public void passengerRidesPaysAndRates() throws Exception {
        driver = driverToken(ECO_DRIVER);
        post("taxi/service", at(driver, NEAR_SOURCE));
        openMap("09391000002", HOME);
        Trip trip = book(STOP1, STOP2);

        // The accept push fills in the driver's name, car and plate.
        drive("taxi/accept", trip, NEAR_SOURCE);
        assertTrue(visible(R.id.passengerTripInfoCnt));
        assertEquals("علی رضایی", text(R.id.driver_name));
        assertEquals("پژو ۴۰۵ سفید", text(R.id.driver_car_info));
        // The four plate parts joined with spaces.
        assertEquals("12 ت 345 11", text(R.id.first) + " " + text(R.id.second) + " " + text(R.id.third) + " " + text(R.id.last));
        // A fix with no step only moves the taxi marker.
        drive(null, trip, SOURCE);
        assertEquals(SOURCE, maps.taxi.getPosition());
        assertTrue(maps.taxi.isVisible());

        drive("taxi/reached/passenger", trip, SOURCE);
        assertTrue(visible(R.id.btnPassengerPayWallet));
        assertTrue(visible(R.id.passengerInTripDestinationNew));
        assertEquals("میدان ولیعصر", text(R.id.passengerInTripDestinationNew));
        // After each stop is reached, the in-trip label moves to the next stop and the destination
        // marker follows.
        drive("taxi/reached/destination", trip, STOP1);
        assertEquals("میدان فردوسی", text(R.id.passengerInTripDestinationNew));
        assertEquals(STOP2, maps.destination.getPosition());
        drive("taxi/reached/destination", trip, STOP2);
        assertEquals(3, maps._state);

        // Too low a balance: the bank top-up, paid (by the test), lets the wallet pay.
        click(R.id.btnPassengerPayWallet);
        confirm(DialogAction.POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(maps).getNextStartedActivity().getAction());
        // The first top-up is marked paid and credited directly on the backend; resuming the map
        // makes the app check again.
        backend.account(phone).topUps.get(0).paid = true;
        backend.account(phone).balance += backend.account(phone).topUps.get(0).amount;
        controller.pause().resume();
        settle();
        deliverPushes(device);
        assertTrue(visible(R.id.cntRating));
        // Nothing is left, so the wallet payment used the whole credited balance.
        assertEquals(0, backend.account(phone).balance);
        // The two Send/Skip rows lie in one place: one pair shows.
        int[] taxiRow = new int[2], passengerRow = new int[2];
        maps.findViewById(R.id.taxiRate).getLocationInWindow(taxiRow);
        maps.findViewById(R.id.passengerRate).getLocationInWindow(passengerRow);
        assertArrayEquals(taxiRow, passengerRow);

        ((SimpleRatingBar) maps.findViewById(R.id.ratingRateStars)).setRating(4);
        click(R.id.btnPassengerRate);
        assertEquals(4f, trip.driverRating, 0);
        assertTrue(visible(R.id.btnPassengerBeginTakingSource));

        // The rated trip must be the only entry in the history.
        ActivityController<TripHistoryActivity> history = Robolectric.buildActivity(TripHistoryActivity.class).setup();
        settle();
        assertEquals(1, ((ListView) history.get().findViewById(R.id.list_view)).getAdapter().getCount());
        history.pause().stop().destroy();
    }

    @Test
    public void aLateReplyToAnOlderPriceRequestIsIgnored() throws Exception {
        openMap("09391000003", HOME);
        click(R.id.btnPassengerBeginTakingSource);
        moveMap(SOURCE);
        click(R.id.btnPassengerAcceptSource);
        moveMap(STOP1);
        String oneStop = text(R.id.passengerPriceNew);
        click(R.id.btnPassengerAcceptDestination);
        click(R.id.newDestination);
        moveMap(STOP2);
        click(R.id.btnPassengerAcceptDestination);

        // Back on the map the price is asked again; the passenger deletes the second stop before
        // that reply comes, which asks for the one-stop price. The older reply is left unshown.
        synchronized (backend) {
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            pill(1).findViewById(R.id.deleteButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The price shows "-" while a request is pending.
        assertEquals("-", text(R.id.passengerPriceNew));
        // Whichever of the two replies lands first, the two-stop price is never shown.
        for (int quiet = 0; quiet < 300; quiet++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
                continue;
            }
            quiet = 0;
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertTrue(text(R.id.passengerPriceNew), "-".equals(text(R.id.passengerPriceNew)) || oneStop.equals(text(R.id.passengerPriceNew)));
        }
        settle();
        assertEquals(oneStop, text(R.id.passengerPriceNew));
        assertEquals(1, maps.passengerTripAcceptDestinations.getCount());
    }

    /**
     * The qualifiers give a 480×854 dp screen, which is large enough for the trip-type card pager
     * under the map.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h854dp-xhdpi")
    public void fiveStopsAtMostAndTheTypeFromTheCardPager() throws Exception {
        openMap("09391000004", HOME);
        click(R.id.btnPassengerBeginTakingSource);
        moveMap(SOURCE);
        click(R.id.btnPassengerAcceptSource);
        LatLng[] stops = {STOP1, STOP2, new LatLng(35.7156, 51.4250), new LatLng(35.7017, 51.4455), new LatLng(35.6730, 51.4210)};
        for (int i = 0; i < stops.length; i++) {
            if (i > 0) click(R.id.newDestination);
            moveMap(stops[i]);
            click(R.id.btnPassengerAcceptDestination);
        }
        // A sixth stop is refused with a toast and the count stays at 5.
        click(R.id.newDestination);
        assertEquals("حداکثر 5 مقصد قابل انتخاب است.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, maps.passengerTripAcceptDestinations.getCount());

        // On a large screen the trip type is picked from the card pager under the map.
        assertTrue(visible(R.id.mapTripTypeCnt));
        String eco = text(R.id.passengerPriceNew);
        click(R.id.mapTripTypeNext);
        // The accept button's label follows both the stop count and the chosen card.
        assertEquals("تایید سفر (5 مقصد - سرویس VIP)", text(R.id.btnPassengerAcceptTrip));
        assertTrue(number(text(R.id.passengerPriceNew)) > number(eco));

        // Deleting the last pill lowers the count and the label to 4.
        pill(4).findViewById(R.id.deleteButton).performClick();
        settle();
        assertEquals("تایید سفر (4 مقصد - سرویس VIP)", text(R.id.btnPassengerAcceptTrip));
        assertEquals(4, maps.passengerTripAcceptDestinations.getCount());
    }

    @Test
    public void waitingCanBeCancelledFollowsTheStateOrGivesUp() throws Exception {
        driver = driverToken(ECO_DRIVER);
        post("taxi/service", at(driver, NEAR_SOURCE));
        openMap("09391000005", HOME);
        Trip first = book(STOP1);
        click(R.id.btnCancelInWaitPassenger);
        confirm(DialogAction.POSITIVE);
        assertEquals(Trip.CANCELLED, first.state);
        assertEquals("سفر با موفقیت لغو شد", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(R.id.btnPassengerBeginTakingSource));

        // Nobody answers: after two minutes the passenger is told and the map starts anew.
        book(STOP1);
        // Advances app time by two minutes, which runs the wait timer without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("متاسفانه راننده ای پیدا نشد", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(R.id.btnPassengerBeginTakingSource));

        // A driver accepts without a push reaching the phone: the state polling finds the trip.
        Trip third = book(STOP1);
        // The accept is posted but no push is delivered, so only the app's state polling can show
        // the trip; the loop allows 15 s of real time for that.
        JsonObject accept = at(driver, NEAR_SOURCE);
        accept.addProperty("tripId", third.id());
        post("taxi/accept", accept);
        long end = System.currentTimeMillis() + 15000;
        while (!visible(R.id.passengerTripInfoCnt)) {
            assertTrue("no state poll", System.currentTimeMillis() < end);
            settle();
        }
        click(R.id.btnCancelInTripPassenger);
        confirm(DialogAction.POSITIVE);
        assertEquals(Trip.CANCELLED, third.state);
        assertTrue(visible(R.id.btnPassengerBeginTakingSource));
    }

    @Test
    public void tooLowABalanceOffersTheBankOrCash() throws Exception {
        driver = driverToken(ECO_DRIVER);
        post("taxi/service", at(driver, NEAR_SOURCE));
        openMap("09391000006", HOME);
        Trip trip = book(STOP1);
        drive("taxi/accept", trip, NEAR_SOURCE);
        drive("taxi/reached/passenger", trip, SOURCE);
        drive("taxi/reached/destination", trip, STOP1);

        click(R.id.btnPassengerPayWallet);
        confirm(DialogAction.POSITIVE);
        // Confirming opens the bank page; resuming without paying gives the low-balance toast.
        assertEquals(Intent.ACTION_VIEW, shadowOf(maps).getNextStartedActivity().getAction());
        controller.pause().resume();
        settle();
        assertEquals("اعتبار حساب شما به اندازه کافی نیست", ShadowToast.getTextOfLatestToast());

        click(R.id.btnPassengerPayWallet);
        // The negative choice is cash, which the driver then settles through the cash endpoint.
        confirm(DialogAction.NEGATIVE);
        drive("taxi/payment/cash", trip, STOP1);
        assertEquals("cash", trip.payType);
        assertTrue(visible(R.id.cntRating));
    }

    @Test
    public void aFreeTripIsPaidWithoutAsking() throws Exception {
        driver = driverToken(ECO_DRIVER);
        post("taxi/service", at(driver, NEAR_SOURCE));
        openMap("09391000007", HOME);
        click(R.id.btnPassengerBeginTakingSource);
        moveMap(SOURCE);
        click(R.id.btnPassengerAcceptSource);
        moveMap(STOP1);
        click(R.id.btnPassengerAcceptDestination);
        click(R.id.passengerTripOptionPromoCode);
        ActivityController<DiscountActivity> discount = follow(DiscountActivity.class);
        ((EditText) discount.get().findViewById(R.id.promoCode)).setText("FREERIDE");
        settle();
        discount.get().findViewById(R.id.submit).performClick();
        returnFrom(discount);
        // The free code replaces the price with a label and hides the unit text.
        assertEquals("رایگان!", text(R.id.passengerPriceNew));
        assertTrue(!visible(R.id.tomanText));
        click(R.id.btnPassengerAcceptTrip);
        Trip trip = backend.trips.get(backend.trips.size() - 1);

        drive("taxi/accept", trip, NEAR_SOURCE);
        assertEquals("رایگان!", text(R.id.passengerInTripPriceNew));
        drive("taxi/reached/passenger", trip, SOURCE);
        // A free trip shows no wallet button and ends paid by wallet without the passenger being
        // asked.
        assertTrue(!visible(R.id.btnPassengerPayWallet));
        drive("taxi/reached/destination", trip, STOP1);
        deliverPushes(device);
        settle();
        assertEquals("wallet", trip.payType);
        assertTrue(visible(R.id.cntRating));
    }

    @Test
    public void aRefusedRequestSaysWhy() throws Exception {
        // Shiraz: no taxi in service there.
        LatLng far = new LatLng(29.6195, 52.5168);
        // The source is accepted at the fix without moving the map.
        openMap("09391000008", far);
        click(R.id.btnPassengerBeginTakingSource);
        click(R.id.btnPassengerAcceptSource);
        moveMap(new LatLng(29.6284, 52.4808));
        click(R.id.btnPassengerAcceptDestination);
        click(R.id.passengerTripOptionPromoCode);
        ActivityController<DiscountActivity> discount = follow(DiscountActivity.class);
        ((EditText) discount.get().findViewById(R.id.promoCode)).setText("OFF3000");
        settle();
        discount.get().findViewById(R.id.submit).performClick();
        returnFrom(discount);

        // The code ends on the server before the request.
        JsonArray codes = backend.settings.getAsJsonArray("promoCodes");
        // Takes the fourth entry out of the server's promoCodes list for one request; finally
        // appends it again, so it ends up at the end of the list.
        JsonElement off = codes.remove(3);
        try {
            click(R.id.btnPassengerAcceptTrip);
            assertEquals("کد تخفیف شما معتبر نیست!", ShadowToast.getTextOfLatestToast());
        } finally {
            codes.add(off);
        }
        // With the code back in the list, the request reaches the no-taxi refusal, and the waiting
        // panel is never shown.
        click(R.id.btnPassengerAcceptTrip);
        assertEquals("در حال حاضر راننده ای در این محل حضور ندارد", ShadowToast.getTextOfLatestToast());
        assertTrue(!visible(R.id.cntPassengerWaiting));
    }
}
