/*
 * Long-running foreground service that collects fused location fixes every 5 s (2.5 s at fastest,
 * high accuracy) and forwards them to the map activity. For drivers, sendReadyToService starts a 5
 * s heartbeat that posts the latest position to the server. The first successful beat switches to
 * the in-service notification and flag, and beats also deliver pending trip requests.
 * sendOutOfService stops the heartbeat and reverts both. Trip ids already queued are kept in a
 * static set persisted to YDatabase, shared with push handling, and emptied on a ten-minute cycle.
 * A 403 from either call closes the service and returns to the intro screen.
 */
package ir.torrafen.itaxi.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.activity.IntroActivity;
import ir.torrafen.itaxi.activity.MapsActivity;
import ir.torrafen.itaxi.activity.SplashActivity;
import ir.torrafen.itaxi.activity.TripRequestActivity;
import ir.torrafen.itaxi.model.TripRequest;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YDatabase;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;
import ir.yooneskh.yutil.network.YNetwork;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

public class LocationService extends Service implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Set only through setReadyToService. onTaskRemoved and the out-of-service error path read it
     * to decide whether to keep running or resume the heartbeat.
     */
    public static boolean readyToService;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Assigned in onCreate and cleared in onDestroy. It serves as the Context for API calls,
     * toasts and launching the request screen.
     */
    public static LocationService thisService;
    /**
     * Sent with both the ready and out-of-service requests.
     */
    public static String token;

    /**
     * Ids of trips already queued, so the same trip arriving by push and by heartbeat is shown
     * once. Loaded in onCreate, saved on each new id and in close, and cleared every ten minutes.
     */
    public static Set<String> tripRequests;

    /**
     * Repeating heartbeat timer. It is null whenever no heartbeat is running, and each start or
     * stop cancels the previous one first.
     */
    Timer rtsTimer;

    /**
     * Start of the current ten-minute window after which the seen-trip set is emptied.
     */
    public long initiateTime = 0;

    /**
     * Latest fix, null until the first update arrives. Heartbeats are skipped while it is null.
     */
    LatLng currentPosition;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {

        // connect is asynchronous; location updates are requested in onConnected once the client
        // is ready.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(2500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        mGoogleApiClient.connect();


        thisService = this;

        Log.e("313 loc serv", "on create");

        // Restores ids seen before the service was last stopped, so old requests are not shown
        // again after a restart.
        if (YDatabase.contains("tripRequests")){
            tripRequests = YDatabase.get("tripRequests", null);
        }
        else {
            tripRequests = new HashSet<>();
        }
        initiateTime = System.currentTimeMillis();

        // The service enters the foreground at creation with the normal notification.
        showNormalNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("313 loc serv", "on start command");


        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // reloads the saved trip ids.
        return START_STICKY;
    }

    /**
     * Shows a loading message, replaces any running heartbeat so at most one timer exists, and
     * then sends one request right away in addition to the 5000 ms interval.
     */
    public void sendReadyToService() {
        Log.e("313 loc serv", ":: send ready");
        if (MapsActivity.thisActivity != null){
            MapsActivity.thisActivity.yShowLoading("در حال آماده به سرویس شدن ...");
        }
        if (rtsTimer != null) {
            rtsTimer.cancel();
            rtsTimer.purge();
            rtsTimer = null;
        }
        rtsTimer = YConcurrent.runInterval(new Runnable() {
            @Override
            public void run() {
                sendReadyToServiceRequest();
            }
        }, 5000);

        sendReadyToServiceRequest();
    }

    public void sendReadyToServiceRequest() {
        Log.e("313 loc serv", "send ready to serv");
        // With no internet or no fix yet, the beat is skipped silently and the timer tries again 5
        // s later.
        if (YNetwork.checkHasInternet(thisService)) {
            if (currentPosition != null) {
                Api.sendReadyToService(thisService, token, currentPosition, new ApiCleanCallback(thisService) {
                    @Override
                    public void success(String result) {
                        // Only the first successful beat changes the notification and flag; later
                        // beats skip this.
                        if (!readyToService){
                            showInServiceNotification();
                            setReadyToService(true);
                        }
                        YJsonObject data = new YJsonObject(result);
                        // Pending requests returned by the server go through the same seen-id
                        // check as pushes.
                        if (data.get("tripRequests") != null){
                            Log.e("amir","we have trip req in http");
                            handleTripRequests(data.getYJsonArray("tripRequests"));
                        }

                        long now = System.currentTimeMillis();

                        // 10 * 60 * 1000 = 600000 ms. For example, a beat succeeding 600000 ms
                        // after initiateTime empties the set and starts a new window. The emptied
                        // set is persisted only at the next save.
                        if ((now - initiateTime) >= 10 * 60 *1000){
                            Log.e("amir loc serv :","clearing tripRequests");
                            tripRequests.clear();
                            initiateTime = now;
                        }
                    }

                    @Override
                    public void onError(String errorResponse, int code) {
                        // A 403 stops the service and clears the activity stack back to the intro
                        // screen; the error toast is shown for every code.
                        if (code == 403) {
                            LocationService.this.close();
                            if (MapsActivity.thisActivity != null){
                                YNavigation.launchActivityClearing(MapsActivity.thisActivity, IntroActivity.class);
                            }
                        }
                        YToaster.shortToast(LocationService.thisService, "مشکلی پیش آمده. دوباره امتحان کنید");
                    }

                    @Override
                    public void onNoInternet() {

                    }

                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void complete() {
                        if (MapsActivity.thisActivity != null){
                            MapsActivity.thisActivity.yHideLoading();
                        }
                    }

                });
            }
        }
    }


    /**
     * Uses id 85, distinct from the normal notification's 1337. Tapping either one opens
     * SplashActivity.
     */
    private void showInServiceNotification() {

        Intent notificationIntent = new Intent(this, SplashActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setContentTitle("آی تاکسی")
                .setContentText("شما در حال سرویس می باشید")
                .setContentIntent(pendingIntent).build();

        int notify_id = 85;
        startForeground(notify_id, notification);
    }

    public void sendOutOfService() {
        sendOutOfService(null);
    }

    /**
     * The heartbeat is stopped before the out-of-service request, so no ready beat goes out while
     * it is pending. The optional callback runs only after a successful reply.
     */
    public void sendOutOfService(Runnable callback) {
        if (rtsTimer != null) {
            rtsTimer.cancel();
            rtsTimer.purge();
            rtsTimer = null;
        }
        if (MapsActivity.thisActivity != null){
            MapsActivity.thisActivity.yShowLoading("در حال خروج از سرویس ...");
        }
        sendOutOfServiceRequest(callback);
    }

    private void sendOutOfServiceRequest(final Runnable callback) {
        Log.e("313 loc serv", "send out of serv");
        Api.sendOutOfService(thisService, token, new ApiCleanCallback(thisService) {
            @Override
            public void success(String result) {
                // On success, the foreground notification is removed and the normal one is shown
                // again. The flag is cleared before the callback runs, so the callback sees the
                // out-of-service state.
                if (rtsTimer != null) {
                    rtsTimer.cancel();
                    rtsTimer = null;
                }
                clearOnServiceNotification();
                showNormalNotification();
                setReadyToService(false);
                if (MapsActivity.thisActivity != null){
                    MapsActivity.thisActivity.yHideLoading();
                }
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onError(String errorResponse, int code) {
                // A 403 ends the session as in the ready request. Every other error, and no
                // internet, goes through onNetworkError.
                if (code == 403) {
                    LocationService.this.close();
                    if (MapsActivity.thisActivity != null){
                        YNavigation.launchActivityClearing(MapsActivity.thisActivity, IntroActivity.class);
                    }
                } else {
                    onNetworkError();
                }
            }

            @Override
            public void onNoInternet() {
                onNetworkError();
            }

            @Override
            public void onNetworkError() {
                // The driver is still in service, so the heartbeat goes on.
                YToaster.shortToast(LocationService.thisService, "مشکلی پیش آمده. دوباره امتحان کنید");
                if (readyToService)
                    sendReadyToService();
            }

            @Override
            public void complete() {
                if (MapsActivity.thisActivity != null){
                    MapsActivity.thisActivity.yHideLoading();
                }
            }

        });
    }


    private void showNormalNotification() {

        Intent notificationIntent = new Intent(this, SplashActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("آی تاکسی")
                .setContentText("آی تاکسی با تو")
                .setContentIntent(pendingIntent).build();

        int notify_id = 1337;
        startForeground(notify_id, notification);
    }

    private void clearOnServiceNotification() {
        // true also removes the in-service notification, so the normal one can take its place.
        stopForeground(true);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e("313 loc service", ":: location changed " + location.getLatitude() + " " + location.getLongitude());
        // Stored for the next heartbeat, then passed on to the map activity if one exists.
        currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
        if (MapsActivity.thisActivity != null) {
            MapsActivity.thisActivity.onLocationChanged(location);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The heartbeat and the location updates end with the service.
        if (rtsTimer != null)
            rtsTimer.cancel();
        // Location updates can only be removed from a connected client, so the call is guarded.
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
        thisService = null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("313 task rem", ":: task removed");
        Log.e("313 loc serv u type", ":: " + Config.userType);
        // When the app is swiped from recents, passengers always stop the service. Drivers stop it
        // only when out of service, so an in-service driver keeps reporting location.
        if (Config.isPassenger() || (Config.isDriver() && !readyToService)) {
            close();
        }
    }

    public void setReadyToService(boolean ready) {
        // The map activity, if present, is told about both transitions so its UI follows the flag.
        readyToService = ready;
        Log.e("amir", ":: " + MapsActivity.thisActivity);
        if (MapsActivity.thisActivity != null) {
            if (ready) {
                Log.e("amir",":: ready to service ...");
                MapsActivity.thisActivity.onLocationServiceReadyToService();
            } else {
                MapsActivity.thisActivity.onLocationServiceOutOfService();
            }
        }
    }

    public static boolean isReadyToService() {
        return readyToService;
    }

    // GOOGLE API STUFF

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates start only after the client connects, using the request built in onCreate.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting after a suspension triggers onConnected again, which requests updates anew.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    // END OF GOOGLE API STUFF

    public void close() {
        // Saves the seen ids before stopping, so a recreated service reloads them in onCreate.
        saveTripRequests();
        stopSelf();
    }

    /**
     * Check and record in one step: the first call for an id returns true and persists the set;
     * later calls return false until the ten-minute clear. Example: "a" returns true, then "a"
     * returns false.
     */
    public static boolean isTripValid(String id) {
        if (tripRequests.contains(id)) {
            return false;
        } else {
            tripRequests.add(id);
            saveTripRequests();
            return true;
        }
    }

    /**
     * Each request in the array whose id has not been seen is queued; seen ids are skipped.
     */
    public void handleTripRequests(YJsonArray array){
        for (int i = 0 ; i < array.getLength(); i++){
            YJsonObject t =array.getYJsonObject(i);
            if (isTripValid(t.getString("tripId"))){
                Log.e("amir","trip is valid ...");
                handleNewTripRequest(t);
            }
        }
    }

    public static void saveTripRequests() {
        YDatabase.put("tripRequests", tripRequests);
    }

    /**
     * Builds and queues a TripRequest the same way as the static version in
     * FirebaseMessagingService, then opens the request screen. The destination texts must be at
     * least as many as the positions.
     */
    public void handleNewTripRequest(YJsonObject data) {
        final YJsonArray _destsPs = data.getYJsonArray("destinations");
        final YJsonArray _destsTs = data.getYJsonArray("destinationsText");
        final LatLng[] destsPositions = new LatLng[_destsPs.getLength()];
        final String[] destsTexts = new String[_destsTs.getLength()];

        final boolean isRound = data.getBoolean("roundTrip");

        for (int i = 0; i < _destsPs.getLength(); i++) {
            destsTexts[i] = _destsTs.getString(i);
            destsPositions[i] = new LatLng(_destsPs.getYJsonObject(i).getDouble("lat"), _destsPs.getYJsonObject(i).getDouble("long"));
        }

        TripRequestActivity.requests.add(new TripRequest(data.getString("tripId"),
                data.getInteger("price"), data.getString("sourceText"), destsTexts,
                new LatLng(data.getYJsonObject("source").getDouble("lat"), data.getYJsonObject("source").getDouble("long")),
                destsPositions, data.getInteger("waitingTime"),isRound, data.getString("duration"), data.getString("distance")));

        // The screen opens only for the first queued request when none is showing. NEW_TASK is
        // needed to start an activity from a service context.
        if (TripRequestActivity.requests.size() == 1 && TripRequestActivity.thisActivity == null) {
            final Intent dialogIntent = new Intent(thisService, TripRequestActivity.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisService.startActivity(dialogIntent);
        }
    }
}
