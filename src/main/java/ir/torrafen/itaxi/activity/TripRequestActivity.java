/*
 * Shows incoming trip requests one at a time from a shared static queue and lets the driver accept
 * or reject each one within a time limit. Once both map fragments report ready, allReady polls the
 * next request. showTripRequest then fills the text views and destination list, and also places
 * markers on a small and a large map when those maps have loaded. Each shown request starts a
 * sound, looped vibration and a timer that rejects it as a timeout; accepting or rejecting cancels
 * these and sends the choice to the server. A successful reject or a failed accept loops back to
 * allReady, which finishes the activity once the queue is empty.
 */
package ir.torrafen.itaxi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.DestinationsAdapter;
import ir.torrafen.itaxi.model.DestinationPoint;
import ir.torrafen.itaxi.model.TripRequest;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.ExpandableHeightListView;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.YVibrate;
import ir.yooneskh.yutil.database.YDatabase;

import java.util.LinkedList;

public class TripRequestActivity extends YActivity {


    /**
     * Static handle to the live instance, set in yCreate; onTripGotten runs its work on this
     * instance's UI thread.
     */
    public static TripRequestActivity thisActivity = null;

    /**
     * Pending requests shared across instances. allReady takes them from the head with poll, a
     * successful accept clears them all, and onTripGotten removes entries by trip id.
     */
    public static LinkedList<TripRequest> requests = new LinkedList<>();

    @BindView(R.id.sourceText)
    TextView sourceText;
    @BindView(R.id.destinationsListView)
    ExpandableHeightListView destinationsListView;
    @BindView(R.id.tripWaitTime)
    View tripWaitTime;
    @BindView(R.id.tripWaitTimeText)
    TextView tripWaitTimeText;
    @BindView(R.id.tripRoundtrip)
    View tripRoundTrip;
    @BindView(R.id.tripCost)
    TextView tripCost;
    @BindView(R.id.detailsContainer)
    View detailsContainer;
    @BindView(R.id.bigMapContainer)
    View bigMapsContainer;
    @BindView(R.id.bigMapAddressSourceText)
    TextView bigMapAddressSourceText;
    @BindView(R.id.bigMapAddressPriceText)
    TextView bigMapAddressPriceText;
    @BindView(R.id.action_container)
    View action_container;

    /**
     * Holds the pending timeout runnable for the shown request. All its callbacks are removed
     * whenever a choice is made, so the timeout cannot fire for a request that is already decided.
     */
    Handler tripChoiceTimer;

    private GoogleMap smallMap;
    private GoogleMap bigMap;

    private Marker smallMapSource;
    /**
     * Replaced for each request by an array with one marker per drawn destination.
     */
    private Marker[] smallMapDestinations;
    private Marker bigMapSource;
    private Marker[] bigMapDestinations;

    /**
     * Each flag is set in its map's loaded callback. Until it is set, showTripRequest leaves
     * marker drawing to that callback.
     */
    boolean isSmallMapLoaded;
    boolean isBigMapLoaded;

    Vibrator vibrator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_request);
        ySetup(true);
        yCreate();
    }

    private void yCreate() {
        thisActivity = this;
        SplashActivity.configure(self);
        ButterKnife.bind(self);


        // These flags let a request appear over the lock screen, turn the screen on and keep it on
        // while the driver decides.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        final SupportMapFragment smallMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.tripSmallMap);
        SupportMapFragment bigMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.tripBigMap);

        smallMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                smallMap = googleMap;

                // The source marker starts hidden at a fixed position and is only moved and shown
                // by loadSmallMapMarkers, so the map shows no marker before a request arrives.
                smallMapSource = smallMap.addMarker(new MarkerOptions().position(new LatLng(29.628767, 52.480848))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_source)));
                smallMapSource.setVisible(false);

                // This single hidden destination marker is removed and replaced the first time
                // loadSmallMapMarkers runs.
                smallMapDestinations = new Marker[]{
                        smallMap.addMarker(new MarkerOptions().position(new LatLng(29.628767, 52.480848))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_destination)))
                };
                smallMapDestinations[0].setVisible(false);


                // Both map-ready callbacks increment this shared counter. Whichever finishes
                // second calls allReady, so the first request waits until both maps and their
                // marker fields exist.
                readyCounter++;
                if (readyCounter == 2)
                    allReady();


                // newLatLngBounds needs a map that has been laid out, so markers and camera are
                // first set here, if a request is shown by then. After this, the loaded flag lets
                // showTripRequest draw them directly.
                smallMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        if (activeTripRequest != null)
                            loadSmallMapMarkers();
                        isSmallMapLoaded = true;
                    }
                });

            }
        });
        bigMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                bigMap = googleMap;

                // Only the big map shows the traffic layer.
                bigMap.setTrafficEnabled(true);

                bigMapSource = bigMap.addMarker(new MarkerOptions().position(new LatLng(29.628767, 52.480848))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_source)));
                bigMapSource.setVisible(false);

                bigMapDestinations = new Marker[]{
                        bigMap.addMarker(new MarkerOptions().position(new LatLng(29.628767, 52.480848))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_destination)))
                };
                bigMapDestinations[0].setVisible(false);


                readyCounter++;
                if (readyCounter == 2)
                    allReady();

                bigMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        if (activeTripRequest != null)
                            loadBigMapMarkers();
                        isBigMapLoaded = true;
                    }
                });

            }
        });

        destinationsAdapter = new DestinationsAdapter(self,
                R.layout.destination_pill,
                  false, false
        );

        destinationsListView.setAdapter(destinationsAdapter);


    }

    /**
     * Moves the source marker to the active request's source and replaces every destination
     * marker. It then animates the camera to fit the source and all destinations with 25 px
     * padding. For a round trip the last destination entry is left out: with destinations A, B, A
     * and isRoundTrip true, only A and B get markers.
     */
    private void loadSmallMapMarkers() {
        smallMapSource.setPosition(activeTripRequest.getSource());
        smallMapSource.setVisible(true);
        if (smallMapDestinations != null) {
            for (Marker m : smallMapDestinations)
                m.remove();
            smallMapDestinations = null;
        }
        smallMapDestinations = new Marker[activeTripRequest.getDestinations().length - (activeTripRequest.isRoundTrip() ? 1 : 0)];
        for (int i = 0; i < activeTripRequest.getDestinations().length - (activeTripRequest.isRoundTrip() ? 1 : 0); i++) {

            // Icon choice: when more than one destination is drawn, icons start at index 1 of
            // MapsActivity.destinationDrawables; otherwise index 0 is used. For example, two
            // destinations use entries 1 and 2, while a single one uses entry 0.
            smallMapDestinations[i] = smallMap.addMarker(new MarkerOptions().position(activeTripRequest.getDestinations()[i])
                    .icon(BitmapDescriptorFactory.fromResource(
                            MapsActivity.destinationDrawables[
                                    (activeTripRequest.getDestinations().length - (activeTripRequest.isRoundTrip() ? 1 : 0) > 1 ?
                                            1 : 0) + i])));

        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(activeTripRequest.getSource());
        for (Marker marker :
                smallMapDestinations)
            builder.include(marker.getPosition());
        smallMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 25));
    }

    /**
     * Does the same as loadSmallMapMarkers for the big map. The difference is that it moves the
     * camera at once instead of animating, and it uses 185 px padding around the bounds.
     */
    private void loadBigMapMarkers() {
        bigMapSource.setPosition(activeTripRequest.getSource());
        bigMapSource.setVisible(true);
        if (bigMapDestinations != null) {
            for (Marker m : bigMapDestinations)
                m.remove();
            bigMapDestinations = null;
        }
        bigMapDestinations = new Marker[activeTripRequest.getDestinations().length - (activeTripRequest.isRoundTrip() ? 1 : 0)];
        for (int i = 0; i < activeTripRequest.getDestinations().length - (activeTripRequest.isRoundTrip() ? 1 : 0); i++) {

            bigMapDestinations[i] = bigMap.addMarker(new MarkerOptions().position(activeTripRequest.getDestinations()[i])
                    .icon(BitmapDescriptorFactory.fromResource(
                            MapsActivity.destinationDrawables[
                                    (activeTripRequest.getDestinations().length - (activeTripRequest.isRoundTrip() ? 1 : 0) > 1 ?
                                            1 : 0) + i])));

        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(activeTripRequest.getSource());
        for (Marker marker :
                bigMapDestinations)
            builder.include(marker.getPosition());
        bigMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 185));
    }


    public DestinationsAdapter destinationsAdapter;


    /**
     * Counts the map fragments that have reported ready; allReady is first called when it reaches
     * 2.
     */
    int readyCounter = 0;

    /**
     * Moves to the next request or closes the screen. With requests pending, it hides both
     * containers, then after a delay shows the details container and polls the head request. The
     * delay is 0 for the first request and 1000 ms once a request has been shown. If the queue has
     * emptied by then, it calls itself again, which reaches the else branch and finishes. With
     * nothing pending, it stops the timer and vibration before finishing.
     */
    void allReady() {

        // start request making process
        if (requests.size() > 0) {
            detailsContainer.setVisibility(View.GONE);
            bigMapsContainer.setVisibility(View.GONE);
            YConcurrent.runDelayed(new Runnable() {
                @Override
                public void run() {
                    detailsContainer.setVisibility(View.VISIBLE);
                    if (requests.size() > 0)
                        showTripRequest(requests.poll());// and peek a Request and Show it

                    else
                        allReady();// try again (maybe peek failed)

                }
            }, (activeTripRequest == null ? 0 : 1000));
        } else {// stop request making
            if (tripChoiceTimer != null)
                tripChoiceTimer.removeCallbacksAndMessages(null);
            if (vibrator != null)
                vibrator.cancel();
            finish();
        }
    }

    /**
     * The request currently on screen, null until the first poll. It picks the delay in allReady
     * and gates the map-loaded callbacks, back handling and onTripGotten matching.
     */
    private TripRequest activeTripRequest = null;


    /**
     * Makes the given request active, alerts the driver, starts the choice timer and fills every
     * view from the request.
     */
    private void showTripRequest(TripRequest tripRequest) {

        Log.e("313 showing request", ":: " + tripRequest);

        this.activeTripRequest = tripRequest;

        U.playSound(self);
        U.wakeUpDevice(self);

        // Any earlier vibration is cancelled before a new endless pattern starts, so only one
        // runs; the new one is kept in vibrator so later calls can cancel it.
        if (vibrator != null)
            vibrator.cancel();

        vibrator = YVibrate.patternInfinite(self, new long[]{20, 1000, 500});

        // The old timer is cleared so a previous request's timeout cannot reject this one. The new
        // timer calls rejectTrip with isTimeout true after TRIP_CHOICE_TIME.
        if (tripChoiceTimer != null) {
            tripChoiceTimer.removeCallbacksAndMessages(null);
            tripChoiceTimer = null;
        }
        tripChoiceTimer = YConcurrent.runDelayed(new Runnable() {
            @Override
            public void run() {
                rejectTrip(activeTripRequest, true);
            }
        }, TRIP_CHOICE_TIME);


        sourceText.setText(activeTripRequest.getSourceText());

        bigMapAddressSourceText.setText("مبدا: " + activeTripRequest.getSourceText());

        // The adapter's list is rebuilt in place and, like the marker code, drops the repeated
        // last destination of a round trip. The list height is recomputed after the data change so
        // it measures the new items.
        destinationsAdapter.getDestinationPoints().clear();
        for (int i = 0; i < activeTripRequest.getDestinations().length - (activeTripRequest.isRoundTrip() ? 1 : 0); i++)
            destinationsAdapter.getDestinationPoints().add(new DestinationPoint(activeTripRequest.getDestinations()[i], activeTripRequest.getDestinationTexts()[i]));
        destinationsAdapter.notifyDataSetChanged();
        U.setListViewHeightBasedOnItems(destinationsListView);

        if (activeTripRequest.isRoundTrip())
            tripRoundTrip.setVisibility(View.VISIBLE);
        else
            tripRoundTrip.setVisibility(View.GONE);

        // The waiting time row shows only when the value is positive; zero or a negative value
        // hides it.
        if (activeTripRequest.getWaitingTime() > 0) {
            tripWaitTime.setVisibility(View.VISIBLE);
            tripWaitTimeText.setText("زمان انتظار: " + activeTripRequest.getWaitingTime() + " دقیقه");
        } else
            tripWaitTime.setVisibility(View.GONE);

        tripCost.setText(String.valueOf(activeTripRequest.getPrice()));

        bigMapAddressPriceText.setText("قیمت: " + activeTripRequest.getPrice());

        // Markers are drawn here only for maps that have already loaded. The other maps draw them
        // in their loaded callback, which sees the activeTripRequest set above.
        if (isSmallMapLoaded)
            loadSmallMapMarkers();
        if (isBigMapLoaded)
            loadBigMapMarkers();

    }

    /**
     * Milliseconds (30 seconds) the driver has to choose before the request is rejected as a
     * timeout.
     */
    private static final int TRIP_CHOICE_TIME = 30000;

    /**
     * Stops the timeout and vibration first so the request cannot time out while the accept call
     * is in flight, then sends the acceptance with the driver token. An error response moves on to
     * the next request through allReady. No-internet and network failures only show a toast and
     * leave the same request on screen, so the driver can tap again.
     */
    private void acceptTrip(TripRequest tripRequest) {
        YAnalytics.log("acceptTripButtonTapped");
        yShowLoading("در حال گرفتن سفر ...");
        tripChoiceTimer.removeCallbacksAndMessages(null);
        if (vibrator != null)
            vibrator.cancel();
        Api.sendAcceptTripRequest(self, LocationService.token, tripRequest.getTripId(), new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {
                YToaster.shortToast(self, "مشکلی پیش آمده، لطفا دوباره امتحان کنید");
            }

            @Override
            public void onNetworkError() {
                YToaster.shortToast(self, "مشکلی پیش آمده، لطفا دوباره امتحان کنید");
            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self, "این سفر قبلا ثبت شده");
                allReady();
            }

            @Override
            public void success(String result) {

                YToaster.shortToast(self, "سفر برای شما گرفته شد. اندکی صبر کنید ...");
                // On success, all other queued requests are dropped and the raw response is stored
                // under a key for the next screen. MapsActivity is reopened if an instance exists;
                // otherwise the app goes to SplashActivity through launchActivityClearing.
                requests.clear();
                YDatabase.put("trip-request-accept-result", result);

                if (MapsActivity.thisActivity == null)
                    YNavigation.launchActivityClearing(self, SplashActivity.class);
                else
                    YNavigation.launchActivityFinishing(self, MapsActivity.class);

            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    /**
     * Serves both the driver's reject and the timeout. When isTimeout is true, it skips the
     * analytics event and loading dialog and shows a long toast instead of a short one on success.
     * Only success moves on to the next request through allReady; any failure keeps the current
     * request shown.
     */
    private void rejectTrip(final TripRequest tripRequest, final boolean isTimeout) {
        if (!isTimeout)
            YAnalytics.log("rejectPassengerButtonTapped");
        if (!isTimeout)
            yShowLoading("در حال انصراف از سفر ...");
        tripChoiceTimer.removeCallbacksAndMessages(null);
        if (vibrator != null)
            vibrator.cancel();
        Api.sendRejectTripRequest(self, LocationService.token, tripRequest.getTripId(), new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {
                YToaster.shortToast(self, "مشکلی پیش آمده، لطفا دوباره امتحان کنید");
            }

            @Override
            public void onNetworkError() {
                YToaster.shortToast(self, "مشکلی پیش آمده، لطفا دوباره امتحان کنید");
            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self, "مشکلی پیش آمده، لطفا دوباره امتحان کنید");
            }

            @Override
            public void success(String result) {


                if (!isTimeout)
                    YToaster.shortToast(self, "درخواست لغو شد");
                else
                    YToaster.longToast(self, "مهلت شما به اتمام رسید!");
                allReady();
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });

    }


    /**
     * Reports that a trip was taken by another driver. It may be called off the main thread, so
     * the work is posted to the static instance's UI thread. If the trip is the shown request, the
     * screen moves on; otherwise matching queued entries are removed so they are never shown.
     */
    public void onTripGotten(final String tripId) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (activeTripRequest != null && activeTripRequest.getTripId().equals(tripId)) {
                    YToaster.shortToast(self, "سفر توسط راننده ای قبل از شما گرفته شد");
                    allReady();
                } else {
                    // remove from waiting List for avoiding further showing
                    for (int i = 0; i < requests.size(); i++) {
                        if (requests.get(i).getTripId().equals(tripId)) {
                            requests.remove(i);
                            i--;
                        }
                    }
                }
            }
        });
    }


    /**
     * The details panel and the big-map panel each have their own accept and reject buttons, and
     * all of them act on the active request.
     */
    @OnClick(R.id.rejectTripButton)
    void onRejectButtonClicked() {
        rejectTrip(activeTripRequest, false);
    }

    @OnClick(R.id.acceptTripButton)
    void onAcceptButtonClicked() {
        acceptTrip(activeTripRequest);
    }

    @OnClick(R.id.rejectTripButtonMaps)
    void onBigRejectButtonClicked() {
        rejectTrip(activeTripRequest, false);
    }

    @OnClick(R.id.acceptTripButtonMaps)
    void onBigAcceptButtonClicked() {
        acceptTrip(activeTripRequest);
    }

    @OnClick(R.id.menuBackButton)
    void onBackMenuClicked() {
        bigMapsContainer.setVisibility(View.GONE);
        detailsContainer.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.showBigMap) // small map clicked
    void onShowBigMapClicked() {
        bigMapsContainer.setVisibility(View.VISIBLE);
        detailsContainer.setVisibility(View.GONE);
    }

    /**
     * Back first closes the big map. If a request is shown, it then acts as a reject, and only
     * with no request does it fall back to the default behavior.
     */
    @Override
    public void onBackPressed() {
        if (bigMapsContainer.getVisibility() == View.VISIBLE)
            onBackMenuClicked();
        else if (activeTripRequest != null)
            onRejectButtonClicked();
        else super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared so onTripGotten callers and MapsActivity checks do not
        // reach a destroyed activity; the ringing and the timeout end with the screen.
        thisActivity = null;
        if (tripChoiceTimer != null)
            tripChoiceTimer.removeCallbacksAndMessages(null);
        if (vibrator != null)
            vibrator.cancel();
    }
}
