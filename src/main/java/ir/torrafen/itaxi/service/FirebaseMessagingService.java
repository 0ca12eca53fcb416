/*
 * Handles Firebase push messages, each carrying a JSON payload with an action, an optional message
 * and an actionTime. A trip request is queued for a driver only after several gates pass: user
 * type, logout flag, map state, a newer actionTime and an unseen trip id. That last check shares
 * its seen-id set with LocationService. Other actions update the map activity on the UI thread.
 * All time checks go through one static last-accepted time, so the order and number of checks
 * decide which handlers run.
 */
package ir.torrafen.itaxi.service;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import ir.torrafen.itaxi.activity.MapsActivity;
import ir.torrafen.itaxi.activity.TripRequestActivity;
import ir.torrafen.itaxi.model.TripRequest;
import ir.torrafen.itaxi.util.Config;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YDatabase;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * UI-side handling runs only when this static field is set. It is a separate field from
     * MapsActivity.thisActivity, which gates trip requests.
     */
    public static MapsActivity activity = null;
    /**
     * Used as the Context for launching the trip request screen from inside the service.
     */
    public Service thisService = this;
    /**
     * Highest actionTime accepted so far, shared by every check. Starting at -1 lets the first
     * message with any time of zero or more pass.
     */
    public static long lastMessage = -1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The whole payload is one JSON string stored under the "itaxi" key of the message data.
        final YJsonObject data = new YJsonObject(remoteMessage.getData().get("itaxi"));
        Log.e("313 notif message", ":: " + data.toString());
        final String action = data.getString("action");
        final String message = data.getString("message");
        final long actionTime = data.getLong("actionTime");
        if (action.equals("tripRequest")) {
            if (YDatabase.get("_userType", "").equals("Driver")) {
                if (YDatabase.get("_isLoggingOut", -1) != 1) {
                    // Requests are taken only when no map activity exists or it is in state 0. In
                    // any other state a driver gets no new requests from pushes.
                    if (MapsActivity.thisActivity == null || MapsActivity.thisActivity._state == 0) {
                        // The time check runs before the seen-id check. A stale push therefore
                        // does not record its trip id, and the same trip can still be queued later
                        // from a heartbeat response.
                        if (isActionTimeValid(actionTime)) {
                            Log.e("amir", "action done from push");
                            if (LocationService.isTripValid(data.getString("tripId"))) {
                                handleNewTripRequest(data);
                                Log.e("313 trip added to q", TripRequestActivity.requests.getLast().toString());
                                // Only the first queued request opens the request screen, and only
                                // if none is open. NEW_TASK is required because a service is not
                                // an activity context.
                                if (TripRequestActivity.requests.size() == 1 && TripRequestActivity.thisActivity == null) {
                                    final Intent dialogIntent = new Intent(thisService, TripRequestActivity.class);
                                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    thisService.startActivity(dialogIntent);
                                }
                            }
                        }

                    }
                }
            }
        }
        // Passes the taken trip id to an open request screen; if no screen is open, nothing
        // happens.
        if (action.equals("tripAlreadyGot")) {
            if (TripRequestActivity.thisActivity != null) {
                TripRequestActivity.thisActivity.onTripGotten(data.getString("tripId"));
            }
        }
        if (activity != null) {
            // The map activity is touched only on its UI thread, since Firebase delivers messages
            // off the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (message != null && message.length() > 0) {
                        // Trip requests get their own screen instead of a toast, so their message
                        // text is not shown here.
                        if (!action.equals("tripRequest")) {
                            YToaster.longToast(activity, message);
                        }
                    }
                    if (action.equals("tripStart")) {
                        // isPassengerInTrip makes trip data load once. Later tripStart pushes are
                        // ignored until the flag is cleared elsewhere.
                        if (!activity.isPassengerInTrip) {
                            Log.e("313 trip load", "loaded with notif");
                            activity.loadTripData(data);
                            if (activity.passengerWaitTimer != null) {
                                activity.passengerWaitTimer.cancel();
                                activity.passengerWaitTimer = null;
                            }
                            activity.isPassengerInTrip = true;
                        }
                    }
                    if (action.equals("reached")) {
                        // Substate is set before goToState, matching the generic update below.
                        // That generic check then sees the same actionTime as already used and
                        // returns false.
                        if (isActionTimeValid(actionTime)) {
                            Log.e("amir","action done from push");
                            activity._substate = data.getInteger("substate");
                            activity.goToState(data.getInteger("state"));
                        }
                    }
                    if (action.equals("driverLocation")) {
                        activity.showTaxiLocation(data);
                    }
                    if (action.equals("end")){
                        Log.e("amir","this fuck face ...");
                        if (isActionTimeValid(actionTime)){
                            Log.e("amir","action done from push");
                            Log.e("amir","we are ending the trip ");
                            activity.showRating();
                            // The payType null check comes first because equals is called on the
                            // value. The wallet notice is only for drivers.
                            if (data.getString("payType") != null && data.getString("payType").equals("wallet") && Config.isDriver()){
                                activity.showDriverAssuranceMessage();
                            }
                            // Balance is optional. When present, it is stored in Config and
                            // written into the drawer header as a credit line.
                            if (data.get("balance") != null){
                                int balance = data.getInteger("balance");
                                Config.setBalance(balance);
                                activity.changeDrawerHeaderDescription("اعتبار شما: " + balance + " تومان");
                            }
                        }

                    }
                    // Generic state and substate updates apply to any action, but only if the time
                    // check still passes. It is made once for both, as a passing check uses up the
                    // time; the substate goes first, as goToState reads it.
                    if ((data.get("state") != null || data.get("substate") != null) && isActionTimeValid(actionTime)){
                        if (data.get("substate") != null)
                            activity._substate = data.getInteger("substate");
                        if (data.get("state") != null)
                            activity.goToState(data.getInteger("state"));
                    }
                }
            });
        }
    }

    /**
     * Builds a TripRequest from the payload and appends it to the static queue. It does not open
     * any screen; the caller does that.
     */
    public static void handleNewTripRequest(YJsonObject data) {
        final YJsonArray _destsPs = data.getYJsonArray("destinations");
        final YJsonArray _destsTs = data.getYJsonArray("destinationsText");
        final LatLng[] destsPositions = new LatLng[_destsPs.getLength()];
        final String[] destsTexts = new String[_destsTs.getLength()];

        final boolean isRound = data.getBoolean("roundTrip");

        // Iterates by the positions array length and indexes the texts array with the same i, so
        // destinationsText must have at least as many entries as destinations. Example: 2
        // destinations fill indexes 0 and 1 of both arrays.
        for (int i = 0; i < _destsPs.getLength(); i++) {
            destsTexts[i] = _destsTs.getString(i);
            destsPositions[i] = new LatLng(_destsPs.getYJsonObject(i).getDouble("lat"), _destsPs.getYJsonObject(i).getDouble("long"));
        }

        TripRequestActivity.requests.add(new TripRequest(data.getString("tripId"),
                data.getInteger("price"), data.getString("sourceText"), destsTexts,
                new LatLng(data.getYJsonObject("source").getDouble("lat"), data.getYJsonObject("source").getDouble("long")),
                destsPositions, data.getInteger("waitingTime"),isRound, data.getString("duration"), data.getString("distance")));
    }

    /**
     * Accepts only strictly increasing times and records each accepted one. Example: with
     * lastMessage -1, time 100 passes and sets 100; a second check with 100 fails, and 101 passes.
     */
    public static boolean isActionTimeValid(long actionTime){
        Log.e("amir : ","in validation check : new id is : " + actionTime + " last is :" + lastMessage);
        if (actionTime > lastMessage) {
            lastMessage = actionTime;
            Log.e("amir","action time is valid");
            return true;
        }
        else {
            Log.e("amir","action time is not valid");
            return false;
        }
    }


}
