package ir.torrafen.itaxi.activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.DestinationsAdapter;
import ir.torrafen.itaxi.service.FirebaseMessagingService;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.EllipsizedEditText;
import ir.torrafen.itaxi.util.ExpandableHeightListView;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YVibrate;
import ir.yooneskh.yutil.database.YDatabase;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;
import java.util.Timer;

public class MapsActivity extends YActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {
    @BindView(R.id.driverMainInfoAcceptTrip)
    LinearLayout driverMainInfoAcceptTrip;
    Timer tTimer;
    @BindView(R.id.cntDriverIncomingRequest)
    LinearLayout cntDriverIncomingRequest;

    public static MapsActivity thisActivity;

    public Marker destination;
    Marker[] destinations;
    public Marker source;
    public Marker passenger;
    public Marker taxi;
    /**
     * This starts as an empty array so the first removal pass in getNearbyRides has nothing to
     * remove.
     */
    public Marker nearbies[] = new Marker[0];
    public Marker tripSource;
    public Marker tripDestination;

    public int _substate = -1;

    Polyline polyline;
    Polyline stageOnePolyLine;

    View[] allClearableViews = null;
    boolean isInNavigation = false;

    public void redrawDestinationsMarkers() {
        // Markers from the previous redraw are removed first, so repeated calls do not stack
        // duplicate pins on the map.
        if (destinations != null) {
            for (Marker destination: destinations) {
                destination.remove();
            }
            destinations = null;
        }

        // The route lines belong to the old destination set and are taken off with it.
        if (polyline != null) {
            polyline.remove();
        }

        if (stageOnePolyLine != null) {
            stageOnePolyLine.remove();
        }

        // The array is sized to the adapter's current points. With no points it is empty and no
        // markers are drawn.
        destinations = new Marker[passengerTripAcceptDestinations.getDestinationPoints().size()];

        for (int e = 0; e < passengerTripAcceptDestinations.getDestinationPoints().size(); e++) {
            // With more than one destination the icons start at index 1, so index 0 is used only
            // for a single stop. For example, one point uses icon 0, and three points use icons 1,
            // 2 and 3. destinationDrawables therefore needs at least size + 1 entries when there
            // are several destinations.
            destinations[e] = mMap.addMarker(new MarkerOptions()
                    .position(passengerTripAcceptDestinations.getDestinationPoints().get(e).getLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(destinationDrawables[(passengerTripAcceptDestinations.getDestinationPoints().size() > 1 ? 1 : 0) + e]))
            );
        }


        // The trip type falls back to the first configured type when none is stored under
        // "trip-type".
        btnPassengerAcceptTrip.setText("تایید سفر (" + destinations.length + " مقصد - " + U.convertTripTypeCode(YMemory.get("trip-type", Config.tripTypes.get(0))) + ")");


        U.setListViewHeightBasedOnItems(passengerDestinationSelected);

        // With more than two destinations the address box gets a fixed height of 385 px so it
        // scrolls. Otherwise it wraps its content.
        if (passengerTripAcceptDestinations.getDestinationPoints().size() > 2) {
            passengerTripAcceptAddressesBox.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 385));
        } else {
            passengerTripAcceptAddressesBox.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    void resetAllActionButtons() {
        // allClearableViews starts as null and must be filled before this is called. Otherwise the
        // loop throws.
        for (View view : allClearableViews) {
            view.setVisibility(View.GONE);
        }
        btnMenuContainer.setVisibility(View.VISIBLE);
        edtPassengerTripChoiceSource.setEnabled(false);
        edtPassengerTripChoiceDestination.setEnabled(false);
    }

    /* Passenger */

    @BindView(R.id.cntPassengerStateAccept)
    LinearLayout cntPassengerStateAccept;
    @BindView(R.id.cntPassengerActionContainer)
    View cntPassengerActionContainer;
    @BindView(R.id.edtPassengerTripChoiceSource)
    EllipsizedEditText edtPassengerTripChoiceSource;
    @BindView(R.id.edtPassengerTripChoiceDestination)
    EllipsizedEditText edtPassengerTripChoiceDestination;
    @BindView(R.id.edtPassengerShowMoreDestination)
    ImageView edtPassengerShowMoreDestination;
    @BindView(R.id.edtPassengerShowMoreCourse)
    ImageView edtPassengerShowMoreCourse;
    @BindView(R.id.lstSearch)
    ListView lstSearch;
    @BindView(R.id.passengerSourceNew)
    TextView passengerSourceNew;
    @BindView(R.id.passengerDestinationNew)
    TextView passengerDestinationNew;
    @BindView(R.id.btnPassengerAcceptSource)
    Button btnPassengerAcceptSource;
    @BindView(R.id.passengerDestinationSelected)
    ExpandableHeightListView passengerDestinationSelected;
    @BindView(R.id.btnPassengerAcceptDestination)
    Button btnPassengerAcceptDestination;
    @BindView(R.id.btnPassengerBeginTakingSource)
    Button btnPassengerBeginTakingSource;
    @BindView(R.id.btnPassengerAcceptTrip)
    TextView btnPassengerAcceptTrip;

    @BindView(R.id.passengerTripAcceptAddressesBox)
    ScrollView passengerTripAcceptAddressesBox;

    @BindView(R.id.btnMenuContainer)
    View btnMenuContainer;


    public DestinationsAdapter passengerTripAcceptDestinations;

    /* Driver trip management */

    @BindView(R.id.driverMainInfoTripCost)
    TextView driverMainInfoTripCost;
    @BindView(R.id.driverMainInfoSourceTxt)
    TextView driverMainInfoSourceTxt;
    @BindView(R.id.driverMainInfoDestionationTxt)
    TextView driverMainInfoDestionationTxt;

    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mMap;
    private LocationRequest mLocationRequest;

    @BindView(R.id.driverMainInfoTripCnt)
    LinearLayout driverMainInfoTripCnt;
    @BindView(R.id.driverMainInfoBasicCnt)
    LinearLayout driverMainInfoBasicCnt;

    @BindView(R.id.driver_main_menu_service)
    RelativeLayout driver_main_menu_service;

    @BindView(R.id.show_hide_btn)
    ImageView expandInfoBoxBtn;

    @BindView(R.id.mainDriverMenuCnt)
    RelativeLayout mainDriverMenuCnt;
    @BindView(R.id.MainDriverMenuStage1)
    RelativeLayout MainDriverMenuStage1;

    @BindView(R.id.driverNetStatus)
    LinearLayout driverNetStatus;


    @BindView(R.id.backToMainInfo)
    ImageView backToMainInfo;

    @BindView(R.id.btnTaxiOutOfService)
    Button btnTaxiOutOfService;

    Timer rtsTimer;

    private YJsonArray allNearBies;

    private YJsonObject activeRequest;

    public void showTripRequest(YJsonObject tripRequest) {
        Log.e("tripdev","in the show trip request ??");
        // All view and marker changes are posted to the UI thread, so this can be called from any
        // thread.
        self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an available driver (state 0) is shown incoming requests
                if (_state != 0) {
                    return;
                }

                activeRequest = tripRequest;

                // The request JSON stores longitude under "long". The source and destination
                // markers only exist after onMapReady, so a request arriving earlier would fail
                // here.
                destination.setPosition(new LatLng(tripRequest.getYJsonObject("destination").getDouble("lat"), tripRequest.getYJsonObject("destination").getDouble("long")));
                source.setPosition(new LatLng(tripRequest.getYJsonObject("source").getDouble("lat"), tripRequest.getYJsonObject("source").getDouble("long")));
                source.setVisible(true);
                destination.setVisible(true);

                rezoom();

                // The returned handle is kept in vibrator so the repeating alert can be stopped
                // later.
                vibrator = YVibrate.patternInfinite(self, new long[]{20, 1000, 500});
                U.playSound(self);
                U.wakeUpDevice(self);

                YNavigation.launchActivity(self, MapsActivity.class);


                stageOneSource.setText(tripRequest.getString("sourceText"));
                stageOnePrice.setText(tripRequest.getString("price") + " تومان");

                tripPriceTxt.setText(tripRequest.getString("price") + " تومان");
                tripSourceTxt.setText(tripRequest.getString("sourceText"));
                tripDestinationTxt.setText(tripRequest.getString("destinationText"));
                // The trip-map markers copy positions from the main-map markers. This only works
                // because source and destination were moved above.
                tripTaxi.setPosition(taxi.getPosition());
                tripDestination.setPosition(destination.getPosition());
                tripSource.setPosition(source.getPosition());
                tripTaxi.setVisible(true);
                tripSource.setVisible(true);
                tripDestination.setVisible(true);

                // The bounds span the taxi, pickup and drop-off. The camera only takes their
                // centre at a fixed zoom of 14, so far-apart points can still fall outside the
                // view.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(tripTaxi.getPosition());
                builder.include(tripSource.getPosition());
                builder.include(tripDestination.getPosition());
                LatLngBounds bounds = builder.build();
                CameraPosition position = new CameraPosition.Builder().target(bounds.getCenter()).zoom(14.0f).build();
                tripRequestMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));



                driverMainInfoTripCost.setText(tripRequest.getString("price") + " تومان");
                driverMainInfoSourceTxt.setText(tripRequest.getString("sourceText"));

                driverMainInfoDestionationTxt.setText(tripRequest.getString("destinationText"));

                driverMainInfoAcceptTrip.setVisibility(View.VISIBLE);
                driverMainInfoBasicCnt.setVisibility(View.GONE);
                driverMainInfoTripCnt.setVisibility(View.VISIBLE);

                mainDriverMenuCnt.setVisibility(View.VISIBLE);
                MainDriverMenuStage1.setVisibility(View.VISIBLE);
                driverNetStatus.setVisibility(View.GONE);
                driver_main_menu_service.setVisibility(View.GONE);
                passengerInfoCnt.setVisibility(View.GONE);

                expandInfoBoxBtn.setVisibility(View.GONE);
                backToMainInfo.setVisibility(View.VISIBLE);

                btnTaxiOutOfService.setVisibility(View.GONE);

                cntDriverIncomingRequest.setVisibility(View.VISIBLE);


                // This runs after every visibility change above, so the menu reflects the final
                // layout.
                changeMenuVisibility();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.maps_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.logout) {
            U.logout(self);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Every shared marker is created once, hidden, at a placeholder position. Later code only
        // moves markers and toggles their visibility.
        mMap.setTrafficEnabled(true);
        passenger = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(29.619463, 52.516801)));
        passenger.setVisible(false);

        // decideTaxiMarker must assign taxi before the next line hides it.
        decideTaxiMarker(Config.driverTripType);
        taxi.setVisible(false);

        source = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(29.628767, 52.480848))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_source)));
        source.setVisible(false);
        destination = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(29.616391, 52.5027997))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_destination)));
        destination.setVisible(false);

        // Each camera change can start several network calls. Which ones run depends on the button
        // that is visible: picking a source geocodes and loads nearby taxis, the begin-taking step
        // loads nearby taxis only, and picking a destination requests a price.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (btnPassengerAcceptSource.getVisibility() == View.VISIBLE) {
                    getGeocodeForTripChoice("source");
                }

                if (btnPassengerAcceptSource.getVisibility() == View.VISIBLE || btnPassengerBeginTakingSource.getVisibility() == View.VISIBLE) {
                    getNearbyRides();
                }

                if (btnPassengerAcceptDestination.getVisibility() == View.VISIBLE) {
                    getPriceV2();
                }
            }
        });

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                // Only moves not started by the app's own animations end navigation-follow mode.
                // Animations from code such as rezoom keep it on.
                if (i != GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                    Log.e("313 nav", "out of nav");
                    isInNavigation = false;
                }
            }
        });

        // A stored accept result is applied once the map exists, then deleted so it is not
        // replayed on the next map load. loadTripData runs before goToState(1), and the substate
        // is reset to 0.
        if (YDatabase.contains("trip-request-accept-result")) {
            Log.e("313 trip load", "loaded with http");
            loadTripData(new YJsonObject(YDatabase.get("trip-request-accept-result", "")));
            _substate = 0;
            goToState(1);
            YDatabase.remove("trip-request-accept-result");
        }

        // The server state is requested after any stored trip has been restored.
        makeGetState();
    }



    private void getNearbyRides() {
        LatLng l = mMap.getCameraPosition().target;
        // Nearby taxis come back inside the geocode response under "nearbyTaxies". All failures
        // are ignored and the current markers stay as they are.
        Api.getGeocode(self, Config.token, l, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String error, int errorcode) {

            }

            @Override
            public void success(String result) {
                YJsonObject res = new YJsonObject(result);
                YJsonArray res2 = res.getYJsonArray("nearbyTaxies");
                allNearBies = res.getYJsonArray("nearbyTaxies");

                // Old taxi markers are replaced only when the response contains the array. A
                // response without it leaves the previous set on screen.
                if (res2 != null) {
                    if (nearbies != null) {
                        for (Marker n: nearbies) {
                            n.remove();
                        }
                    }
                    nearbies =  new Marker[res2.getLength()];
                    for (int i = 0; i < res2.getLength(); i++) {
                        YJsonObject cur = res2.getYJsonObject(i);

                        // Only the first trip type of each taxi picks the icon. "eco" and "vip"
                        // get their own icons, and any other value gets the family icon.
                        String currentTripType = cur.getYJsonArray("tripType").getString(0);

                        if (currentTripType.equals("eco")) {
                            nearbies[i] =  mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(cur.getDouble("lat"), cur.getDouble("long")))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.classic_taxi))
                            );
                        } else if (currentTripType.equals("vip")) {
                            nearbies[i] =  mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(cur.getDouble("lat"), cur.getDouble("long")))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.vip_taxi))
                            );
                        } else {
                            nearbies[i] =  mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(cur.getDouble("lat"), cur.getDouble("long")))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.family_taxi))
                            );
                        }

                        // Rotation is applied only when the response carries "bearer". Otherwise
                        // the marker keeps its default orientation.
                        if (cur.get("bearer") != null) {
                            nearbies[i].setRotation((float) cur.getDouble("bearer"));
                        }


                    }

                    Log.e("313 visibility check", "btnpat "+btnPassengerAcceptTrip.getVisibility() + " "+View.VISIBLE);
                    // The filtered set is redrawn only when the whole trip-accept panel is
                    // showing.
                    if (btnPassengerAcceptTrip.getVisibility() == View.VISIBLE && cntPassengerStateAccept.getVisibility() == View.VISIBLE && cntPassengerActionContainer.getVisibility() == View.VISIBLE) {
                        drawFilteredNearBies(allNearBies);
                    }

                    Log.e("313 nearbies", ":: loaded "+res2.getLength());
                }
            }

            @Override
            public void complete() {

            }
        });
    }

    private void getGeocodeForTripChoice(final String stage) {
        LatLng l = mMap.getCameraPosition().target;

        Api.getGeocode(self, Config.token, l, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }


            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String error, int errorcode) {

            }

            @Override
            public void success(String result) {
                YJsonObject res = new YJsonObject(result);

                final String address = res.getString("address");
                // A stage other than "source" is treated as the destination. The source field is
                // not overwritten while the search list is open, but passengerSourceNew is always
                // updated.
                if (stage.equals("source")) {
                    if (lstSearch.getVisibility() != View.VISIBLE) {
                        edtPassengerShowMoreCourse.setVisibility(View.VISIBLE);
                        YConcurrent.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                edtPassengerTripChoiceSource.setTextEllipsized(address);
                            }
                        }, 50);
                    }
                    passengerSourceNew.setText(address);
                } else {
                    edtPassengerShowMoreDestination.setVisibility(View.VISIBLE);
                    YConcurrent.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edtPassengerTripChoiceDestination.setTextEllipsized(address);
                        }
                    }, 50);
                    passengerDestinationNew.setText(address);
                }
            }

            @Override
            public void complete() {

            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Location updates are delivered to this activity as the LocationListener.
        // mLocationRequest must be set before the client connects.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }


    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reconnected right away. When it connects again, onConnected
        // registers for updates once more.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static references are cleared so they do not keep a destroyed activity alive.
        thisActivity = null;
        FirebaseMessagingService.activity = null;
        if (tTimer!=null) {
            tTimer.cancel();
        }
        if (rtsTimer != null) {
            rtsTimer.cancel();
        }
        // The location service is left running only for a driver who is ready to serve. In every
        // other case it is closed with the activity.
        if (Config.isDriver() && LocationService.isReadyToService()) {
            ;
        } else {
            if (LocationService.thisService != null) {
                LocationService.thisService.close();
            }
        }

    }

    void finishApp() {
        Intent bIntent = new Intent(self, LocationService.class);
        stopService(bIntent);

        finish();
        // After the service is stopped and the activity finished, the whole process is ended.
        System.exit(0);

    }

    @OnClick(R.id.driverMainInfoExpandBtn)
    void showMainInfoPage() {
        driverMainInfoCnt.setVisibility(View.VISIBLE);
        getExtendedDriverInfo();
    }

    @OnClick(R.id.show_map_btn)
    void showFullMap() {
        driverMainInfoCnt.setVisibility(View.GONE);
    }

    @OnClick(R.id.tripTyperPrevBtn)
    void onPagerPrevClicked() {
        // On the first page this asks for index -1. ViewPager clamps that to 0, so the pager stays
        // put.
        mapTripTypeViewPager.setCurrentItem(mapTripTypeViewPager.getCurrentItem() - 1);
    }

}
