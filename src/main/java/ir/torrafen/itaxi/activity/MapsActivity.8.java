package ir.torrafen.itaxi.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.DestinationsAdapter;
import ir.torrafen.itaxi.model.DestinationPoint;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Config;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnimation;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YMemory;
import java.util.List;
import java.util.Timer;

/**
 * One map screen serves both roles. Config.isDriver() and Config.isPassenger() pick which panels
 * goToState shows for each trip state.
 */
public class MapsActivity extends YActivity implements
        OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        LocationListener {

    Timer rtsTimer;

    Polyline polyline;

    public Marker source;
    public Marker destination;
    public Marker taxi;

    private GoogleMap mMap;

    @BindView(R.id.btnMenuContainer) View btnMenuContainer;

    @BindView(R.id.cntDriverStateOne) View cntDriverStateOne;
    @BindView(R.id.btnTaxiReadyToService) Button btnTaxiReadyToService;
    @BindView(R.id.btnTaxiOutOfService) Button btnTaxiOutOfService;

    @BindView(R.id.btnPassengerBeginTakingSource) Button btnPassengerBeginTakingSource;

    @BindView(R.id.mainDriverMenuCnt) RelativeLayout mainDriverMenuCnt;
    @BindView(R.id.mainDriverMenuSource) LinearLayout mainDriverMenuSource;
    @BindView(R.id.mainDriverMenuDestination) LinearLayout mainDriverMenuDestination;
    @BindView(R.id.mainDriverMenuCost) RelativeLayout mainDriverMenuCost;
    @BindView(R.id.btnTaxiPayedMoney) Button btnTaxiPayedMoney;

    @BindView(R.id.mainPassengerMenuCnt) RelativeLayout mainPassengerMenuCnt;
    @BindView(R.id.btnPassengerCallDriver) TextView btnPassengerCallDriver;
    @BindView(R.id.btnCancelInTripPassenger) TextView btnCancelInTripPassenger;
    @BindView(R.id.cntPassengerStateOne) View cntPassengerStateOne;
    @BindView(R.id.btnPassengerPayWallet) Button btnPassengerPayWallet;

    @BindView(R.id.passenger_trip_container) RelativeLayout passengerInfoCnt;
    @BindView(R.id.cntPassengerTripDriverInfo) View cntPassengerTripDriverInfo;
    @BindView(R.id.passengerTripInfoCnt) View passengerTripInfoCnt;
    @BindView(R.id.passengerTripTakeCnt) RelativeLayout passengerTripTakeCnt;

    @BindView(R.id.passengerMenuHideBtn) ImageView passengerMenuHideBtn;
    @BindView(R.id.passengerMenuBackBtn) ImageView passengerMenuBackBtn;

    public DestinationsAdapter passengerTripAcceptDestinations;

    @BindView(R.id.passenger_trip_take_status) TextView passengerTripTakeStatus;

    @BindView(R.id.show_hide_btn) ImageView expandInfoBoxBtn;

    @BindView(R.id.backToMainInfo) ImageView backToMainInfo;
    @BindView(R.id.driverMainInfoCnt) RelativeLayout driverMainInfoCnt;
    @BindView(R.id.driverMainInfoBasicCnt) LinearLayout driverMainInfoBasicCnt;
    @BindView(R.id.driverNetStatus) LinearLayout driverNetStatus;
    @BindView(R.id.driver_main_menu_service) RelativeLayout driver_main_menu_service;
    @BindView(R.id.cntDriverStateTwo) LinearLayout cntDriverStage2;
    @BindView(R.id.MainDriverMenuStage1) RelativeLayout MainDriverMenuStage1;

    boolean isNewDestinationMode = false;

    @BindView(R.id.passengerWhileInTripAddressContainer) ScrollView passengerWhileInTripAddressContainer;
    @BindView(R.id.passengerWhileInTripDestinationAddressTextContainer) View passengerWhileInTripDestinationAddressTextContainer;
    @BindView(R.id.passengerInTripDestinationNew) TextView passengerInTripDestinationNew;
    @BindView(R.id.passengerInTripSourceNew) TextView passengerInTripSourceNew;
    @OnClick(R.id.btnTripTypeAnyTimePass) void onNewDestinationClicked() {
        // The check runs before the placeholder is added, so a list of 4 may grow to 5 and a list
        // of 5 is refused.
        if (passengerTripAcceptDestinations.getDestinationPoints().size() >= 5) {
            YToaster.shortToast(self, "حداکثر 5 مقصد قابل انتخاب است.");
            return;
        }
        // The flag and the placeholder are both set before onBackPressed runs.
        isNewDestinationMode = true;
        // placeholder point for the destination that is about to be picked
        passengerTripAcceptDestinations.getDestinationPoints().add(new DestinationPoint(new LatLng(69, 85), ""));
        onBackPressed();
    }
    @OnClick(R.id.btnChangeTripMode) void goToTripTypeSelection() {
        YNavigation.launchActivity(self, TripModeActivity.class);
    }
    /**
     * Stays null while no per-destination markers are on the map.
     */
    Marker[] destinations;

    public void goToState(int state) {
        // _state is stored before anything else because putMapMarkers reads it to choose which
        // marker and polyline to restore.
        _state = state;
        resetAllActionButtons();
        if (state == 0) {
            // Leaving a trip drops any stored promo code.
            YMemory.remove("promo-code");
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler = null;
            }
            if (polyline != null)
                polyline.remove();
            if (stageOnePolyLine != null)
                stageOnePolyLine.remove();
            // While rtsTimer is non-null the out-of-service button is offered, and otherwise the
            // ready-to-service one.
            if (rtsTimer != null) {
                btnTaxiOutOfService.setVisibility(View.VISIBLE);
            } else {
                btnTaxiReadyToService.setVisibility(View.VISIBLE);
            }
            if (destinations != null)
                for (Marker marker : destinations)
                    marker.remove();
            // The array is set to null after its markers are removed, so later removal loops never
            // touch markers that are already gone.
            destinations = null;
            if (Config.isPassenger()) {
                btnPassengerBeginTakingSource.setVisibility(View.VISIBLE);
                YAnimation.showViewFromBottom(btnPassengerBeginTakingSource);
                    taxi.setVisible(false);
            }
            // The chosen destinations are emptied on every return to state 0.
            passengerTripAcceptDestinations.getDestinationPoints().clear();
            passengerTripAcceptDestinations.notifyDataSetChanged();
            if(Config.tripTypes.size()>0)
            redrawDestinationsMarkers();

            mainPassengerMenuCnt.setVisibility(View.GONE);
            btnMenuContainer.setVisibility(View.VISIBLE);
            if (Config.isDriver()) {
                updateServiceStatus();
                getExtendedDriverInfo();

                mainDriverMenuCnt.setVisibility(View.GONE);

                driverMainInfoCnt.setVisibility(View.VISIBLE);
                driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
                expandInfoBoxBtn.setVisibility(View.VISIBLE);
                backToMainInfo.setVisibility(View.GONE);
                passengerInfoCnt.setVisibility(View.GONE);
            }


            // Nearby markers are only hidden here, not removed, and nearbies is iterated without
            // the null check that startAnew uses.
            source.setVisible(false);
            destination.setVisible(false);
            for (Marker marker : nearbies) {
                marker.setVisible(false);
            }
        } else {
            if (Config.isDriver()) {
                if (state == 1) {
                    passengerInTripSourceNew.setText(tripInfo.getSourceAddress());
                    tripSourceTxt.setText(tripInfo.getSourceAddress());
                    source.setPosition(tripInfo.getSource());
                    source.setVisible(true);
                    putMapMarkers();
                    // The path to the source is drawn after putMapMarkers, because that call
                    // removes the current polyline and would otherwise erase it.
                    List<LatLng> pathToPClient = PolyUtil.decode(tripInfo.getPathToSource());
                    polyline = mMap.
                            addPolyline(new PolylineOptions().
                                    addAll(pathToPClient).
                                    color(getResources().getColor(R.color.lightBlue)).
                                    width(26));
                    cntDriverStateOne.setVisibility(View.VISIBLE);
                    mainDriverMenuCnt.setVisibility(View.VISIBLE);
                    expandInfoBoxBtn.setVisibility(View.VISIBLE);
                    mainDriverMenuSource.setVisibility(View.VISIBLE);
                    mainDriverMenuDestination.setVisibility(View.GONE);
                    mainDriverMenuCost.setVisibility(View.GONE);
                    driverNetStatus.setVisibility(View.VISIBLE);
                    driver_main_menu_service.setVisibility(View.VISIBLE);
                    MainDriverMenuStage1.setVisibility(View.GONE);


                    backToMainInfo.setVisibility(View.GONE);
                    passengerInfoCnt.setVisibility(View.VISIBLE);


                    YAnimation.showViewFromTop(passengerInfoCnt);
                    startContinuesReadyToService();
                    isInNavigation = true;
                } else if (state == 2 ) {
                    mainDriverMenuCnt.setVisibility(View.VISIBLE);
                    expandInfoBoxBtn.setVisibility(View.VISIBLE);

                    passengerInfoCnt.setVisibility(View.VISIBLE);

                    mainDriverMenuSource.setVisibility(View.GONE);
                    mainDriverMenuDestination.setVisibility(View.VISIBLE);

                    // _substate selects the current leg, so it must be a valid index into both
                    // getDestinationTexts() and getDestinationPoints().
                    passengerInTripDestinationNew.setText(tripInfo.getDestinationTexts()[_substate]);
                    tripDestinationTxt.setText(tripInfo.getDestinationTexts()[_substate]);
                    destination.setPosition(tripInfo.getDestinationPoints()[_substate]);
                    destination.setVisible(true);
                    source.setVisible(false);
                    // In state 2, putMapMarkers redraws the destination marker and the leg
                    // polyline from getPointsSplitted()[_substate].
                    putMapMarkers();
                    YAnimation.showViewFromTop(passengerInfoCnt);
                    cntDriverStage2.setVisibility(View.VISIBLE);
                    startContinuesReadyToService();
                    isInNavigation = true;
                } else if(state == 3){
                    mainDriverMenuCnt.setVisibility(View.VISIBLE);
                    expandInfoBoxBtn.setVisibility(View.VISIBLE);

                    passengerInfoCnt.setVisibility(View.VISIBLE);
                    mainDriverMenuDestination.setVisibility(View.GONE);
                    mainDriverMenuCost.setVisibility(View.VISIBLE);
                    YAnimation.showViewFromTop(passengerInfoCnt);
                    btnTaxiPayedMoney.setVisibility(View.VISIBLE);
                }
            } else if (Config.isPassenger()) {
                if (state == 1) {
                    if(timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                        timeoutHandler = null;
                    }
                    if (destinations != null)
                        for (Marker marker : destinations)
                            marker.remove();
                    destinations = null;
                    passengerWhileInTripAddressContainer.setVisibility(View.VISIBLE);
                    passengerInTripSourceNew.setText(tripInfo.getSourceAddress());
                    tripSourceTxt.setText(tripInfo.getSourceAddress());
                    passengerWhileInTripSourceAddressTextContainer.setVisibility(View.VISIBLE);
                    passengerWhileInTripDestinationAddressTextContainer.setVisibility(View.GONE);
                    source.setPosition(tripInfo.getSource());
                    source.setVisible(true);
                    putMapMarkers();
                    List<LatLng> pathToPClient = PolyUtil.decode(tripInfo.getPathToSource());
                    polyline = mMap.
                            addPolyline(new PolylineOptions().
                                    addAll(pathToPClient).
                                    color(getResources().getColor(R.color.lightBlue)).
                                    width(26));
                    if(Config.isPassenger()){
                        showAllPassengerTripInformations();
                    }
                    cntPassengerTripDriverInfo.setVisibility(View.GONE);
                    mainPassengerMenuCnt.setVisibility(View.VISIBLE);
                    passengerTripTakeCnt.setVisibility(View.GONE);
                    passengerTripInfoCnt.setVisibility(View.VISIBLE);
                    passengerTripTakeStatus.setText("مشخصات سفر");
                    passengerMenuBackBtn.setVisibility(View.GONE);
                    passengerMenuHideBtn.setVisibility(View.VISIBLE);
                    YAnimation.showViewFromTop(passengerTripInfoCnt);
                    btnMenuContainer.setVisibility(View.INVISIBLE);

                    btnPassengerCallDriver.setVisibility(View.VISIBLE);
                    btnCancelInTripPassenger.setVisibility(View.VISIBLE);
                    cntPassengerStateOne.setVisibility(View.VISIBLE);
                    YAnimation.showViewFromTop(cntPassengerStateOne);

                } else if(state == 2) {
                    cntPassengerTripDriverInfo.setVisibility(View.GONE);
                    mainPassengerMenuCnt.setVisibility(View.VISIBLE);
                    passengerTripTakeCnt.setVisibility(View.GONE);
                    passengerTripInfoCnt.setVisibility(View.VISIBLE);
                    passengerTripTakeStatus.setText("مشخصات سفر");
                    passengerMenuBackBtn.setVisibility(View.GONE);
                    passengerMenuHideBtn.setVisibility(View.VISIBLE);
                    btnMenuContainer.setVisibility(View.INVISIBLE);
                    YAnimation.showViewFromTop(passengerTripInfoCnt);

                    putMapMarkers();


                    passengerWhileInTripAddressContainer.setVisibility(View.VISIBLE);
                    passengerWhileInTripSourceAddressTextContainer.setVisibility(View.GONE);
                    passengerWhileInTripDestinationAddressTextContainer.setVisibility(View.VISIBLE);
                    passengerInTripDestinationNew.setText(tripInfo.getDestinationTexts()[_substate]);
                    tripDestinationTxt.setText(tripInfo.getDestinationTexts()[_substate]);
                    destination.setPosition(tripInfo.getDestinationPoints()[_substate]);
                    destination.setVisible(true);
                    source.setVisible(false);
                    if(Config.isPassenger()) {
                        // This runs after the destination marker is shown. It shows the source
                        // again, hides the single destination marker and draws one marker per
                        // destination, so its choices are what remain.
                        showAllPassengerTripInformations();
                    }
                    // The wallet button is hidden for a zero price. It is also hidden once the
                    // trip is marked as paid, whatever the price.
                    if (tripInfo.getPrice() == 0) {
                        btnPassengerPayWallet.setVisibility(View.GONE);
                    } else {
                        btnPassengerPayWallet.setVisibility(View.VISIBLE);
                    }
                    if (tripInfo.isTripPaidSoon()) {
                        btnPassengerPayWallet.setVisibility(View.GONE);
                    }
                } else if(state == 3){
                    passengerWhileInTripAddressContainer.setVisibility(View.GONE);

                    cntPassengerTripDriverInfo.setVisibility(View.GONE);
                    btnPassengerPayWallet.setVisibility(View.VISIBLE);
                    mainPassengerMenuCnt.setVisibility(View.VISIBLE);
                    passengerTripTakeCnt.setVisibility(View.GONE);
                    passengerTripTakeCnt.setVisibility(View.GONE);
                    passengerTripTakeStatus.setText("مشخصات سفر");
                    passengerMenuBackBtn.setVisibility(View.GONE);
                    passengerMenuHideBtn.setVisibility(View.VISIBLE);
                    btnMenuContainer.setVisibility(View.INVISIBLE);

                    passengerTripInfoCnt.setVisibility(View.VISIBLE);
                    YAnimation.showViewFromTop(passengerTripInfoCnt);

                    if(Config.isPassenger())
                    showAllPassengerTripInformations();
                }
            }
            // A passenger reaching state 3 on a zero-price trip goes straight to onPayWallet
            // without pressing the button.
            if(state == 3){
                if(Config.isPassenger()) {
                    if (tripInfo.getPrice() == 0) {
                        onPayWallet();
                    }
                }
            }
            // Every state other than 0 re-fits the camera after its markers are placed.
            rezoom();
        }
    }

    private void showAllPassengerTripInformations() {
        Log.e("313 show a p t info", tripInfo.toString());
        source.setPosition(tripInfo.getSource());
        source.setVisible(true);
        destination.setVisible(false);
        // The in-trip list is emptied before it is refilled, so repeated calls never duplicate
        // entries.
        passengerWhileInTripDestinations.getDestinationPoints().clear();
        if (destinations != null)
            for (Marker marker : destinations)
                marker.remove();
        destinations = null;

        // Round trips leave the last destination point out of the markers and the in-trip list.
        // For example, a round trip with 3 points gets 2 markers and a one-way trip with 3 points
        // gets 3. The icon index is shifted by one whenever more than one marker is drawn. A
        // single destination uses destinationDrawables[0], while three use entries 1 to 3, so the
        // table needs at least count + 1 entries.
        destinations = new Marker[tripInfo.getDestinationPoints().length - (tripInfo.isRoundTrip() ? 1 : 0)];
        for (int i = 0; i < tripInfo.getDestinationPoints().length -( tripInfo.isRoundTrip() ? 1 : 0); i++) {
            // The same index reads points and texts, so getDestinationTexts() must be at least as
            // long as the drawn part of getDestinationPoints().
            passengerWhileInTripDestinations.getDestinationPoints().add(new DestinationPoint(tripInfo.getDestinationPoints()[i], tripInfo.getDestinationTexts()[i]));
            destinations[i] = mMap.addMarker(new MarkerOptions()
                    .position(tripInfo.getDestinationPoints()[i])
                    .icon(BitmapDescriptorFactory.fromResource(MapsActivity.destinationDrawables[(tripInfo.getDestinationPoints().length -( tripInfo.isRoundTrip() ? 1 : 0) > 1 ? 1 : 0) + i])));
        }
        Log.e("313 pas tt info", ":: "+tripInfo.getDestinationPoints().length + "   " + tripInfo.isRoundTrip());
        passengerWhileInTripDestinations.notifyDataSetChanged();
        passengerInTripSourceNew.setText(tripInfo.getSourceAddress());
        tripSourceTxt.setText(tripInfo.getSourceAddress());
        passengerWhileInTripSourceAddressTextContainer.setVisibility(View.VISIBLE);
        passengerWhileInTripDestinationAddressTextContainer.setVisibility(View.VISIBLE);
        if (passengerWhileInTripDestinations.getDestinationPoints().size() > 1) {
            // With more than one destination the scroll view gets a fixed height of 385 pixels so
            // the list scrolls. A single destination just wraps its content.
            passengerWhileInTripAddressContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 385));
        } else {
            passengerWhileInTripAddressContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Clears every trip marker and polyline, then restores only what the current _state needs.
     * State 1 gets the source, state 2 gets the current destination and its leg path, and any
     * other state is left cleared.
     */
    private void putMapMarkers() {
        source.setVisible(false);
        destination.setVisible(false);
        if (destinations != null) {
            for (Marker marker : destinations)
                marker.remove();
        }
        destinations = null;
        if (polyline != null) {
            polyline.remove();
        }
        if(stageOnePolyLine != null)
            stageOnePolyLine.remove();
        // The source marker is shown again here because the first lines of this method hide it
        // unconditionally.
        if (_state == 1) {
            source.setPosition(tripInfo.getSource());
            source.setVisible(true);
        } else if (_state == 2) {
            destination.setPosition(tripInfo.getDestinationPoints()[_substate]);
            destination.setVisible(true);
            Log.e("313 points show", ":: sstate "+_substate + " :: " + tripInfo.getPointsSplitted()[_substate]);
            List<LatLng> tripPath = PolyUtil.decode(tripInfo.getPointsSplitted()[_substate]);
            polyline = mMap.
                    addPolyline(new PolylineOptions().
                            addAll(tripPath).
                            color(getResources().getColor(R.color.lightBlue)).
                            width(26));

        }
    }

    /**
     * Resets the screen to the idle state and also clears what goToState(0) leaves behind. Nearby
     * markers are removed rather than hidden, and the stored trip type is dropped.
     */
    public void startAnew() {
        goToState(0);
        if (polyline != null)
            polyline.remove();
        resetAllActionButtons();
        if (Config.isPassenger()) {
            btnPassengerBeginTakingSource.setVisibility(View.VISIBLE);
            isPassengerInTrip = false;
        }
        source.setVisible(false);
        destination.setVisible(false);
        if (nearbies != null) {
            for (Marker marker : nearbies) {
                marker.remove();
            }
        }
        YMemory.remove("trip-type");
        if (Config.isDriver()) {
            // LocationService.thisService is read here without a null check, so it must exist
            // whenever a driver starts anew.
            if(LocationService.thisService.isReadyToService()) {
                onLocationServiceReadyToService();
            }
            getExtendedDriverInfo();
        }
        if (Config.isPassenger()) {
            taxi.setVisible(false);
        }
    }
}
