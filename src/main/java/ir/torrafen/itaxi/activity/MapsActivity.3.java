package ir.torrafen.itaxi.activity;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.model.TripTypeCard;
import ir.torrafen.itaxi.service.FirebaseMessagingService;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YAnimation;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YNotification;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.YUtil;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The map screen for both passengers and drivers. It reacts to location fixes, server state and
 * push-driven trip changes.
 */
public class MapsActivity extends YActivity implements OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

    private GoogleMap mMap;

    public Marker source, destination;

    public Marker taxi, passenger;


    public ArrayList<TripTypeCard> tripTypes;

    /**
     * Stays -1 until a state response carries a substate.
     */
    public int _substate = -1;

    private boolean isFirstLocation = true;
    boolean isInNavigation = false;

    public boolean isPassengerInTrip = false;

    @BindView(R.id.btnTaxiOutOfService)
    Button btnTaxiOutOfService;

    @BindView(R.id.btnTaxiReadyToService)
    Button btnTaxiReadyToService;

    @BindView(R.id.driverMainInfoCnt)
    RelativeLayout driverMainInfoCnt;

    @BindView(R.id.driverMainInfoBasicCnt)
    LinearLayout driverMainInfoBasicCnt;

    @BindView(R.id.driverMainInfoActionButton)
    FrameLayout driverMainInfoActionButton;

    /**
     * A non-null rtsTimer means the periodic ready-to-service loop is running, and
     * sendReadyRequest uses this to decide whether to switch the UI.
     */
    Timer rtsTimer;

    @BindView(R.id.mainDriverMenuCnt)
    RelativeLayout mainDriverMenuCnt;

    @BindView(R.id.show_hide_btn)
    ImageView expandInfoBoxBtn;

    @BindView(R.id.passenger_trip_container)
    RelativeLayout passengerInfoCnt;


    private GoogleMap basicInfoMap;
    public Marker basicInfoTaxi;
    /**
     * Drives passengerWaitGetState and is cancelled and cleared once a state 1 response arrives.
     */
    public Timer passengerWaitTimer;

    /**
     * Fetches the current state once and applies it. All failure callbacks are empty, so a failed
     * call is not retried.
     */
    private void makeGetState() {

        Api.getState(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
            }

            @Override
            public void success(final String s) {
                YJsonObject _data = new YJsonObject(s);
                int state = _data.getInteger("state");
                if (_data.get("substate") != null) {
                    _substate = _data.getInteger("substate");
                }
                // If the server already considers the user ready to service but LocationService
                // does not, the service resumes sending.
                if (null != _data.get("readyToService") && _data.getBoolean("readyToService") && !LocationService.isReadyToService()) {
                    LocationService.thisService.sendReadyToService();
                }
                // The trip data is loaded before goToState so the target state can use it.
                loadTripData(_data.getYJsonObject("data"));
                goToState(state);
                if (Config.isDriver())
                    getExtendedDriverInfo();
            }

            @Override
            public void complete() {

            }
        });
    }

    // polls the state and switches to the trip once one has been assigned
    private void passengerWaitGetState()
    {
        Api.getState(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
            }

            @Override
            public void success(final String s) {
                YJsonObject _data = new YJsonObject(s);
                int state = _data.getInteger("state");

                Log.e("amir", "get State data : " + _data);


                // Only state 1 (a trip has been assigned) is acted on, and any other state leaves
                // the polling running. isPassengerInTrip makes sure the trip is loaded and shown
                // only once, while the wait timer is stopped in both branches.
                if (state == 1) {
                    if (!isPassengerInTrip) {
                        Log.e("amir", "loaded trip from polling");

                        loadTripData(_data.getYJsonObject("data"));


                        goToState(1);
                        if (null != passengerWaitTimer) {
                            passengerWaitTimer.cancel();
                            passengerWaitTimer = null;
                        }
                        isPassengerInTrip = true;
                    } else {
                        if (null != passengerWaitTimer) {
                            passengerWaitTimer.cancel();
                            passengerWaitTimer = null;
                        }
                    }
                }

            }

            @Override
            public void complete() {

            }
        });
    }


    /**
     * Registers the push token with the server and retries every 2 s, without limit, on network or
     * server errors. Without internet there is no retry. If either token is missing, the user is
     * sent back to the splash screen with the back stack cleared and the "no-google-play" flag
     * set.
     */
    private void registerFirebaseToken() {
        if (null != Config.token && null != Config.firebaseToken) {
            Api.registerFirebaseToken(self, Config.token, Config.firebaseToken, new ApiCleanCallback(self) {

                @Override
                public void onNoInternet() {

                }

                @Override
                public void onNetworkError() {


                    YConcurrent.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerFirebaseToken();
                        }
                    }, 2 * 1000);

                }

                @Override
                public void onError(String result, int status) {
                    YConcurrent.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerFirebaseToken();
                        }
                    }, 2 * 1000);
                }

                @Override
                public void success(final String result) {

                }

                @Override
                public void complete() {

                }

            });
        } else {
            YToaster.shortToast(self, "لطفا دوباره وارد برنامه شوید");
            YMemory.put("no-google-play", true);
            YNavigation.launchActivityClearing(self, SplashActivity.class);
        }
    }


    @Override
    public void onLocationChanged(Location location) {

        Log.e("313 maps loc change", ":: " + location.getLatitude() + " " + location.getLongitude());


        // The shared location is stored before the marker null checks. That way
        // Config.currentLocation stays current even when the early returns below skip the marker
        // updates.
        Config.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

        if (Config.isPassenger()) {
            // This early return also skips the first-location handling below, so the first fix
            // only counts once the passenger marker exists.
            if (null == passenger) return;

            Log.e("313 loc change", ":: changed passenger");

            passenger.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            passenger.setVisible(true);
        } else {
            // The same applies to drivers: all three of taxi, basicInfoMap and basicInfoTaxi must
            // exist before a fix counts as the first location.
            if (YUtil.anyNull(taxi, basicInfoMap, basicInfoTaxi)) return;

            Log.e("313 loc change", ":: changed taxi");


            taxi.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            taxi.setRotation(location.getBearing());
            taxi.setVisible(true);


            driverGeolocationCounter++;
            if (driverGeolocationCounter == 15) {
                driverGeolocationCounter = 0;

                getDriverLocationText();
            }

            Log.e("313 loc change", ":: changed basic info taxi");


            basicInfoTaxi.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            basicInfoTaxi.setRotation(location.getBearing());
            basicInfoTaxi.setVisible(true);

            basicInfoMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.
                    Builder().target(basicInfoTaxi.getPosition()).zoom(14).build()));
        }

        // isFirstLocation is cleared before rezoom() runs, because rezoom refuses to move the
        // camera while the flag is still true.
        if (isFirstLocation) {
            isFirstLocation = false;
            getUserLocationInfo();
            rezoom();
        }

        Log.e("313 check navigation", ":: " + isInNavigation);
        // During navigation the driver's camera follows the taxi at zoom 16 on every fix.
        if (Config.isDriver() && isInNavigation)
            rezoom(true);
    }

    /**
     * The counter starts at 14, so the first driver fix reaches 15 and fetches the location text
     * at once. After that it is fetched on every 15th fix.
     */
    int driverGeolocationCounter = 14;

    /**
     * Fetches call centre, city and trip types for the current location. It retries every 5 s on
     * every failure, including a response whose success flag is false.
     */
    private void getUserLocationInfo() {
        Api.getUserLocationInfo(self, Config.token, Config.currentLocation, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {
                YConcurrent.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserLocationInfo();
                    }
                }, 5 * 1000);

            }

            @Override
            public void onNetworkError() {
                YConcurrent.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserLocationInfo();
                    }
                }, 5 * 1000);
            }

            @Override
            public void onError(String result, int status) {
                YConcurrent.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserLocationInfo();
                    }
                }, 5 * 1000);
            }

            @Override
            public void success(final String result) {
                YJsonObject data = new YJsonObject(result);
                if (data == null || !data.getBoolean("success")) {
                    onNetworkError();
                } else {

                    Config.callCenter = data.getString("callCenter");
                    if (null != data.get("city"))
                        Config.city = data.getString("city");

                    if (null != data.get("tripType")) {
                        YJsonArray tripArray = data.getYJsonArray("tripType");
                        // The trip type list is replaced only when the response contains tripType.
                        // Otherwise the previous list is kept.
                        Config.tripTypes.clear();

                        for (int i = 0; i < tripArray.getLength(); i++) {
                            Config.tripTypes.add(tripArray.getString(i));

                        }

                    }

                }
            }

            @Override
            public void complete() {

            }
        });
    }

    @OnClick(R.id.current_loc_button)
    void rezoom2() {
        rezoom();
    }

    private void rezoom() {
        rezoom(false);
    }

    //forceToSelf forces camera to focus on taxi/passenger, is used in call from navigation
    private void rezoom(boolean forceToSelf) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();

        // Requires all four markers and at least one fix, although destination itself is not added
        // to the bounds.
        if (YUtil.anyNull(taxi, passenger, source, destination) || isFirstLocation) {
            YToaster.shortToast(self, "موقعیت آماده نیست");
            return;
        }

        if (passenger.isVisible())
            bounds.include(passenger.getPosition());
        if (taxi.isVisible())
            bounds.include(taxi.getPosition());
        if (source.isVisible())
            bounds.include(source.getPosition());
        // Every destination marker is included whether or not it is visible.
        if (null != destinations) {
            for (Marker marker : destinations)
                bounds.include(marker.getPosition());
        }

        // At least one point must have been included here, because LatLngBounds.Builder.build()
        // throws on an empty builder. So a visible marker or a destinations entry is required.
        LatLngBounds bound = bounds.build();
        if (forceToSelf) {
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(Config.isDriver() ? taxi.getPosition() : passenger.getPosition()).zoom(16).build()));
            Log.e("313 rezoom", "was forced");
        } else {
            // When all included points coincide, the bounds have no extent to fit. The camera
            // centres on them at zoom 16 instead, and otherwise fits the bounds with 69 px
            // padding.
            if (bound.northeast.equals(bound.southwest))
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.
                        Builder().target(bound.getCenter()).zoom(16).build()));
            else
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 69));
        }
    }

    @OnClick(R.id.go_to_profile)
    void OnbackButtonPressed() {
        onBackPressed();
    }


    @OnClick(2131755306)
    void goToDiscountCode() {
        // Both source and destination must be non-null here. Their positions are handed to
        // DiscountActivity through YMemory.
        YMemory.put("promo-source", source.getPosition());
        YMemory.put("promo-dest", destination.getPosition());

        YNavigation.launchActivity(self, DiscountActivity.class);
    }


    @OnClick(R.id.show_hide_btn)
    void changeMenuVisibility() {
        YAnalytics.log("hideDriverInfoButtonTapped");

        if (passengerInfoCnt.getVisibility() == View.VISIBLE) {
            YAnimation.hideViewFromTop(passengerInfoCnt);
            expandInfoBoxBtn.setImageDrawable(getResources().getDrawable(R.drawable.open));

            // Setting GONE is delayed by 300 ms so the hide animation can play first.
            YConcurrent.runDelayed(new Runnable() {
                @Override
                public void run() {
                    passengerInfoCnt.setVisibility(View.GONE);

                    YAnimation.showViewFromBottom(passengerInfoCnt);
                }
            }, 300);
        } else {
            passengerInfoCnt.setVisibility(View.VISIBLE);
            expandInfoBoxBtn.setImageDrawable(getResources().getDrawable(R.drawable.close));
            YAnimation.showViewFromTop(passengerInfoCnt);
            YAnimation.showViewFromTop(passengerInfoCnt);

        }
    }


    @BindView(R.id.passengerTripInfoCnt)
    View passengerTripInfoCnt;

    @BindView(R.id.passengerMenuHideBtn)
    ImageView passengerMenuHideBtn;


    @OnClick(R.id.passengerMenuHideBtn)
    void changePassengerMenuVisibility() {
        YAnalytics.log("hidePassengerInfoButtonTapped");


        if (passengerTripInfoCnt.getVisibility() == View.VISIBLE) {
            YAnimation.hideViewFromTop(passengerTripInfoCnt);
            passengerMenuHideBtn.setImageDrawable(getResources().getDrawable(R.drawable.open));

            // Setting GONE is delayed by 300 ms so the hide animation can play first.
            YConcurrent.runDelayed(new Runnable() {
                @Override
                public void run() {
                    passengerTripInfoCnt.setVisibility(View.GONE);

                }
            }, 300);
        } else {
            passengerTripInfoCnt.setVisibility(View.VISIBLE);
            passengerMenuHideBtn.setImageDrawable(getResources().getDrawable(R.drawable.close));
            YAnimation.showViewFromTop(passengerTripInfoCnt);
        }
    }


    /**
     * On success, this switches the screen to the off-duty layout, stops the ready-to-service loop
     * and re-reads the state. It also cancels the sticky notification with id 85, the same id
     * posted in sendReadyRequest. Failures leave the UI unchanged, and the loading dialog is
     * hidden in every case.
     */
    private void onOutOfService() {
        yShowLoading("در حال خروج از سرویس ...");

        Api.sendOutOfService(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {

            }

            @Override
            public void success(final String result) {
                resetAllActionButtons();
                getExtendedDriverInfo();

                driverMainInfoCnt.setVisibility(View.VISIBLE);
                driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
                btnTaxiReadyToService.setVisibility(View.VISIBLE);
                mainDriverMenuCnt.setVisibility(View.GONE);
                expandInfoBoxBtn.setVisibility(View.GONE);
                passengerInfoCnt.setVisibility(View.GONE);
                updateServiceStatus();

                if (rtsTimer != null) {
                    rtsTimer.cancel();
                    rtsTimer = null;
                }

                makeGetState();

                YNotification.cancelStickyNotification(MapsActivity.this.self, 85);
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    /**
     * Needs both markers to exist and at least one to be visible, meaning a fix has arrived. Any
     * running loop is cancelled before LocationService is asked to send.
     */
    @OnClick(R.id.btnTaxiReadyToService)
    void sendReadyToService() {
        YAnalytics.log("readyToServiceButtonTapped");

        if (null == taxi || null == passenger || !(taxi.isVisible() || passenger.isVisible())) {
            YToaster.shortToast(self, "موقعیت آماده نیست");
            return;
        }

        if (null != rtsTimer) {
            rtsTimer.cancel();
            rtsTimer = null;
        }

        updateStatus();
        LocationService.thisService.sendReadyToService();

    }

    /**
     * Sends one ready-to-service request from the current own marker (taxi for drivers, passenger
     * otherwise). The off-duty to on-duty UI switch runs only while rtsTimer is null, that is on
     * the first success. startContinuesReadyToService then sets rtsTimer, so later periodic
     * successes leave the UI alone.
     */
    private void sendReadyRequest() {
        updateStatus();

        LatLng lng = Config.isDriver() ? taxi.getPosition() :
                passenger.getPosition();
        Api.sendReadyToService(self, Config.token, lng, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(MapsActivity.this.self, "مشکلی پیش آمده. دوباره امتحان کنید");
            }

            @Override
            public void success(final String result) {

                if (null == rtsTimer) {
                    startContinuesReadyToService();

                    YNotification.stickyNotificationWithLoading(MapsActivity.this.self, "آی تاکسی", "شما در حال سرویس هستید", 85, MapsActivity.class);
                    resetAllActionButtons();
                    driverMainInfoCnt.setVisibility(View.VISIBLE);
                    driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
                    driverMainInfoActionButton.setVisibility(View.VISIBLE);
                    btnTaxiOutOfService.setVisibility(View.VISIBLE);
                    mainDriverMenuCnt.setVisibility(View.GONE);
                    expandInfoBoxBtn.setVisibility(View.GONE);
                    passengerInfoCnt.setVisibility(View.GONE);
                    updateServiceStatus();
                    makeGetState();
                }
            }

            @Override
            public void complete() {
                MapsActivity.this.self.yHideLoading();
            }
        });

    }

    /**
     * Starts the periodic ready-to-service loop, replacing any running one. It fires every 10 s,
     * and each tick hops to the UI thread because java.util.Timer runs its tasks on its own
     * thread.
     */
    private void startContinuesReadyToService() {
        if (rtsTimer != null)
            rtsTimer.cancel();

        rtsTimer = YConcurrent.runInterval(new Runnable() {
            @Override
            public void run() {
                self.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendReadyRequest();
                    }
                });
            }
        }, 10 * 1000);

        // Starts LocationService if it is not yet in ready-to-service mode. Otherwise only the
        // status display is refreshed.
        if (!LocationService.isReadyToService()) {
            startService(new Intent(self, LocationService.class));
            LocationService.thisService.sendReadyToService();
        } else updateServiceStatus();
    }

    @OnClick(R.id.btnTaxiOutOfService)
    void sendOutOfService() {
        YAnalytics.log("setOffButtonTapped");

        LocationService.thisService.sendOutOfService();
    }


    @OnClick(R.id.reached)
    void onGotToPassenger() {
        YAnalytics.log("reachedPassengerButtonTapped");

        yShowLoading();

        Api.sendGotToPassenger(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {
                YToaster.shortToast(MapsActivity.this.self, "لطفا دوباره تلاش کنید");
            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(MapsActivity.this.self, "لطفا دوباره تلاش کنید");
            }

            @Override
            public void success(String result) {
                YJsonObject answer = new YJsonObject(result);
                long action = answer.getLong("actionTime");

                Log.e("amir", "checking http res : " + answer);

                // The state changes only when the server reports success and
                // FirebaseMessagingService.isActionTimeValid accepts actionTime.
                if (answer.getBoolean("success") && FirebaseMessagingService.isActionTimeValid(action)) {
                    Log.e("amir", "action done from http req");
                    goToState(answer.getInteger("state"));

                }
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }


    /**
     * Every entry is included when rezoom fits the camera.
     */
    Marker[] destinations;


    @OnClick(R.id.open)
    void openDrawer() {
        toggleMenu();
    }


}
