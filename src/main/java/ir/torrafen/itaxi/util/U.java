/*
 * Static helpers shared across activities. setupDrawer builds the side drawer's header and tagged
 * items, and a click passes the item's tag to handleDrawerItem. That method launches screens,
 * dials support, requests a support callback through Api, or confirms and runs logout. logout
 * clears the stored token and user type, and for a driver whose LocationService is ready it first
 * sends an out-of-service request. Other helpers play the trip-request sound, wake the screen,
 * format durations, convert positions and trip-type codes, and hide the keyboard.
 */
package ir.torrafen.itaxi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.activity.ChargeActivity;
import ir.torrafen.itaxi.activity.IntroActivity;
import ir.torrafen.itaxi.activity.MessageActivity;
import ir.torrafen.itaxi.activity.ProfileActivity;
import ir.torrafen.itaxi.activity.TripHistoryActivity;
import ir.torrafen.itaxi.model.DestinationPoint;
import ir.torrafen.itaxi.service.LocationService;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YDatabase;
import ir.yooneskh.yutil.dialog.YDialoger;
import ir.yooneskh.yutil.json.YJsonObject;

import java.util.ArrayList;

public class U {

    /**
     * Call this after Config.fname, lname and userType and the stored balance are set. The header
     * text and the driver-only item are computed once here and are not refreshed.
     */
    public static void setupDrawer(final YActivity yActivity) {

        // With a stored balance of 5000, the email line shows 5000 between the credit label and
        // the currency word; with no balance stored it shows 0.
        yActivity.accountHeader = new AccountHeaderBuilder()
                .withActivity(yActivity)
                .withHeaderBackground(yActivity.getResources().getDrawable(R.drawable.intro_bg))
                .addProfiles(
                        new ProfileDrawerItem()
                                .withEmail("اعتبار شما: "+ Config.getBalance()+" تومان")
                                .withName(Config.fname+" "+Config.lname)
                                .withIcon(R.drawable.man)
                )
                .build();

        // The drawer is built with no items and no selection (-1); the items below are then added
        // in display order.
        yActivity.drawer = new DrawerBuilder()
                .withActivity(yActivity)
                .withAccountHeader(yActivity.accountHeader)
                .withSliderBackgroundColor(yActivity.getResources().getColor(R.color.primary))
                .addDrawerItems()
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {
                        // Each tagged item's tag string selects the action in handleDrawerItem;
                        // returning true reports the click as consumed to the drawer library.
                        handleDrawerItem(yActivity, iDrawerItem.getTag().toString());
                        return true;
                    }
                })
                .withSelectedItem(-1)
                .build();

        yActivity.drawer.addItem(new PrimaryDrawerItem()
                .withName("تاریخچه سفر ها")
                .withTextColor(yActivity.getResources().getColor(R.color.textLight))
                .withTag("history")
                .withIcon(R.drawable.side_history2));

        // Only drivers get the callback-request item, and this check runs only at build time.
        if(Config.isDriver())
        yActivity.drawer.addItem(new PrimaryDrawerItem()
                .withName("درخواست تماس پشتیبانی")
                .withTextColor(yActivity.getResources().getColor(R.color.textLight))
                .withTag("requestBackupCall")
                .withIcon(R.drawable.req_call));

        yActivity.drawer.addItem(new PrimaryDrawerItem()
                .withName("افزایش اعتبار")
                .withTextColor(yActivity.getResources().getColor(R.color.textLight))
                .withTag("charge")
                .withIcon(R.drawable.side_credit));

        yActivity.drawer.addItem(new PrimaryDrawerItem()
                .withName("پیام های سیستم")
                .withTextColor(yActivity.getResources().getColor(R.color.textLight))
                .withTag("message")
                .withIcon(R.drawable.side_msgs));

        yActivity.drawer.addItem(new PrimaryDrawerItem()
                .withName("حساب کاربری")
                .withTextColor(yActivity.getResources().getColor(R.color.textLight))
                .withTag("profile")
                .withIcon(R.drawable.profile_icon));

        yActivity.drawer.addItem(new PrimaryDrawerItem()
                .withName("تماس با پشتیبانی")
                .withTextColor(yActivity.getResources().getColor(R.color.textLight))
                .withTag("backupCall")
                .withIcon(R.drawable.phone_light));

        yActivity.drawer.addItem(new DividerDrawerItem());
        yActivity.drawer.addItem(new SecondaryDrawerItem()
                .withName("خروج از حساب")
                .withTextColor(yActivity.getResources().getColor(R.color.textLight))
                .withTag("logout")
                .withIcon(R.drawable.side_logout));

    }

    /**
     * Compares the tag against each known value in turn; an unknown tag does nothing.
     */
    public static void handleDrawerItem(final YActivity activity, String tag) {

        if (tag.equals("charge")) {
            YAnalytics.log("chargeItemTapped");
            YNavigation.launchActivity(activity, ChargeActivity.class);
        }

        if (tag.equals("logout")) {
            // Logout runs only after the user picks the positive choice; the negative choice is
            // given no action.
            YDialoger.twoChoice(
                    activity,
                    "هشدار",
                    "آیا اطمینان دارید؟",
                    "بلی",
                    new Runnable() {
                        @Override
                        public void run() {
                            YAnalytics.log("logoutItemTapped");
                            logout(activity);

                        }
                    },
                    "خیر",
                    null
            );
        }

        if (tag.equals("history")) {
            YAnalytics.log("historyItemTapped");
            YNavigation.launchActivity(activity, TripHistoryActivity.class);
        }

        if (tag.equals("message")) {
            YAnalytics.log("messageItemTapped");
            YNavigation.launchActivity(activity, MessageActivity.class);
        }

        if (tag.equals("profile")) {
            YAnalytics.log("profileItemTapped");
            YNavigation.launchActivity(activity, ProfileActivity.class);
        }

        if(tag.equals("backupCall")){
            YAnalytics.log("supportItemTapped");
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with Config.callCenter filled in instead of placing the
            // call, so no call permission is needed.
            intent.setData(Uri.parse("tel:"+ Config.callCenter));
            activity.startActivity(intent);
        }

        if(tag.equals("requestBackupCall")){
            YAnalytics.log("requestSupportItemTapped");

            activity.yShowLoading("در حال درخواست تماس ...");

            Api.requestBackupCall(activity, Config.token,
                    new ApiCleanCallback(activity) {
                @Override
                public void onNoInternet() {

                }

                @Override
                public void onNetworkError() {

                }

                @Override
                public void onError(String errorResponse, int responseCode) {
                    YToaster.longToast(activity, "مشکلی پیش آمده. لطفا دوباره تلاش کنید");
                }

                @Override
                public void success(String response) {
                    // A response whose success flag is not true is routed to onError with a null
                    // body and code -1, which shows the same retry toast.
                    YJsonObject data = new YJsonObject(response);

                    if(data != null && data.getBoolean("success")){
                        YDialoger.ok(activity, "درخواست موفق",
                                "به زودی از طرف پشتیبانی با شما تماس گرفته می شود.", null);
                    }else onError(null, -1);
                }

                @Override
                public void complete() {
                    // Hides the loading indicator shown just before the request.
                    activity.yHideLoading();
                }
            });
        }
    }

    /**
     * Removes the token, the user type and the in-progress flag, then restarts at IntroActivity
     * with the back stack cleared. The _isLoggingOut flag marks the span between the start and
     * that cleanup.
     */
    public static void logout(final YActivity activity){

        activity.yShowLoading("در حال خارج شدن از حساب شما ...");
        YDatabase.put("_isLoggingOut", 1);

        // A driver who is in service is first marked out of service, and the stored credentials
        // are removed only inside that request's callback, after it finishes.
        if(Config.isDriver() && LocationService.isReadyToService()){
            // We're in service, do request to set to out of service.
            LocationService.thisService.sendOutOfService(new Runnable() {
                @Override
                public void run() {
                    YDatabase.remove("_token");
                    YDatabase.remove("_userType");
                    YDatabase.remove("_isLoggingOut");

                    YNavigation.launchActivityClearing(activity, IntroActivity.class);
                }
            });
        }else{
            // A passenger, or a driver not in service, is cleared at once.
            YDatabase.remove("_token");
            YDatabase.remove("_userType");
            YDatabase.remove("_isLoggingOut");
            YNavigation.launchActivityClearing(activity, IntroActivity.class); }
    }

    /**
     * Created lazily on first use and reused by later playSound calls, so the sound resource is
     * loaded once.
     */
    static MediaPlayer tripRequestMediaPlayer;

    /**
     * Raises the music stream to its maximum before playing, so the trip-request sound is heard
     * whatever the user's volume. The flag 0 changes the volume without showing the volume UI.
     */
    public static void playSound(Context context){

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);

        if(tripRequestMediaPlayer == null)
            tripRequestMediaPlayer = MediaPlayer.create(context, R.raw.request_sound);

        tripRequestMediaPlayer.start();
    }

    public static void wakeUpDevice(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        // Acts only when the screen is off. The full wake lock with ACQUIRE_CAUSES_WAKEUP turns
        // the screen on, and ON_AFTER_RELEASE keeps it on briefly after release. The partial lock
        // keeps the CPU running, and both locks time out after 10000 ms.
        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            wl_cpu.acquire(10000);
        }
    }

    /**
     * Leftover seconds are dropped: 3725 gives 1 hour, remainder 125 and 2 minutes, so the result
     * shows 1 hour and 2 minutes. Under an hour only minutes appear, so 59 gives 0 minutes.
     */
    public static String convertSeconds(int second){
        String result = "";
        int hours = second / 3600;
        int remainder = second - (hours * 3600);
        int minute = remainder / 60;
        if(hours!=0){
            result += hours + " ساعت و ";
        }
        result += minute + " دقیقه";
        return result;
    }

    /**
     * Keeps order and size, one LatLng per point.
     */
    public static ArrayList<LatLng> transducePos(ArrayList<DestinationPoint> destinationPoints) {
        ArrayList<LatLng> res = new ArrayList<>(destinationPoints.size());
        for (DestinationPoint destinationPoint : destinationPoints) {
            res.add(destinationPoint.getLatLng());
        }
        return res;
    }

    /**
     * Only switches on the list's expanded mode and always returns true; the height itself is left
     * to ExpandableHeightListView.
     */
    public static boolean setListViewHeightBasedOnItems(final ExpandableHeightListView listView) {

        listView.setExpanded(true);

        return true;
    }

    public static String getDeviceId(Context context) {
        // Returns the ANDROID_ID value from the system's secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void hideKeyboard(Activity activity) {
        // If no view has focus, getCurrentFocus returns null and the exception is caught and
        // logged instead of crashing.
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    public static String convertTripTypeCode(String code) {
        // Only "eco" and "vip" are matched; any other code, including unknown ones, maps to the
        // family label, and a null code throws.
        return (code.equals("eco"))? "سرویس عادی" : (code.equals("vip") ? "سرویس VIP" : "سرویس خانواده");
    }
}
