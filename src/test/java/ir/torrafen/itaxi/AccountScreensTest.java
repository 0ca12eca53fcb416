/*
 * Robolectric tests that drive the account screens and check them against the test backend's
 * accounts and settings, such as balance, top-ups, bank account, name, in-service flag and call
 * requests. Sessions come from register and signIn, and trips are played straight on the backend
 * through post, so the screens only have to show what the backend already holds. Screen data
 * arrives asynchronously, so checks wait with await and awaitStarted instead of reading at once.
 * The map tests need startMaps first, since it sets mapsController, which the drawer test pauses
 * and resumes.
 */
package ir.torrafen.itaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Account;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import ir.torrafen.itaxi.activity.ChargeActivity;
import ir.torrafen.itaxi.activity.IntroActivity;
import ir.torrafen.itaxi.activity.MapsActivity;
import ir.torrafen.itaxi.activity.MessageActivity;
import ir.torrafen.itaxi.activity.ProfileActivity;
import ir.torrafen.itaxi.activity.TransactionActivity;
import ir.torrafen.itaxi.activity.TripHistoryActivity;
import ir.torrafen.itaxi.service.FirebaseTokenService;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Config;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.database.YDatabase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: wallet, profile, trip history, transactions, messages, the drawer and logout. */
public class AccountScreensTest extends AppTest {

    // ---- job 8: wallet

    @Test
    public void walletShowsBalanceAndOpensTheUnpaidBankPage() throws Exception {
        // The balance is set on the backend account before the screen opens, so the first load
        // shows 7000.
        Account me = newPassenger("09391200002");
        me.balance = 7000;
        final ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        final TextView balance = (TextView) charge.findViewById(R.id.account_balance);
        await(() -> balance.getText().toString().equals("7000 تومان"));

        ((Spinner) charge.findViewById(R.id.account_charge_spinner)).setSelection(1);
        // The spinner's second entry is the 10000 top-up checked below; the click starts a view
        // intent for the bank page instead of charging at once.
        charge.findViewById(R.id.btnCharge).performClick();
        Intent bank = awaitStarted(charge);
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        assertTrue(bank.getDataString().contains("/bank/pay"));
        // The top-up is recorded unpaid and the balance stays 7000, since the test never goes
        // through the bank page.
        assertEquals(10000, me.topUps.get(0).amount);
        assertFalse(me.topUps.get(0).paid);
        assertEquals(7000, me.balance);
    }

    @Test
    public void expiredSessionOnTheWalletLogsOut() throws Exception {
        newPassenger("09391200003");
        // A token the backend does not know stands for an expired session; the wallet's first
        // request then has to send the user to the intro screen, show the toast and drop the
        // stored token.
        Config.token = "expired";
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        Intent intro = awaitStarted(charge);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("لطفا دوباره وارد شوید", ShadowToast.getTextOfLatestToast());
        assertFalse(YDatabase.contains("_token"));
    }

    // ---- job 9: driver's bank account and photo (a passenger's rename runs in the drawer test)

    @Test
    public void driverSavesBankAccountAndSeesItSplitBack() throws Exception {
        Account driver = backend.account("09123333333");
        signIn(driver.phone);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The photo change control is hidden on this driver's profile, while the photo itself
        // still loads further down.
        assertEquals(View.GONE, profile.findViewById(R.id.changeProfilePic).getVisibility());
        // typed key by key, each full group handing the focus on to the next field
        shaba(profile, 0).requestFocus();
        // The 26 characters make six groups of four and a closing "34"; focus ending on the holder
        // name shows the last field hands on after two characters.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("IR123456789012345678901234".toCharArray())) {
            profile.dispatchKeyEvent(key);
        }
        assertTrue(profile.findViewById(R.id.account_holder_name).hasFocus());
        ((EditText) profile.findViewById(R.id.account_holder_name)).setText("حسین کریمی");
        // a save without network, then one with it: the number is sent once
        ConnectivityManager cm = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the very same network can be put back after the offline attempt.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginTest.tap(profile, R.id.save_btn);
        shadowOf(cm).setActiveNetworkInfo(network);
        profile.findViewById(R.id.save_btn).performClick();
        // The backend holds the seven groups joined with dashes, e.g. IR12 and 3456 give
        // IR12-3456.
        await(() -> driver.bankAccount.equals("IR12-3456-7890-1234-5678-9012-34"));
        assertEquals("حسین کریمی", driver.bankAccountHolderName);
        // A successful save closes the profile.
        awaitClosed(profile);

        final ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        final ImageView photo = (ImageView) again.findViewById(R.id.profile_image);
        // The second screen reads the number back from the backend; the wait is on the last group
        // before all seven are checked.
        await(() -> shaba(again, 6).getText().toString().equals("34"));
        String[] groups = {"IR12", "3456", "7890", "1234", "5678", "9012", "34"};
        for (int i = 0; i < 7; i++) {
            assertEquals(groups[i], shaba(again, i).getText().toString());
        }
        assertEquals("حسین کریمی", ((TextView) again.findViewById(R.id.account_holder_name)).getText().toString());
        // the seeded driver's photo
        await(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.man);
    }

    @Test
    public void bankAccountNeedsEveryFieldAndIR() throws Exception {
        signIn("09125555555");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // All groups are filled but the holder name is empty, so the missing-field toast comes
        // first; only once the name is set does the DE prefix get its wrong-number toast.
        String[] groups = {"DE12", "3456", "7890", "1234", "5678", "9012", "34"};
        for (int i = 0; i < 7; i++) {
            shaba(profile, i).setText(groups[i]);
        }
        profile.findViewById(R.id.save_btn).performClick();
        assertEquals("اطلاعات کامل وارد نشده است", ShadowToast.getTextOfLatestToast());

        ((EditText) profile.findViewById(R.id.account_holder_name)).setText("سعید حسینی");
        // Idling lets the second tap through ButterKnife's debouncer, as in click.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.save_btn).performClick();
        assertEquals("شماره ی وارد شده اشتباه است", ShadowToast.getTextOfLatestToast());
    }

    // ---- job 10: history, transactions, messages

    @Test
    public void historyTransactionsAndMessagesOfBothRoles() throws Exception {
        Account passenger = newPassenger("09391200004");
        String passengerToken = Config.token;
        Account driver = backend.account("09124444444");
        String driverToken = signIn(driver.phone);
        // The first trip uses a promo and is paid in cash; the second is paid from the wallet,
        // whose balance is raised just before.
        playTrip(passengerToken, driverToken, "FREERIDE", false);
        passenger.balance = 100000;
        String walletTrip = playTrip(passengerToken, driverToken, null, true);

        Config.token = passengerToken;
        Config.setPassenger();
        // Row 0 is the wallet trip played second and row 1 the free one, so the newest trip is
        // listed first.
        ListView list = loadedList(TripHistoryActivity.class);
        assertEquals(2, list.getAdapter().getCount());
        View paid = list.getAdapter().getView(0, null, list), free = list.getAdapter().getView(1, null, list);
        assertEquals(walletTrip, text(paid, R.id.trip_index));
        assertEquals("اعتباری", text(paid, R.id.payType_text));
        assertTrue(text(paid, R.id.price).endsWith("تومان"));
        assertEquals("رضا موسوی", text(paid, R.id.driver));
        assertEquals("کیا کارنیوال نقره‌ای", text(paid, R.id.car));
        assertEquals("456", text(paid, R.id.third));
        assertEquals("رایگان!", text(free, R.id.price));
        assertEquals("نقدی", text(free, R.id.payType_text));
        // Each role's first message differs: a welcome for the passenger, a settlement one for the
        // driver.
        assertEquals("خوش آمدید", text(loadedList(MessageActivity.class).getAdapter().getView(0, null, list), R.id.messageTitle));

        // The role and token are switched in Config in place of a second sign-in.
        Config.token = driverToken;
        Config.setDriver();
        list = loadedList(TripHistoryActivity.class);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(walletTrip, text(row, R.id.trip_index));
        // On the driver's own history row the driver section is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.driver_layout).getVisibility());
        list = loadedList(TransactionActivity.class);
        // The driver's transaction for the wallet trip names the trip number.
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.transactionDescription).contains(walletTrip));
        assertEquals("تسویه حساب", text(loadedList(MessageActivity.class).getAdapter().getView(0, null, list), R.id.messageTitle));
    }

    // ---- job 11: drawer

    @Test
    public void passengerDrawerOpensEveryScreenRenamesAndLogsOut() throws Exception {
        // The balance is set after registering, so the header's 2500 comes from the map's own
        // load.
        newPassenger("09391200001").balance = 2500;
        final MapsActivity maps = startMaps();
        await(() -> maps.accountHeader.getActiveProfile().getEmail().getText().equals("اعتبار شما: 2500 تومان"));
        assertEquals("سارا احمدی", maps.accountHeader.getActiveProfile().getName().getText());
        assertEquals(TripHistoryActivity.class.getName(), clickItem(maps, "history").getComponent().getClassName());
        assertEquals(ChargeActivity.class.getName(), clickItem(maps, "charge").getComponent().getClassName());
        assertEquals(MessageActivity.class.getName(), clickItem(maps, "message").getComponent().getClassName());
        // The dial intent's number is the call center from the backend's settings, the same one
        // startMaps waited for.
        Intent dial = clickItem(maps, "backupCall");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + backend.settings.get("callCenter").getAsString(), dial.getDataString());

        // The profile is built from the intent the drawer started, so it gets whatever extras the
        // drawer put in.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, clickItem(maps, "profile")).setup().get();
        // A passenger's profile hides the bank account card.
        assertEquals(View.GONE, profile.findViewById(R.id.shaba_card_cnt).getVisibility());
        assertEquals(ChargeActivity.class.getName(), click(profile, R.id.charge_btn).getComponent().getClassName());
        ((EditText) profile.findViewById(R.id.name)).setText("سارا");
        ((EditText) profile.findViewById(R.id.family)).setText("رحیمی");
        profile.findViewById(R.id.save_btn).performClick();
        // The rename is awaited on the backend, then the local _lname copy is checked once the
        // screen has closed.
        await(() -> "رحیمی".equals(backend.account("09391200001").lastName));
        awaitClosed(profile);
        assertEquals("رحیمی", YDatabase.get("_lname", ""));
        // The header is checked after a pause and resume of the map, which refreshes it with the
        // new name.
        mapsController.pause().resume();
        assertEquals("سارا رحیمی", maps.accountHeader.getActiveProfile().getName().getText());

        logOut(maps);
    }

    @Test
    public void driverAsksForASupportCallAndLogsOutOfService() throws Exception {
        final Account driver = backend.account("09125555555");
        signIn(driver.phone);
        final MapsActivity maps = startMaps();
        await(() -> maps.accountHeader.getActiveProfile().getIcon().getBitmap() != null); // the seeded photo
        // Going ready for service is checked on the backend's inService flag.
        maps.findViewById(R.id.btnTaxiReadyToService).performClick();
        await(() -> driver.inService);
        assertEquals(TransactionActivity.class.getName(), click(maps, R.id.driverMainInfoShowTransactions).getComponent().getClassName());

        // The count before the click lets the wait require exactly one new request.
        int calls = driver.callRequests;
        clickItem(maps, "requestBackupCall");
        await(() -> driver.callRequests == calls + 1 && ShadowDialog.getLatestDialog() != null
                && "درخواست موفق".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));

        logOut(maps);
        // Logging out also takes the driver out of service on the backend.
        assertFalse(driver.inService);
    }

    // ---- helpers

    private ActivityController<MapsActivity> mapsController;

    /** A passenger signed up through user/register and signed in. */
    private static Account newPassenger(String phone) throws Exception {
        // The first and last name given here are what the drawer test expects in the header.
        register(phone, "سارا", "احمدی");
        signIn(phone);
        return backend.account(phone);
    }

    /** The map screen as Splash opens it (push token known), its LocationService and a first fix at (35.70, 51.40). */
    private MapsActivity startMaps() {
        new FirebaseTokenService().onTokenRefresh();
        mapsController = Robolectric.buildActivity(MapsActivity.class).setup();
        MapsActivity maps = mapsController.get();
        Robolectric.buildService(LocationService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.70);
        fix.setLongitude(51.40);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The fix goes through the shadow LocationManager, so any listener registered by then
        // receives it.
        shadowOf((LocationManager) maps.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Config.callCenter matching the backend's setting is taken as the point where the map has
        // its settings.
        await(() -> Config.callCenter.equals(backend.settings.get("callCenter").getAsString()));
        return maps;
    }

    /** Clicks the drawer item with the tag and returns the activity it starts, if any. */
    private static Intent clickItem(YActivity activity, String tag) {
        // The item is found by tag; setSelection with true also fires its click handler.
        for (IDrawerItem item : activity.drawer.getDrawerItems()) {
            if (tag.equals(item.getTag())) {
                activity.drawer.setSelection(item.getIdentifier(), true);
                // getNextStartedActivity consumes the intent and gives null when the item started
                // nothing.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no drawer item " + tag);
    }

    private static Intent click(YActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's debouncer takes clicks again
        activity.findViewById(id).performClick();
        // A second idle runs work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs out from the drawer, confirming the dialog, and checks the login screen and the session. */
    private static void logOut(MapsActivity maps) {
        // Here the drawer item only opens the confirmation dialog; its positive button confirms
        // the logout.
        clickItem(maps, "logout");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent intro = awaitStarted(maps);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The intro screen clears the task, so back cannot return to the map.
        assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(YDatabase.contains("_token"));
        assertFalse(YDatabase.contains("_userType"));
    }

    private static EditText shaba(YActivity profile, int i) {
        // Index 0 to 6 picks shaba1 to shaba7.
        int[] ids = {R.id.shaba1, R.id.shaba2, R.id.shaba3, R.id.shaba4, R.id.shaba5, R.id.shaba6, R.id.shaba7};
        return (EditText) profile.findViewById(ids[i]);
    }

    /** Starts a list screen and waits for its rows. */
    private static ListView loadedList(Class<? extends YActivity> screen) {
        final ListView list = (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.list_view);
        // A non-null adapter is taken as the rows having arrived.
        await(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Plays one trip through the backend: the passenger asks for an eco trip from (35.70, 51.40) to
     * (35.72, 51.42), the driver goes in service at the source, accepts, picks up, drives and is
     * paid in cash, or by the passenger's wallet. Returns the trip number.
     */
    private static String playTrip(String passengerToken, String driverToken, String promo, boolean wallet) throws Exception {
        JsonObject source = ll(35.70, 51.40), stop = ll(35.72, 51.42);
        // The calls follow the trip's order: the driver is in service at the source before the
        // request, accepts it, reaches the passenger, moves to the stop and reaches the
        // destination, then sets off.
        call("taxi/service", driverToken, "location", source);
        JsonObject request = body(passengerToken, "source", source);
        JsonArray stops = new JsonArray();
        stops.add(stop);
        request.add("destinations", stops);
        request.addProperty("roundTrip", false);
        request.addProperty("waitingTime", 0);
        request.addProperty("tripType", "eco");
        if (promo != null) {
            request.addProperty("promoCode", promo);
        }
        // The trip number returned by the request is what accept and the history checks use.
        String trip = post("passenger/request/v2", request).get("tripId").getAsString();
        JsonObject accept = body(driverToken, null, null);
        accept.addProperty("tripId", trip);
        post("taxi/accept", accept);
        call("taxi/reached/passenger", driverToken, null, null);
        // A wallet payment is made by the passenger after pickup, while cash is recorded by the
        // driver at the destination; a trip gets only one of them.
        if (wallet) {
            call("passenger/payment/wallet", passengerToken, null, null);
        }
        call("taxi/service", driverToken, "location", stop);
        call("taxi/reached/destination", driverToken, null, null);
        if (!wallet) {
            call("taxi/payment/cash", driverToken, null, null);
        }
        call("taxi/setoff", driverToken, null, null);
        return trip;
    }

    private static JsonObject call(String path, String token, String key, JsonObject value) throws Exception {
        return post(path, body(token, key, value));
    }

    /**
     * The token is always sent; key and value are added only when key is non-null.
     */
    private static JsonObject body(String token, String key, JsonObject value) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        if (key != null) {
            o.add(key, value);
        }
        return o;
    }

    private static JsonObject ll(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        // The longitude goes under the key long.
        o.addProperty("long", lng);
        return o;
    }

    /** The save's reply may land after the server stored it; the screen closes 500 ms after that. */
    private static void awaitClosed(final Activity screen) {
        await(() -> {
            // Each poll advances the main looper by 100 ms, so the 500 ms close delay passes after
            // about five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing();
        });
    }
}
