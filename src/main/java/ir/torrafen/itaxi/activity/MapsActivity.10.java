package ir.torrafen.itaxi.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.DestinationsAdapter;
import ir.torrafen.itaxi.model.Trip;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YSocial;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.dialog.YDialoger;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;
import ir.yooneskh.yutil.network.YNetwork;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Map screen for both passengers and drivers. It reacts to network, GPS and location-service
 * changes, draws taxi markers and runs the wallet and bank payment calls.
 */
public class MapsActivity extends YActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {
    private GoogleMap mMap;
    private GoogleMap basicInfoMap;
    private MaterialDialog netConnectDialog;
    private MaterialDialog locConnectDialog;
    /**
     * Set just before the bank payment page opens. refreshCharge clears it when it completes.
     */
    private boolean cameFromBank = false;

    public boolean isTripTypeValid;

    public Marker basicInfoTaxi;
    public boolean isBasicMapReady;

    public DestinationsAdapter passengerTripAcceptDestinations;


    @BindView(R.id.show_hide_btn)
    ImageView expandInfoBoxBtn;

    @BindView(R.id.mainDriverMenuCnt)
    RelativeLayout mainDriverMenuCnt;

    @BindView(R.id.driverMainInfoCnt)
    RelativeLayout driverMainInfoCnt;
    @BindView(R.id.driverMainInfoBasicCnt)
    LinearLayout driverMainInfoBasicCnt;

    @BindView(R.id.driverMainInfoActionButton)
    FrameLayout driverMainInfoActionButton;
    @BindView(R.id.btnTaxiReadyToService)
    Button btnTaxiReadyToService;

    @BindView(R.id.btnTaxiOutOfService)
    Button btnTaxiOutOfService;

    @BindView(R.id.btnPassengerAcceptTrip)
    TextView btnPassengerAcceptTrip;

    @BindView(R.id.passenger_trip_container)
    RelativeLayout passengerInfoCnt;
    /**
     * The location-service handlers only rebuild the driver panels while this is 0.
     */
    public int _state=0;

    Timer rtsTimer;
    public Marker taxi;
    /**
     * Starts empty so the first redraw has nothing to remove, and the field never needs a null
     * check.
     */
    public Marker[] nearbies = new Marker[0];
    Trip tripInfo;


    public void onNetworkDisconnected() {
        // A driver whose ready-to-service timer is running gets MapsActivity launched again when
        // the network drops.
        if (Config.isDriver() && rtsTimer != null) {
            YNavigation.launchActivity(self, MapsActivity.class);
        }
        updateStatus();
        // Only one chooser is built per disconnect. Each choice resets the field so a later
        // disconnect can show it again.
        if (netConnectDialog == null) {
            netConnectDialog = YDialoger.twoChoice(self, "اتصال به اینترنت", "به کدام روش به اینترنت متصل می شوید؟", "وای فای", new Runnable() {
                @Override
                public void run() {
                    openInternetScreen();
                    netConnectDialog = null;
                }
            }, "اینترنت سیم کارت", new Runnable() {
                @Override
                public void run() {
                    openSimcardInternetScreen();
                    netConnectDialog = null;

                }
            });
        }
    }

    private void openSimcardInternetScreen() {
        // Opens the system data usage screen by explicit component name. NEW_TASK puts it in its
        // own task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openInternetScreen() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void onGpsChange() {
        if (Config.isDriver() && rtsTimer != null) {
            YNavigation.launchActivity(self, MapsActivity.class);
        }
        if (!YNetwork.checkGPSEnabled(self)) {
            showEnableLocationDialog();
        } else if (locConnectDialog != null) {
            locConnectDialog.hide();
            locConnectDialog.cancel();
            locConnectDialog = null;
        }
        updateStatus();

    }

    public void showEnableLocationDialog() {
        locConnectDialog = YDialoger.ok(self, "موقعیت یاب فعال نیست!", "برای استفاده از این برنامه، موقعیت یاب (جی پی اس) شما باید فعال باشد.", new Runnable() {
            @Override
            public void run() {
                showLocationScreen();
            }
        });
    }

    private void showLocationScreen() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public void showDriverAssuranceMessage() {
        Log.e("313 driver thing", "1");
        // Needs tripInfo to be set, because the message shows its price.
        YDialoger.ok(self, "پرداخت اعتباری توسط مسافر",
                "مسافر هزینه سفر را اعتباری پرداخت کرد و مبلغ " + tripInfo.getPrice() + " تومان به حساب شما واریز شد" + "\n\n" + "نیازی به دریافت نقدی نیست .", null);
    }

    public void payFromBank() {
        // Loading stays up until complete(). Network failures show no toast, and among error
        // statuses only 400 shows one.
        yShowLoading();
        Api.chargeAccount(self, tripInfo.getPrice(), new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
                if (status == 400) {
                    YToaster.shortToast(self, getString(R.string.problem_retry));
                }
            }

            @Override
            public void success(String result) {
                YJsonObject data = new YJsonObject(result);
                if (data.getBoolean("success")) {
                    // Set before the payment URL opens, so the app still knows about the bank trip
                    // when it comes back.
                    cameFromBank = true;
                    yHideLoading();
                    YSocial.openUrl(self, data.getString("url"));

                } else {
                    YToaster.shortToast(self, getString(R.string.problem_retry));
                }
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    /**
     * Reads the balance again after a top-up. onPayWallet runs only when the new balance covers
     * the trip price, for example a balance of 50000 against a price of 45000.
     */
    private void refreshCharge() {
        yShowLoading();
        Api.getCharge(self, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {
                yHideLoading();
            }

            @Override
            public void onNetworkError() {
                YToaster.shortToast(self, getString(R.string.problem_retry));
                yHideLoading();

            }

            @Override
            public void on400(String result) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
                yHideLoading();

            }

            // On 404 the user is logged out and the back stack is cleared down to IntroActivity.
            @Override
            public void on404(String result) {
                YToaster.shortToast(self, "لطفا دوباره وارد شوید");
                yHideLoading();
                U.logout(self);
                YNavigation.launchActivityClearing(self, IntroActivity.class);
            }

            @Override
            public void onOtherError(String result, int status) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
                yHideLoading();
            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
                yHideLoading();
            }

            @Override
            public void success(String result) {
                YJsonObject data = new YJsonObject(result);
                yHideLoading();
                if (data.getBoolean("success")) {
                    Config.setBalance(data.getInteger("balance"));
                    if (Config.getBalance() >= tripInfo.getPrice())
                        onPayWallet();
                    else YToaster.shortToast(self, "اعتبار حساب شما به اندازه کافی نیست");
                } else {
                    YToaster.shortToast(self, getString(R.string.problem_retry));
                }
            }

            @Override
            public void complete() {
                yHideLoading();
                // Runs after every outcome, so a single refresh uses up the bank-return flag.
                cameFromBank = false;
            }
        });
    }

    public void onLocationServiceOutOfService() {
        Log.e("amir","location changed from location service to out ");
        updateServiceStatus();
        // The panels are left alone while _state is not 0. Only the service status is refreshed.
        if(_state==0) {
            resetAllActionButtons();
            getExtendedDriverInfo();

            driverMainInfoCnt.setVisibility(View.VISIBLE);
            driverMainInfoBasicCnt.setVisibility(View.VISIBLE);

            btnTaxiReadyToService.setVisibility(View.VISIBLE);

            mainDriverMenuCnt.setVisibility(View.GONE);

            expandInfoBoxBtn.setVisibility(View.GONE);
            passengerInfoCnt.setVisibility(View.GONE);
            // Stops the ready-to-service timer and nulls it. The network and GPS handlers then no
            // longer relaunch this screen for the driver.
            if(rtsTimer!=null) {
                rtsTimer.cancel();
                rtsTimer = null;
            }
            updateServiceStatus();

        }
    }
    public void onLocationServiceReadyToService() {
        Log.e("amir","location changed from location service to ready ");
        updateServiceStatus();
        if(_state==0) {
            resetAllActionButtons();

            getExtendedDriverInfo();

            driverMainInfoCnt.setVisibility(View.VISIBLE);
            driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
            driverMainInfoActionButton.setVisibility(View.VISIBLE);

            btnTaxiOutOfService.setVisibility(View.VISIBLE);

            mainDriverMenuCnt.setVisibility(View.GONE);
            expandInfoBoxBtn.setVisibility(View.GONE);
            passengerInfoCnt.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the profile photo into the drawer header and stores the driver's trip type. Network
     * failures are silent.
     */
    public void getUserInfo() {
        yShowLoading();
        Api.getUserInfo(self, new ApiCleanCallback(self) {

            @Override
            public void onNoInternet() {
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
            }

            @Override
            public void success(String result) {
                YJsonObject data = new YJsonObject(result);
                if (data != null) {
                    if (!data.getBoolean("success")) {
                        return;
                    }
                    if (data.get("profilePhoto") != null) {

                        final IProfile profile = self.accountHeader.getActiveProfile();
                        Log.e("amir :: profile pic", data.getString("profilePhoto"));
                        try {
                            Glide.with(self)
                                    .load(data.getString("profilePhoto"))
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            Log.e("amir", "" + resource.getWidth());
                                            profile.withIcon(resource);
                                            self.accountHeader.updateProfile(profile);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (data.get("tripType") != null) {
                        // Only the first trip type in the array is kept.
                        Config.driverTripType = data.getYJsonArray("tripType").getString(0);
                        isTripTypeValid = true;
                        // Draws nothing unless the basic info map is ready too.
                        drawBasicMapTaxi();

                        Log.e("amir", "tripType is : " + Config.driverTripType);
                    }

                }
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    /**
     * Example label: with 2 destination points and the stored type, it reads "... (2 ... -
     * <converted type>)". When nothing is stored, the first configured trip type is used.
     */
    public void reWritePassengerAcceptTripButton() {
        btnPassengerAcceptTrip.setText("تایید سفر (" + passengerTripAcceptDestinations.getDestinationPoints().size() + " مقصد - " +
            U.convertTripTypeCode(YMemory.get("trip-type", Config.tripTypes.get(0))) + ")");
    }

    /**
     * Replaces all nearby markers with the taxis that offer the trip type currently selected. A
     * null array leaves the existing markers as they are.
     */
    private void drawFilteredNearBies(YJsonArray taxies) {
        if (taxies != null) {

            // Old markers are removed from the map before the array is replaced. Otherwise they
            // would stay drawn with no reference left to them.
            if (nearbies != null) {
                for (Marker nearby : nearbies) {
                    nearby.remove();
                }
            }

            // keep only the taxis that offer the currently selected trip type
            ArrayList<YJsonObject> tempMarkerlist = new ArrayList<>();

            for (int i = 0; i < taxies.getLength(); i++) {

                YJsonObject t = taxies.getYJsonObject(i);
                for (int j = 0; j < t.getYJsonArray("tripType").getLength(); j++) {

                    String taxiTripType = t.getYJsonArray("tripType").getString(j);

                    if (taxiTripType.equals(YMemory.get("trip-type", Config.tripTypes.get(0)))) {
                        tempMarkerlist.add(t);
                    }
                }
            }

            // Sized to the filtered count, so index i lines up with tempMarkerlist.
            nearbies = new Marker[tempMarkerlist.size()];

            for (int i = 0; i < tempMarkerlist.size(); i++) {
                YJsonObject t = tempMarkerlist.get(i);
                String tempTripType = YMemory.get("trip-type", Config.tripTypes.get(0));

                // The icon follows the selected trip type, not the taxi's own list. Any type other
                // than eco or vip gets the family icon.
                if (tempTripType.equals("eco")) {
                    nearbies[i] = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(t.getDouble("lat"), t.getDouble("long")))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.classic_taxi)));
                } else if (tempTripType.equals("vip")) {
                    nearbies[i] = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(t.getDouble("lat"), t.getDouble("long")))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.vip_taxi)));
                } else {
                    nearbies[i] = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(t.getDouble("lat"), t.getDouble("long")))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.family_taxi)));
                }

                // A taxi's marker is rotated only when it sends a bearing. Otherwise it keeps the
                // default orientation.
                if (t.get("bearer") != null) {
                    nearbies[i].setRotation((float) t.getDouble("bearer"));
                }
            }
        }
    }

    /**
     * Creates the driver's marker once at (0, 0) and reuses it after that. Every call leaves it
     * hidden until something else positions it and shows it.
     */
    private void decideTaxiMarker(String tripType) {
        Log.e("313 taxi marker", ":: taxi is " + taxi);
        if (taxi == null) {
            taxi = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(0, 0)));
        }

        switch (tripType) {
            case "eco":
                taxi.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.classic_taxi));
                break;
            case "vip":
                taxi.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vip_taxi));
                break;
            case "family":
                taxi.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.family_taxi));
                break;

            // An unknown trip type falls back to the classic icon.
            default:
                taxi.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.classic_taxi));
        }

        taxi.setVisible(false);
    }
    /**
     * Both flags must be true. A call made before the map is ready, or before the trip type is
     * known, does nothing.
     */
    private void drawBasicMapTaxi() {
        if (isBasicMapReady && isTripTypeValid) {
            switch (Config.driverTripType) {
                case "eco":
                    // Each call adds a new marker at a fixed position and overwrites the reference
                    // to the previous one.
                    basicInfoTaxi = basicInfoMap.addMarker(new MarkerOptions()
                            .position(new LatLng(29.619463, 52.516801))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.classic_taxi)));
                    break;
                case "vip":
                    basicInfoTaxi = basicInfoMap.addMarker(new MarkerOptions()
                            .position(new LatLng(29.619463, 52.516801))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.vip_taxi)));
                    break;
                case "family":
                    basicInfoTaxi = basicInfoMap.addMarker(new MarkerOptions()
                            .position(new LatLng(29.619463, 52.516801))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.family_taxi)));
                    break;
                default:
                    basicInfoTaxi = basicInfoMap.addMarker(new MarkerOptions()
                            .position(new LatLng(29.619463, 52.516801))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.classic_taxi)));
            }
            basicInfoTaxi.setVisible(true);
        }
    }
}
