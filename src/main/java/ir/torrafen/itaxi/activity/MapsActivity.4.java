package ir.torrafen.itaxi.activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.DestinationsAdapter;
import ir.torrafen.itaxi.model.DestinationPoint;
import ir.torrafen.itaxi.model.Trip;
import ir.torrafen.itaxi.service.FirebaseMessagingService;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.EllipsizedEditText;
import ir.torrafen.itaxi.util.ExpandableHeightListView;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YAnimation;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.dialog.YDialoger;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;

public class MapsActivity extends YActivity implements OnMapReadyCallback
        , GoogleApiClient.OnConnectionFailedListener
        , GoogleApiClient.ConnectionCallbacks, LocationListener {

    private GoogleMap mMap;
    private YJsonArray allNearBies;
    /**
     * passenger, source and destination must exist before the selection handlers run, since these
     * handlers move and show them without checks.
     */
    public Marker passenger;
    public Marker source;
    public Marker destination;
    public DestinationsAdapter passengerTripAcceptDestinations;

    Trip tripInfo;

    @BindView(R.id.passengerDestinationSelected)
    ExpandableHeightListView passengerDestinationSelected;

    @BindView(R.id.centerMarker)
    ImageView imgCenterMarker;

    @BindView(R.id.mainPassengerMenuCnt)
    RelativeLayout mainPassengerMenuCnt;

    @BindView(R.id.btnMenuContainer)
    View btnMenuContainer;

    @BindView(R.id.passengerTripInfoCnt)
    View passengerTripInfoCnt;

    @BindView(R.id.passengerTripOptionCnt)
    View passengerTripOptionCnt;

    @BindView(R.id.acceptTripOptionsContainer)
    View acceptTripOptionsContainer;

    @BindView(R.id.discountBackEffectImage)
    View discountBackEffectImage;

    @BindView(R.id.tripType)
    ImageView tripType;

    @BindView(R.id.passengerDestinationNew)
    TextView passengerDestinationNew;

    @BindView(R.id.passengerTripTakeCnt)
    RelativeLayout passengerTripTakeCnt;

    @BindView(R.id.passengerDestinationCnt)
    RelativeLayout passengerDestinationCnt;

    @BindView(R.id.passengerSourceSelected)
    RelativeLayout passengerSourceSelected;

    @BindView(R.id.passengerSourceSelecting)
    RelativeLayout passengerSourceSelecting;

    @BindView(R.id.passengerDestinationSelecting)
    RelativeLayout passengerDestinationSelecting;

    @BindView(R.id.passengerCostCnt)
    RelativeLayout passengerCostCnt;

    @BindView(R.id.passengerMenuHideBtn)
    ImageView passengerMenuHideBtn;

    @BindView(R.id.passenger_trip_take_status)
    TextView passengerTripTakeStatus;

    @BindView(R.id.newDestination)
    View newDestination;

    @BindView(R.id.btnPassengerAcceptTrip)
    TextView btnPassengerAcceptTrip;

    @BindView(R.id.cntPassengerStateAccept)
    LinearLayout cntPassengerStateAccept;

    @BindView(R.id.edtPassengerShowMoreCourse)
    ImageView edtPassengerShowMoreCourse;

    @BindView(R.id.edtPassengerShowMoreDestination)
    ImageView edtPassengerShowMoreDestination;

    @BindView(R.id.btnPassengerAcceptSource)
    Button btnPassengerAcceptSource;

    @BindView(R.id.btnPassengerAcceptDestination)
    Button btnPassengerAcceptDestination;

    @BindView(R.id.edtPassengerTripChoiceSource)
    EllipsizedEditText edtPassengerTripChoiceSource;

    @BindView(R.id.edtPassengerTripChoiceDestination)
    EllipsizedEditText edtPassengerTripChoiceDestination;

    @OnClick(R.id.btnTripFinished)
    void onGotToDestination() {
        YAnalytics.log("reachedDestinationButtonTapped");
        yShowLoading();
        // Loading is shown here and hidden in complete(), so every outcome clears it.
        Api.sendGotToDestination(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {
                YToaster.shortToast(self, "لطفا دوباره تلاش کنید");
            }

            @Override
            public void onError(String result, int status) {
                // A 404 gets a longer toast with a distance message. Every other status gets the
                // generic retry toast.
                if (status == 404) {
                    YToaster.longToast(self, "شما باید در فاصله 500 متری از مقصد باشید");
                } else {
                    YToaster.shortToast(self, "لطفا دوباره تلاش کنید");
                }
            }

            @Override
            public void success(String result) {
                YJsonObject answer = new YJsonObject(result);
                // actionTime is read before success is checked, so the response is expected to
                // carry it either way.
                long actionTime = answer.getLong("actionTime");
                // The result is applied only when the server reports success and
                // FirebaseMessagingService.isActionTimeValid accepts actionTime. Otherwise the
                // response is ignored and only the loading indicator is cleared.
                if (answer.getBoolean("success") && FirebaseMessagingService.isActionTimeValid(actionTime)) {
                    Log.e("amir", "action done from http req");
                    String action = answer.getString("action");
                    if (action.equals("reached")) {
                        Log.e("amir", "action done from push");
                        // The "reached" and "destination" actions both copy the server substate
                        // into _substate before switching state. "end" switches state without
                        // touching _substate.
                        _substate = answer.getInteger("substate");
                        goToState(answer.getInteger("state"));
                    }
                    if (action.equals("destination")) {
                        _substate = answer.getInteger("substate");
                        goToState(answer.getInteger("state"));
                    }
                    if (action.equals("end")) {
                        // trip finished
                        goToState(answer.getInteger("state"));
                        showRating();

                        // payType may be absent, so it is null-checked first. The assurance
                        // message appears only for a wallet-paid trip on the driver side.
                        if (answer.getString("payType") != null && answer.getString("payType").equals("wallet") && Config.isDriver()) {
                            showDriverAssuranceMessage();
                        }

                        // The balance field is optional. The stored balance and the drawer header
                        // change only when the server sends one.
                        if (answer.get("balance") != null) {
                            int balance = answer.getInteger("balance");
                            Config.setBalance(balance);
                            changeDrawerHeaderDescription("اعتبار شما: " + balance + " تومان");
                        }

                    }
                }
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    @OnClick(R.id.btnMainTripMenu)
    void toggleMenu() {
        YAnalytics.log("sideMenuButtonTapped");
        drawer.openDrawer();
    }

    @OnClick(R.id.btnMainTripMenuPassenger)
    void toggleMenuPassenger() {
        YAnalytics.log("sideMenuButtonTapped");
        drawer.openDrawer();
    }

    @OnClick(R.id.btnCallPassenger)
    void callPassenger() {
        YAnalytics.log("callPassengerButtonTapped");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // tripInfo must be set before any call button is tapped. The dial intent only opens the
        // dialer with the number filled in.
        intent.setData(Uri.parse("tel:" + tripInfo.getPhone()));
        startActivity(intent);
    }

    @OnClick(R.id.btnCallPassengerStageTwo)
    void callPassengerStageTwo() {
        callPassenger();
    }

    @OnClick(R.id.btnDriver)
    void callDriver() {
        YAnalytics.log("callDriverButtonTapped");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tripInfo.getPhone()));
        startActivity(intent);
    }

    @OnClick(R.id.btnTripPayCash)
    void sendPayByMoney() {
        YAnalytics.log("payedInCashButtonTapped");
        // A zero passenger price only shows an info dialog and sends no request. A positive price
        // sends the cash request only if the dialog is confirmed; "cancel" passes a null action
        // and does nothing.
        if (tripInfo.getPassengerPrice() == 0) {
            YDialoger.ok(self, "سفر رایگان است", "پولی از مسافر دریافت نکنید. پول سفر به حساب شما واریز شده است", null);

        }
        else {
            // When the passenger pays part of the price, only that part is asked for. With price
            // 20000 and passenger price 15000, the dialog asks for 15000.
            if (tripInfo.getPassengerPrice() < tripInfo.getPrice()) {
                YDialoger.twoChoice(self, tripInfo.getPassengerPrice() + " تومان از مسافر دریافت کنید", "بقیه پول سفر به حساب شما واریز شد",
                        "نقدا دریافت شد", new Runnable() {
                            @Override
                            public void run() {
                                sendPayCashRequest();
                            }
                        }, "لغو", null);
            } else {
                YDialoger.twoChoice(self, "پرداخت نقدی", tripInfo.getPassengerPrice() + " تومان از مسافر دریافت کنید",
                        "دریافت شد", new Runnable() {
                            @Override
                            public void run() {
                                sendPayCashRequest();
                            }
                        }, "لغو", null);
            }
        }
    }

    void sendPayCashRequest() {
        yShowLoading();
        Api.sendPayByMoney(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {
                YToaster.shortToast(self, "لطفا دوباره تلاش کنید");
            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self, "لطفا دوباره تلاش کنید");

            }

            @Override
            public void success(String result) {
                YJsonObject answer = new YJsonObject(result);
                long actionTime = answer.getLong("actionTime");
                if (answer.getBoolean("success") && FirebaseMessagingService.isActionTimeValid(actionTime)) {
                    if (answer.getString("payType").equals("cash")) {
                        if (answer.get("balance") != null) {
                            int balance = answer.getInteger("balance");
                            Config.setBalance(balance);
                            changeDrawerHeaderDescription("اعتبار شما: " + balance + " تومان");
                        }
                    }
                }
                // These steps run on every successful HTTP reply, whether or not the success flag
                // or the time check passed. "state" is read from the answer in both cases.
                resetAllActionButtons();

                YToaster.longToast(self, "سفر شما به اتمام رسید");
                source.setVisible(false);
                destination.setVisible(false);
                rezoom();
                goToState(answer.getInteger("state"));
                // The rating appears 1000 ms after the state change, not at the same moment.
                YConcurrent.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRating();
                    }
                }, 1000);
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    @OnClick(R.id.btnShowTripGuide)
    void passengerBeginTakingSource() {
        YAnalytics.log("startTripButtonTapped");
        // A visible passenger marker is the readiness signal here. Until it shows, trip selection
        // does not start.
        if (!passenger.isVisible()) {
            YToaster.shortToast(self, "موقعیت آماده نیست. چند لحظه صبر کنید");
            return;
        }

        resetAllActionButtons();

        imgCenterMarker.setVisibility(View.VISIBLE);
        imgCenterMarker.setImageDrawable(getResources().getDrawable(R.drawable.marker_source));
        mainPassengerMenuCnt.setVisibility(View.VISIBLE);
        passengerTripTakeCnt.setVisibility(View.VISIBLE);
        passengerSourceSelecting.setVisibility(View.VISIBLE);
        passengerSourceSelected.setVisibility(View.GONE);
        passengerDestinationCnt.setVisibility(View.GONE);
        passengerTripInfoCnt.setVisibility(View.GONE);
        passengerCostCnt.setVisibility(View.GONE);
        passengerMenuHideBtn.setVisibility(View.GONE);
        YAnimation.showViewFromTop(mainPassengerMenuCnt);
        edtPassengerShowMoreCourse.setVisibility(View.GONE);
        edtPassengerShowMoreDestination.setVisibility(View.GONE);
        btnMenuContainer.setVisibility(View.GONE);
        btnPassengerAcceptSource.setVisibility(View.VISIBLE);
        YAnimation.showViewFromBottom(btnPassengerAcceptSource);
        edtPassengerTripChoiceSource.setEnabled(true);
        edtPassengerTripChoiceSource.clearFocus();
        edtPassengerTripChoiceDestination.clearFocus();
        // The source field is filled from the current camera centre, which the centre marker image
        // points at.
        getGeocodeForTripChoice("source");


    }

    @OnClick(R.id.btnPassengerAcceptSource)
    void onAcceptSource() {
        YAnalytics.log("setSourceButtonTapped", "tapType", "button");

        passengerSourceSelected.setVisibility(View.VISIBLE);
        passengerSourceSelecting.setVisibility(View.GONE);
        passengerDestinationCnt.setVisibility(View.VISIBLE);
        passengerDestinationSelecting.setVisibility(View.VISIBLE);
        passengerTripInfoCnt.setVisibility(View.GONE);
        passengerDestinationSelected.setVisibility(View.GONE);
        passengerCostCnt.setVisibility(View.VISIBLE);

        passengerTripTakeStatus.setText("انتخاب مقصد");
        btnPassengerAcceptSource.setVisibility(View.GONE);
        // The source is the camera target, i.e. the point under the centre marker when the button
        // is tapped.
        source.setPosition(mMap.getCameraPosition().target);
        source.setVisible(true);
        imgCenterMarker.setImageDrawable(getResources().getDrawable(R.drawable.marker_destination));
        btnPassengerAcceptDestination.setVisibility(View.VISIBLE);
        edtPassengerTripChoiceSource.setEnabled(false);
        edtPassengerTripChoiceDestination.setEnabled(true);
        edtPassengerTripChoiceSource.clearFocus();
        edtPassengerTripChoiceDestination.clearFocus();
        passengerTripOptionCnt.setVisibility(View.GONE);
        // The camera moves 0.00085 degrees of latitude north, about 95 m, at the same zoom. This
        // pulls the centre marker off the new source pin before the destination is picked.
        LatLng cameraJumpPosition = new LatLng(mMap.getCameraPosition().target.latitude + 0.00085,
                mMap.getCameraPosition().target.longitude);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(cameraJumpPosition).zoom(mMap.getCameraPosition().zoom).build()));

        // Accepting a source starts a new trip. Stored options and the destination list are
        // cleared, so old promo, wait-time or trip-type values do not carry over.
        YMemory.remove("promo-code");
        YMemory.remove("is-recurring");
        YMemory.remove("wait-time");
        YMemory.remove("trip-type");
        acceptTripOptionsContainer.setVisibility(View.GONE);
        discountBackEffectImage.setVisibility(View.GONE);
        passengerTripAcceptDestinations.getDestinationPoints().clear();
        passengerTripAcceptDestinations.notifyDataSetChanged();


    }

    @OnClick(R.id.btnPassengerAcceptDestination)
    void onAcceptDestination() {
        YAnalytics.log("chooseDestinationButtonTapped", "taptype", "button");
        showAcceptTripInfo(true);

    }

    /**
     * Only the button path (isFromButton true) appends the camera target as a new destination
     * point. Other callers reuse the points already in the adapter.
     */
    void showAcceptTripInfo(boolean isFromButton) {
        passengerSourceSelecting.setVisibility(View.GONE);
        passengerTripInfoCnt.setVisibility(View.GONE);
        passengerDestinationSelected.setVisibility(View.VISIBLE);
        passengerTripTakeStatus.setText("تایید سفر");

        btnPassengerAcceptDestination.setVisibility(View.GONE);
        edtPassengerTripChoiceDestination.setEnabled(false);
        edtPassengerTripChoiceSource.clearFocus();
        edtPassengerTripChoiceDestination.clearFocus();
        passengerDestinationSelecting.setVisibility(View.GONE);
        // The destination marker takes the camera target before the centre marker is hidden.
        destination.setPosition(mMap.getCameraPosition().target);
        imgCenterMarker.setVisibility(View.GONE);
        newDestination.setVisibility(View.VISIBLE);

        isLargeScreenPhone();
        if (isLargeScreenPhone()) {
            setupViewPager();
        } else {
            tripType.setVisibility(View.VISIBLE);
        }

        cntPassengerStateAccept.setVisibility(View.VISIBLE);

        if (isFromButton) {
            passengerTripAcceptDestinations.getDestinationPoints().add
                    (new DestinationPoint(new LatLng(mMap.getCameraPosition().target.latitude,
                            mMap.getCameraPosition().target.longitude), passengerDestinationNew.getText().toString()));
            passengerTripAcceptDestinations.notifyDataSetChanged();
        }


        // The count is read after the optional append, so it includes the point just added. The
        // default trip type is the first entry of Config.tripTypes, so that list needs at least
        // one entry.
        btnPassengerAcceptTrip.setText("تایید سفر ("
                + passengerTripAcceptDestinations.getDestinationPoints().size() + " مقصد - "
                + U.convertTripTypeCode(YMemory.get("trip-type", Config.tripTypes.get(0))) + ")");

        passengerTripOptionCnt.setVisibility(View.VISIBLE);

        redrawDestinationsMarkers();
        rezoom();
        getPrice();
        // Confirming destinations always leaves new-destination mode.
        isNewDestinationMode = false;
        // The discount effect image mirrors whether a promo code is currently stored.
        if (YMemory.contains("promo-code")) {
            discountBackEffectImage.setVisibility(View.VISIBLE);
        } else {
            discountBackEffectImage.setVisibility(View.GONE);
        }

        decideAcceptTripOptionsIcons();

        // Nearby results are redrawn with the last fetched list each time the trip info is shown.
        drawFilteredNearBies(allNearBies);
    }


    /**
     * -1 means no substate has come from the server yet.
     */
    public int      _substate                   = -1;

    /**
     * Set to false each time trip info is shown.
     */
    boolean isNewDestinationMode = false;

}
