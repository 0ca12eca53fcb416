/*
 * Wraps each backend endpoint in a static method that builds a Gson JSON body, posts it through
 * YNetwork.post, and turns the numeric result into calls on an ApiCleanCallback. Every method
 * follows the same path: assemble the body (usually a token plus request fields, and nested
 * "lat"/"long" objects for coordinates), post it to a fixed URL, then in the result processor call
 * exactly one outcome method followed by complete(). The class shares no mutable state of its own;
 * the only inputs besides parameters are Config.token, read at call time by some methods, and the
 * endpoint constants built once when the class initializes. Two dispatch shapes appear: a five-way
 * one that gives 400 and 404 their own callbacks, and a three-way one that sends every non-200
 * HTTP status to onOtherError.
 */
package ir.torrafen.itaxi.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.json.YJsonBuilder;
import ir.yooneskh.yutil.network.YNetwork;
import ir.yooneskh.yutil.network.YNetworkResultProcessor;

import java.util.ArrayList;

/**
 * Holds no instance fields and only static methods, and every method returns void, so a caller
 * learns the outcome only through the ApiCleanCallback it passes in.
 */
public class Api {

    /**
     * Every endpoint below is this base plus a relative path. The base ends with a slash, so the
     * paths must not start with one or the URL would get a double slash. The system property
     * "itaxi.api" replaces it when set (e.g. to point at the backend stand-in in stubs/backend).
     */
    private static final String ENDPOINT_BASE = System.getProperty("itaxi.api", "https://api.backend.example/api/v1/");

    /**
     * These URLs are concatenated once during class initialization, because ENDPOINT_BASE comes
     * from System.getProperty and is not a compile-time constant; setting "itaxi.api" after Api
     * has first been touched therefore changes none of them.
     */
    private static final String ENDPOINT_LOGIN = ENDPOINT_BASE + "user/login";
    private static final String ENDPOINT_REGISTER = ENDPOINT_BASE + "user/register";
    private static final String ENDPOINT_VERIFY = ENDPOINT_BASE + "user/verify";
    private static final String ENDPOINT_CHARGE = ENDPOINT_BASE + "payment/charge";
    private static final String ENDPOINT_GET_STATE = ENDPOINT_BASE + "user/state";
    private static final String ENDPOINT_FIREBASE_TOKEN = ENDPOINT_BASE + "user/token";
    /**
     * Passenger-side geostatus, used by getGeocode; the driver-side counterpart below is
     * taxi/geostatus, used by showTaxiGeoCode, and both take the same token plus location body.
     */
    private static final String ENDPOINT_GEOSTATUS = ENDPOINT_BASE + "passenger/geostatus";
    /**
     * Older single-destination trip request used by sendTripRequest; the "/v2" URLs further down
     * take a destinations array plus round-trip, waiting-time and trip-type fields instead.
     */
    private static final String ENDPOINT_REQUEST_TRIP = ENDPOINT_BASE + "passenger/request";
    private static final String ENDPOINT_GET_PRICE = ENDPOINT_BASE + "passenger/price";
    /**
     * Cash payment sits under the taxi path and is posted by sendPayByMoney, while wallet payment
     * on the next line sits under the passenger path and is posted by payWallet.
     */
    private static final String ENDPOINT_PAY_BY_MONEY = ENDPOINT_BASE + "taxi/payment/cash";
    private static final String ENDPOINT_PAY_BY_WALLET = ENDPOINT_BASE + "passenger/payment/wallet";
    private static final String ENDPOINT_READY_TO_SERVICE = ENDPOINT_BASE + "taxi/service";
    private static final String ENDPOINT_TAXI_GEOSTATUS = ENDPOINT_BASE + "taxi/geostatus";
    private static final String ENDPOINT_OUT_OF_SERVICE = ENDPOINT_BASE + "taxi/setoff";
    private static final String ENDPOINT_ACCEPT_TRIP_REQUEST = ENDPOINT_BASE + "taxi/accept";
    private static final String ENDPOINT_REJECT_TRIP_REQUEST = ENDPOINT_BASE + "taxi/reject";
    private static final String ENDPOINT_GOT_TO_PASSENGER = ENDPOINT_BASE + "taxi/reached/passenger";
    private static final String ENDPOINT_GOT_TO_DESTINATION = ENDPOINT_BASE + "taxi/reached/destination";
    /**
     * sendRating picks between this passenger URL and the taxi URL on the next line using its
     * isDriver flag, sending an identical body to either.
     */
    private static final String ENDPOINT_RATING_PASSENGER = ENDPOINT_BASE + "passenger/rating";
    private static final String ENDPOINT_RATING_DRIVER = ENDPOINT_BASE + "taxi/rating";
    private static final String ENDPOINT_EDIT_PROFILE = ENDPOINT_BASE + "passenger/edit";
    private static final String ENDPOINT_DRIVER_EDIT_PROFILE = ENDPOINT_BASE + "taxi/edit";
    private static final String ENDPOINT_TAXI_TRANSACTION = ENDPOINT_BASE + "taxi/transactions";
    private static final String ENDPOINT_CANCEL_TRIP = ENDPOINT_BASE + "passenger/cancel";
    private static final String ENDPOINT_SYSTEM_PASSENGER_SEARCH = ENDPOINT_BASE + "passenger/search";
    private static final String ENDPOINT_USER_INFO = ENDPOINT_BASE + "user/info";
    private static final String ENDPOINT_SYSTEM_MESSAGE_PASSENGER = ENDPOINT_BASE + "passenger/messages";
    private static final String ENDPOINT_SYSTEM_MESSAGE_DRIVER = ENDPOINT_BASE + "taxi/messages";
    private static final String ENDPOINT_TRIP_HISTORY_PASSENGER = ENDPOINT_BASE + "passenger/trip/history";
    private static final String ENDPOINT_TRIP_HISTORY_DRIVER = ENDPOINT_BASE + "taxi/trip/history";
    /**
     * checkVersion posts here without any token, so it can run before a user has logged in.
     */
    private static final String ENDPOINT_UPDATE = ENDPOINT_BASE + "user/version";
    private static final String ENDPOINT_SYSTEM_USER_LOCATION_INFO = ENDPOINT_BASE + "user/location/info";
    /**
     * getPriceV2 and sendTripRequestV2 post to these two URLs, building the same source,
     * destinations, promoCode, roundTrip, waitingTime and tripType fields, with tag added only by
     * the price call.
     */
    private static final String ENDPOINT_GET_PRICE_V2 = ENDPOINT_BASE + "passenger/price/v2";
    private static final String ENDPOINT_REQUEST_TRIP_V2 = ENDPOINT_BASE + "passenger/request/v2";
    /**
     * newSession posts the token together with a device identifier here.
     */
    private static final String ENDPOINT_USER_NEW_SESSION = ENDPOINT_BASE + "user/session";
    private static final String ENDPOINT_BALANCE = ENDPOINT_BASE + "user/balance";
    /**
     * Posted by requestBackupCall with only a token in the body.
     */
    private static final String ENDPOINT_DRIVER_REQUEST_CALL = ENDPOINT_BASE + "taxi/request/call";


    /**
     * Sends only Config.token and uses the five-way dispatch, so a 400 or 404 reaches on400 or
     * on404 with the response body, while other non-200 codes reach onOtherError together with the
     * code.
     */
    public static void getUserInfo(Context context, ApiCleanCallback callback) {

        // Config.token is read at the moment this body is built, so it must already hold the
        // session token; a later change to Config.token does not alter a request already built.
        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", Config.token
        );

        // The checks run in order, negative library codes first and then HTTP statuses; for
        // example a 500 falls past the 400 and 404 tests into onOtherError(result, 500), and only
        // an exact 200 reaches success(result).
        YNetwork.post(context, ENDPOINT_USER_INFO, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                // -2 means no internet connection, -1 a network failure; other codes are HTTP statuses
                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                // complete() runs after whichever outcome method was chosen, so shared cleanup
                // such as hiding a progress indicator belongs in complete() rather than being
                // repeated in each outcome handler.
                callback.complete();

            }
        });
    }

    /**
     * Reports a driver position to taxi/geostatus using Config.token, with the three-way dispatch.
     */
    public static void showTaxiGeoCode(Context context, LatLng coordinates, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", Config.token);

        // Coordinates travel as a nested object keyed "lat" and "long"; for example LatLng(35.7,
        // 51.4) gives {"token": ..., "location": {"lat": 35.7, "long": 51.4}}, and every
        // coordinate-taking method in this class uses the same key pair.
        JsonObject location = new JsonObject();
        location.addProperty("lat", coordinates.latitude);
        location.addProperty("long", coordinates.longitude);

        body.add("location", location);

        YNetwork.post(context, ENDPOINT_TAXI_GEOSTATUS, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                // This chain has no 400 or 404 branch, so such responses arrive as
                // onOtherError(result, 400) or onOtherError(result, 404) and not through on400 or
                // on404.
                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Posts only Config.token to taxi/transactions, using the five-way dispatch, and hands the raw
     * response text to success unparsed.
     */
    public static void showTransactions(Context context, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", Config.token
        );

        YNetwork.post(context, ENDPOINT_TAXI_TRANSACTION, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Sends the free-text query together with the current position, presumably so the backend can
     * rank results by distance; both are always present, and a null location would fail on
     * location.latitude before anything is posted.
     */
    public static void passengerSearch(Context context, String query, LatLng location, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", Config.token);
        body.addProperty("query", query);

        // The leading underscore keeps this JSON object apart from the LatLng parameter that
        // shares its name.
        JsonObject _location = new JsonObject();
        _location.addProperty("lat", location.latitude);
        _location.addProperty("long", location.longitude);
        body.add("location", _location);

        YNetwork.post(context, ENDPOINT_SYSTEM_PASSENGER_SEARCH, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                // Five-way dispatch, matching getUserInfo: 400 and 404 get dedicated callbacks,
                // and every other non-200 code goes to onOtherError.
                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Driver-side messages; the body is just Config.token, the same body passengerSystemMessage
     * sends, so the URL alone decides which message list is returned.
     */
    public static void taxiSystemMessage(Context context, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", Config.token
        );

        YNetwork.post(context, ENDPOINT_SYSTEM_MESSAGE_DRIVER, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Passenger-side counterpart of taxiSystemMessage, identical apart from the endpoint URL.
     */
    public static void passengerSystemMessage(Context context, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", Config.token
        );

        YNetwork.post(context, ENDPOINT_SYSTEM_MESSAGE_PASSENGER, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Driver trip history, using Config.token and the five-way dispatch; tripHistoryPassenger
     * below differs only in its URL.
     */
    public static void tripHistoryDriver(Context context, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", Config.token
        );

        YNetwork.post(context, ENDPOINT_TRIP_HISTORY_DRIVER, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Passenger trip history with the same token-only body and five-way dispatch as the driver
     * variant.
     */
    public static void tripHistoryPassenger(Context context, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", Config.token
        );

        YNetwork.post(context, ENDPOINT_TRIP_HISTORY_PASSENGER, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Sends the phone number with no token, so this is one of the few calls usable before
     * Config.token has been set; register, verify and checkVersion are the others.
     */
    public static void login(Context context, String phoneNumber, ApiCleanCallback callback) {

        // The key is "phoneNumber" in camel case, and register and verify use the same key, so the
        // three calls must agree on how the number is formatted.
        JsonObject body = YJsonBuilder.instantJsonObject(
                "phoneNumber", phoneNumber
        );

        YNetwork.post(context, ENDPOINT_LOGIN, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Creates an account from the phone number and names with no token; the fname and lname
     * parameters map to the "firstName" and "lastName" keys.
     */
    public static void register(Context context, String fname, String lname, String phoneNumber, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "phoneNumber", phoneNumber,
                "firstName", fname,
                "lastName", lname
        );

        YNetwork.post(context, ENDPOINT_REGISTER, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Completes the phone-number flow by sending the code received together with a device
     * identifier; the token presumably comes back in the success body, because nothing here sets
     * Config.token.
     */
    public static void verify(Context context, String phoneNumber, String vCode, String deviceId, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "phoneNumber", phoneNumber,
                "verificationCode", vCode,
                "deviceId", deviceId
        );

        YNetwork.post(context, ENDPOINT_VERIFY, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * The int amount is written as a JSON number under "amount", next to Config.token; any
     * currency or unit is left to the backend.
     */
    public static void chargeAccount(YActivity activity, int amount, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", Config.token,
                "amount", amount
        );

        YNetwork.post(activity, ENDPOINT_CHARGE, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 403)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Only the token is sent, and the balance arrives in the success body.
     */
    public static void getBalance(YActivity activity, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", Config.token
        );

        YNetwork.post(activity, ENDPOINT_BALANCE, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 403)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Registers the push token under "deviceToken", with "deviceType" fixed to "android",
     * alongside Config.token, and uses the three-way dispatch.
     */
    public static void registerFirebaseToken(YActivity activity, String token, String firebaseToken, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", Config.token,
                "deviceToken", firebaseToken,
                "deviceType", "android"
        );

        YNetwork.post(activity, ENDPOINT_FIREBASE_TOKEN, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Unlike the Config.token-based calls, this one takes the token as a parameter, so the caller
     * decides which session is used; the body pairs it with the driver position in the same
     * lat/long shape as the geostatus calls.
     */
    public static void sendReadyToService(Context context, String token, LatLng coordinates, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);

        JsonObject location = new JsonObject();
        location.addProperty("lat", coordinates.latitude);
        location.addProperty("long", coordinates.longitude);

        body.add("location", location);

        YNetwork.post(context, ENDPOINT_READY_TO_SERVICE, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Token-only body posted to taxi/setoff with the three-way dispatch, so every failure status
     * arrives through onOtherError together with its code.
     */
    public static void sendOutOfService(Context context, String token, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);

        YNetwork.post(context, ENDPOINT_OUT_OF_SERVICE, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Identifies the trip by the tripId string next to the token; sendRejectTripRequest builds the
     * same two-field body for the reject URL.
     */
    public static void sendAcceptTripRequest(YActivity activity, String token, String tripId, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("tripId", tripId);

        YNetwork.post(activity, ENDPOINT_ACCEPT_TRIP_REQUEST, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Fetches the current user state using an explicit token parameter rather than Config.token,
     * with the three-way dispatch.
     */
    public static void getState(YActivity activity, String token, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", token
        );

        YNetwork.post(activity, ENDPOINT_GET_STATE, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Token-only body; the backend works out which trip is meant from the token, because no trip
     * id is sent.
     */
    public static void sendGotToPassenger(YActivity activity, String token, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", token
        );

        YNetwork.post(activity, ENDPOINT_GOT_TO_PASSENGER, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Same token-only body as sendGotToPassenger, posted to the reached-destination URL.
     */
    public static void sendGotToDestination(YActivity activity, String token, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", token
        );

        YNetwork.post(activity, ENDPOINT_GOT_TO_DESTINATION, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Token-only body posted under the taxi path; no amount is sent, so the fare comes from the
     * backend's own trip record.
     */
    public static void sendPayByMoney(YActivity activity, String token, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", token
        );

        YNetwork.post(activity, ENDPOINT_PAY_BY_MONEY, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Price query for one source and one destination; the optional fields are added only when
     * present, so the backend sees them as missing rather than as a null or sentinel value.
     */
    public static void getPrice(YActivity activity, String token, LatLng source, LatLng destination, String promoCode,int tag, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);

        JsonObject _source = new JsonObject();
        _source.addProperty("lat", source.latitude);
        _source.addProperty("long", source.longitude);
        body.add("source", _source);

        JsonObject _dest = new JsonObject();
        _dest.addProperty("lat", destination.latitude);
        _dest.addProperty("long", destination.longitude);
        body.add("destination", _dest);

        // Only null is treated as absent here, so an empty string is still sent as "promoCode":
        // "", whereas getPriceV2 and sendTripRequestV2 also drop empty strings.
        if (promoCode != null)
            body.addProperty("promoCode" , promoCode);
        // -1 is the sentinel for no tag; for example tag = -1 with promoCode = null gives a body
        // of just token, source and destination, while tag = 2 adds "tag": 2.
        if (tag != -1)
            body.addProperty("tag" , tag);

        YNetwork.post(activity, ENDPOINT_GET_PRICE, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }


    /**
     * Multi-destination price query; unlike getPrice it always sends roundTrip, waitingTime and
     * tripType, and leaves out only the promo code and tag.
     */
    public static void getPriceV2(YActivity activity, String token, LatLng source, ArrayList<LatLng> destinations, String promoCode, boolean isRecurring, int waitTime, int tag, String type, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);

        JsonObject _source = new JsonObject();
        _source.addProperty("lat", source.latitude);
        _source.addProperty("long", source.longitude);
        body.add("source", _source);

        // Destinations are copied in list order into a JSON array, so the order of stops is kept;
        // an empty list sends "destinations": [], and a null list throws in the for-each before
        // any request is made.
        JsonArray _dest = new JsonArray();
        for (LatLng d : destinations){
            JsonObject _d = new JsonObject();
            _d.addProperty("lat", d.latitude);
            _d.addProperty("long", d.longitude);
            _dest.add(_d);
        }
        body.add("destinations", _dest);

        // Both null and "" mean no promo code here; for example promoCode = "" omits the key
        // entirely.
        if (promoCode != null && !promoCode.equals(""))
            body.addProperty("promoCode" , promoCode);

        // Same -1 sentinel as getPrice, so any other value, 0 included, is sent.
        if (tag != -1)
            body.addProperty("tag" , tag);

        // The boolean parameter isRecurring is sent under the key "roundTrip", so the name in the
        // body differs from the parameter name.
        body.addProperty("roundTrip", isRecurring);

        // waitTime is sent as given, including 0; its unit is not fixed here and is left to the
        // backend.
        body.addProperty("waitingTime", waitTime);

        // The type string is copied as-is into "tripType" with no check against a set of allowed
        // values.
        body.addProperty("tripType", type);

        YNetwork.post(activity, ENDPOINT_GET_PRICE_V2, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Reads the positions from map Marker objects instead of LatLng values, calling getPosition()
     * for each coordinate.
     */
    public static void sendTripRequest(YActivity activity, String token, Marker source, Marker destination, String promoCode, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);

        JsonObject _source = new JsonObject();
        _source.addProperty("lat", source.getPosition().latitude);
        _source.addProperty("long", source.getPosition().longitude);
        body.add("source", _source);

        JsonObject _dest = new JsonObject();
        _dest.addProperty("lat", destination.getPosition().latitude);
        _dest.addProperty("long", destination.getPosition().longitude);
        body.add("destination", _dest);

        // promoCode must not be null, because equals is called on it directly; an empty string
        // leaves the key out, and any other value is sent.
        if (!promoCode.equals(""))
            body.addProperty("promoCode" , promoCode);

        YNetwork.post(activity, ENDPOINT_REQUEST_TRIP, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Books a multi-destination trip with the same body shape as getPriceV2 minus the tag field,
     * so a price is usually requested with matching arguments first.
     */
    public static void sendTripRequestV2(YActivity activity, String token, LatLng source, ArrayList<LatLng> destinations, String promoCode, boolean isRecurring, int waitTime, String type, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);

        JsonObject _source = new JsonObject();
        _source.addProperty("lat", source.latitude);
        _source.addProperty("long", source.longitude);
        body.add("source", _source);

        JsonArray _dest = new JsonArray();
        for (LatLng d : destinations){
            JsonObject _d = new JsonObject();
            _d.addProperty("lat", d.latitude);
            _d.addProperty("long", d.longitude);
            _dest.add(_d);
        }
        body.add("destinations", _dest);

        // Same null-or-empty rule as getPriceV2, so a caller may pass either null or "" to mean no
        // code.
        if (promoCode != null && !promoCode.equals(""))
            body.addProperty("promoCode" , promoCode);

        body.addProperty("roundTrip", isRecurring);

        body.addProperty("waitingTime", waitTime);

        body.addProperty("tripType", type);

        YNetwork.post(activity, ENDPOINT_REQUEST_TRIP_V2, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Passenger-side geostatus lookup using an explicit token parameter rather than Config.token,
     * and the three-way dispatch.
     */
    public static void getGeocode(YActivity activity, String token, LatLng coordinates, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);

        JsonObject location = new JsonObject();
        location.addProperty("lat", coordinates.latitude);
        location.addProperty("long", coordinates.longitude);

        body.add("location", location);

        YNetwork.post(activity, ENDPOINT_GEOSTATUS, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Sends the platform and a version string fixed as literals in the body, not read from the
     * installed package, and no token.
     */
    public static void checkVersion(YActivity activity, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "os", "android",
                "version", "1.6.2"
        );

        YNetwork.post(activity, ENDPOINT_UPDATE, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Token-only body asking the backend to settle the current trip from the wallet; no amount or
     * trip id is sent.
     */
    public static void payWallet(YActivity activity, String token, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", token
        );

        YNetwork.post(activity, ENDPOINT_PAY_BY_WALLET, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Same token plus tripId body as sendAcceptTripRequest, posted to taxi/reject with the
     * three-way dispatch.
     */
    public static void sendRejectTripRequest(YActivity activity, String token, String tripId, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("tripId", tripId);

        YNetwork.post(activity, ENDPOINT_REJECT_TRIP_REQUEST, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * The float rating becomes a JSON number, and desc and tripId go under "desc" and "tripId";
     * the body is identical for both roles.
     */
    public static void sendRating(YActivity activity, String token, String tripId, float rating, boolean isDriver,String desc, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("rating", rating);
        body.addProperty("desc" , desc);
        body.addProperty("tripId" , tripId);


        // isDriver set to true posts to taxi/rating, false to passenger/rating; nothing else in
        // the request depends on the flag.
        YNetwork.post(activity, isDriver ? ENDPOINT_RATING_DRIVER : ENDPOINT_RATING_PASSENGER, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Sends fname and lname as "firstName" and "lastName", the same keys register uses, to the
     * passenger edit URL.
     */
    public static void editProfile(YActivity activity, String token, String fname, String lname, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("firstName", fname);
        body.addProperty("lastName", lname);

        YNetwork.post(activity, ENDPOINT_EDIT_PROFILE, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Driver profile edit that sends bank details, with bankNumber under "bankAccount" and
     * accountName under "bankAccountHolderName", next to the token.
     */
    public static void taxiEditProfile(YActivity activity, String token, String bankNumber, String accountName, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("bankAccount", bankNumber);
        body.addProperty("bankAccountHolderName", accountName);

        YNetwork.post(activity, ENDPOINT_DRIVER_EDIT_PROFILE, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Token-only cancel request; no trip id is sent, so the backend resolves which trip to cancel
     * from the token.
     */
    public static void cancelTrip(YActivity activity, String token, ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);

        YNetwork.post(activity, ENDPOINT_CANCEL_TRIP, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * One of the few methods that take a token parameter yet use the five-way dispatch, so a 400
     * or 404 here reaches on400 or on404.
     */
    public static void getUserLocationInfo(YActivity activity,String token, LatLng location,ApiCleanCallback callback) {

        JsonObject body = new JsonObject();
        body.addProperty("token", token);

        JsonObject _location = new JsonObject();
        _location.addProperty("lat", location.latitude);
        _location.addProperty("long", location.longitude);
        body.add("location", _location);


        YNetwork.post(activity, ENDPOINT_SYSTEM_USER_LOCATION_INFO, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode == 400)
                    callback.on400(result);
                else if (resultCode == 404)
                    callback.on404(result);
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Pairs the explicit token with a device identifier, the same two values verify sends as phone
     * number and deviceId, presumably to bind a new session to this device.
     */
    public static void newSession(YActivity activity, String token, String deviceId, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", token,
                "deviceId", deviceId
        );

        YNetwork.post(activity, ENDPOINT_USER_NEW_SESSION, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }

    /**
     * Posts only the token to the taxi request/call URL and uses the three-way dispatch, so
     * callers handle every failure status through onOtherError.
     */
    public static void requestBackupCall(YActivity activity, String token, ApiCleanCallback callback) {

        JsonObject body = YJsonBuilder.instantJsonObject(
                "token", token
        );

        YNetwork.post(activity, ENDPOINT_DRIVER_REQUEST_CALL, body, new YNetworkResultProcessor() {
            @Override
            public void process(int resultCode, String result) {

                if (resultCode == -2)
                    callback.onNoInternet();
                else if (resultCode == -1)
                    callback.onNetworkError();
                else if (resultCode != 200)
                    callback.onOtherError(result, resultCode);
                else
                    callback.success(result);

                callback.complete();

            }
        });
    }
}
