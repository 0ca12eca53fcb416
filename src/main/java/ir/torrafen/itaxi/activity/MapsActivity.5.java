package ir.torrafen.itaxi.activity;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.DestinationsAdapter;
import ir.torrafen.itaxi.model.Trip;
import ir.torrafen.itaxi.model.TripTypeCard;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.EllipsizedEditText;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.dialog.YDialoger;
import ir.yooneskh.yutil.json.YJsonObject;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Map screen shared by passengers and drivers. It drives trip requests, price quotes, driver
 * search polling, incoming-request handling, wallet payment and rating.
 */
public class MapsActivity extends YActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

    @BindView(R.id.show_hide_btn) ImageView expandInfoBoxBtn;
    
    @BindView(R.id.lstSearch) ListView lstSearch;
    @BindView(R.id.edtRatingDesc) EditText edtRatingDesc;
    
    @BindView(R.id.passengerSourceNew) TextView passengerSourceNew;
    @BindView(R.id.passengerDestinationNew) TextView passengerDestinationNew;
    @BindView(R.id.edtPassengerShowMoreDestination) ImageView edtPassengerShowMoreDestination;
    @BindView(R.id.edtPassengerTripChoiceDestination) EllipsizedEditText edtPassengerTripChoiceDestination;
    @BindView(R.id.passengerPriceNew) TextView passengerPriceNew;
    
    @BindView(R.id.driverMainInfoBasicCnt) LinearLayout driverMainInfoBasicCnt;
    @BindView(R.id.driverMainInfoTripCnt) LinearLayout driverMainInfoTripCnt;
    @BindView(R.id.cntPassengerWaiting) View cntPassengerWaiting;
    @BindView(R.id.driverMainInfoAcceptTrip) LinearLayout driverMainInfoAcceptTrip;
    
    @BindView(R.id.tomanText) TextView tomanTxt;
    
    @BindView(R.id.ratingRateStars) SimpleRatingBar ratingBar;
    
    @BindView(R.id.cntDriverIncomingRequest) LinearLayout cntDriverIncomingRequest;
    @BindView(R.id.cntPassengerStateAccept) LinearLayout cntPassengerStateAccept;
    @BindView(R.id.btnPassengerAcceptSource) Button btnPassengerAcceptSource;
    @BindView(R.id.btnPassengerAcceptDestination) Button btnPassengerAcceptDestination;
    @BindView(R.id.btnTaxiOutOfService) Button btnTaxiOutOfService;
    @BindView(R.id.btnPassengerPayWallet) Button btnPassengerPayWallet;

    @BindView(R.id.passenger_trip_container) RelativeLayout passengerInfoCnt;

    private GoogleMap mMap;
    private Vibrator vibrator;
    public int tripTypeTag = 0;
    public ArrayList<TripTypeCard> tripTypes;
    public DestinationsAdapter passengerTripAcceptDestinations;
    Trip tripInfo;

    public Marker source;
    public Marker destination;
    public Marker[] nearbies = new Marker[0];
    
    private YJsonObject activeRequest;
    private Handler timeoutHandler;
    public Timer passengerWaitTimer;

    
    @OnClick(R.id.btnAcceptTrip) void onAcceptTrip () {

        YAnalytics.log("setTripButtonTapped");

        yShowLoading("درخواست راننده ...");
        Api.sendTripRequestV2(self, Config.token, source.getPosition(), U.transducePos(passengerTripAcceptDestinations.getDestinationPoints()), YMemory.get("promo-code", ""), YMemory.get("is-recurring", false), YMemory.get("wait-time", 0), YMemory.get("trip-type", Config.tripTypes.get(0)), new ApiCleanCallback(self) {
            
            
            @Override
            public void onNoInternet() {
            
            }

            
            @Override
            public void onNetworkError() {
            
            }

            
            @Override
            public void onError(String result, int status) {
    
                // Only 404 (no driver nearby), 429 (user blocked) and 469 (invalid promo code) get
                // a message. Any other status ends silently, with the loading view hidden in
                // complete().
                if (status == 404) {
    
                    YToaster.shortToast(self, "در حال حاضر راننده ای در این محل حضور ندارد");
                    YAnalytics.log("noDriverFound");
                }
                else if (status == 429) {
    
                    YToaster.shortToast(self, "در حال حاضر امکان گرفتن سفر وجود ندارد");
                    YAnalytics.log("userBlocked");
                }
                else if (status == 469) {
                    
                    YToaster.shortToast(self, "کد تخفیف شما معتبر نیست!");
                }
            }
    
            
            @Override
            public void success(String result) {
    
                cntPassengerWaiting.setVisibility(View.VISIBLE);
    
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
    
                if (passengerWaitTimer != null) {
        
                    passengerWaitTimer.cancel();
                    passengerWaitTimer = null;
                }
    
                // Any earlier poll timer and timeout are cleared just above. A second successful
                // request therefore never leaves two pollers or two give-up timers running. From
                // here the trip state is polled every 10 seconds.
                passengerWaitTimer = YConcurrent.runInterval(new Runnable() {
        
                    public void run () {
            
                        passengerWaitGetState();
                    }
                }, 10000);
    
                // give up waiting for a driver after two minutes
                timeoutHandler = YConcurrent.runDelayed(new Runnable() {
                    @Override
                    public void run() {

                        cntPassengerWaiting.setVisibility(View.GONE);

                        YToaster.shortToast(self, "متاسفانه راننده ای پیدا نشد");
                        goToState(0);
                    }
                }, 120000);

                // nearbies starts as an empty array, so this loop is a no-op when no nearby
                // markers were ever placed.
                for (Marker nearby : nearbies) {
                    nearby.remove();
                }
                
                // The promo code is dropped only after a successful request. A rejected code (469)
                // or a failed request leaves it stored for the next attempt and for price quotes.
                YMemory.remove("promo-code");
            }
    
    
            @Override
            public void complete() {
    
                yHideLoading();
            }
        });
    }

    @OnClick(R.id.btnPassengerPayWallet) void onPayWallet () {

        YAnalytics.log("payedWithWalletButtonTapped");

        yShowLoading("پرداخت با اعتبار ...");
        Api.payWallet(self, Config.token, new ApiCleanCallback(self) {
            
            
            @Override
            public void onNoInternet() {
            
            }

            
            @Override
            public void onNetworkError() {
            
            }

            
            @Override
            public void onError(String result, int status) {
    
                // Status 404 means the wallet balance is too low. The user can pay from the bank
                // or choose cash, which simply closes the dialog.
                if (status == 404) {

                    YDialoger.twoChoice(self, "خطا", "اعتبار حساب شما کافی نیست\nشما میتوانید از حساب بانکی خود پرداخت کنید و یا به صورت نقدی پرداخت کنید", "پرداخت از بانک", new Runnable() {
                        @Override
                        public void run() {

                            yHideLoading();
                            payFromBank();
                        }
                    }, "پرداخت نقدی", null);
                }
                // These checks are independent ifs. Statuses other than 404, 410 and 400 show
                // nothing.
                if(status==410){
                    YToaster.shortToast(self,"شما قبلا پرداخت کرده اید");
                }
                if(status==400){
                    YToaster.shortToast(self,"مشکلی پیش آمده، لطفا دوباره تلاش کنید");

                }
    
            }
    
            
            @Override
            public void success(String result) {

                YJsonObject object = new YJsonObject(result);
                yHideLoading();
                // The HTTP call can succeed while the body reports failure. Only success=true
                // marks the trip as paid and refreshes the balance.
                if(object.getBoolean("success")) {
                    YToaster.shortToast(self, "پرداخت موفق");
                    btnPassengerPayWallet.setVisibility(View.GONE);
                    tripInfo.setTripPaidSoon(true);
                    getBalance();
                }else {
                    YToaster.shortToast(self, "مشکلی پیش آمده، لطفا دوباره تلاش کنید");
                
                }
            }
    
            
            @Override
            public void complete() {
    
                yHideLoading();
            }
        });
    }

    @OnClick(R.id.centerMarker) void onCenterMarkerClick () {
    
        // The source button takes precedence over the destination button. If neither is visible,
        // tapping the centre marker does nothing.
        if (btnPassengerAcceptSource.getVisibility() == View.VISIBLE) {

            YAnalytics.log("setSourceButtonTapped", "tapType", "marker");
            onAcceptSource();
        }
        else if (btnPassengerAcceptDestination.getVisibility() == View.VISIBLE) {

            YAnalytics.log("chooseDestinationButtonTapped", "taptype", "marker");
            onAcceptDestination();
        }
    }

    @OnClick(R.id.edtPassengerTripChoiceSource) void showMoreSource () {
    
        YToaster.longToastCenter(self, passengerSourceNew.getText().toString());
    }

    @OnClick(R.id.edtPassengerShowMoreDestination) void showMoreDestination () {
    
        YToaster.longToastCenter(self, passengerDestinationNew.getText().toString());
    }

    @OnClick(R.id.btnPassengerShowMoreSourceBackground) void showMoreSourceEdt () {
        
        showMoreSource();
    }

    @OnClick(R.id.btnSubmitPassengerRate) void takePassengerRate () {
        
        YAnalytics.log("passengerRateButtonTapped");
        takeRate();
    }

    @OnClick(R.id.btnSubmitRate) void takeTaxiRate () {
        
        YAnalytics.log("driverRateButtonTapped");
        takeRate();
    }

    /**
     * Only logs the tap here.
     */
    @OnClick(R.id.btnRezoom) void onRezoomClick () {
        
        YAnalytics.log("locationButtonTapped");
    }

    @OnClick(R.id.btnCancelTripOnDriverSearch) void onCancelTrip () {

        YAnalytics.log("cancelOnDriverSearchButtonTapped");
        YDialoger.twoChoice(self, "انصراف", "آیا واقعا می خواهید سفر خود را لغو کنید؟", "سفر را لغو کن", new Runnable() {
            @Override
            public void run() {

                yShowLoading("در حال لغو سفر ...");
                Api.cancelTrip(self, Config.token, new ApiCleanCallback(self) {

                    @Override
                    public void onNoInternet() {

                    }

                    @Override
                    public void onNetworkError() {

                        YToaster.shortToast(self, getString(R.string.problem_retry));
                    }

                    @Override
                    public void onError(String result, int status) {

                        YToaster.shortToast(self, getString(R.string.problem_retry));
                    }

                    @Override
                    public void success(String result) {

                        if (new YJsonObject(result).getBoolean("success")) {

                            // The pending two-minute give-up callback is removed here. Otherwise
                            // it could fire after startAnew() and call goToState(0) again.
                            if (timeoutHandler != null) {
                                timeoutHandler.removeCallbacksAndMessages(null);
                                timeoutHandler = null;
                            }

                            YToaster.shortToast(self, "سفر با موفقیت لغو شد");
                            startAnew();
                        }
                        else {

                            YToaster.shortToast(self, getString(R.string.problem_retry));
                        }
                    }

                    @Override
                    public void complete() {

                        yHideLoading();
                    }
                });
            }
        }, "خیر", null);
    }

    @OnClick(R.id.btnCancelTripInTrip) void onCancelTripInTrip () {

        YAnalytics.log("cancelTripButtonTapped");
        // Cancelling during a trip goes through the same confirmation dialog and cancel request as
        // cancelling during the driver search.
        onCancelTrip();
    }

    /**
     * This needs an incoming request in activeRequest and both trip markers set. It hides the
     * markers, stops the alert vibration and rezooms after sending the acceptance.
     */
    @OnClick(R.id.btnDriverAcceptTrip) void driverAcceptTrip () {

        YAnalytics.log("acceptTripButtonTapped");
        sendAcceptTripRequest(activeRequest.getString("tripId"));
        source.setVisible(false);
        destination.setVisible(false);
        vibrator.cancel();
        rezoom();
    }

    @OnClick(R.id.cntAcceptIcon) void acceptOnInfoPge () {
        
        YAnalytics.log("acceptTripOnInfoPageTapped");
        driverAcceptTrip();
    }

    /**
     * Sends the rejection and then resets the driver screen to its idle layout: the basic info
     * panel and the out-of-service button are shown, and the request and trip panels are hidden.
     */
    @OnClick(R.id.btnRejectTrip) void driverRejectTrip () {

        YAnalytics.log("rejectPassengerButtonTapped");
        sendRejectTripRequest(activeRequest.getString("tripId"));
        source.setVisible(false);
        destination.setVisible(false);
        expandInfoBoxBtn.setVisibility(View.GONE);
        passengerInfoCnt.setVisibility(View.GONE);
        showMainInfoPage();
        driverMainInfoAcceptTrip.setVisibility(View.GONE);
        driverMainInfoTripCnt.setVisibility(View.GONE);
        driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
        btnTaxiOutOfService.setVisibility(View.VISIBLE);
        cntDriverIncomingRequest.setVisibility(View.GONE);
        vibrator.cancel();
        rezoom();
    }
    
    @OnClick(R.id.cntRejectIcon) void rejectOnInfoPge () {
        
        YAnalytics.log("rejectTripOnInfoPageTapped");
        driverRejectTrip();
    }

    /**
     * Skipping the rating just behaves like the back button. The same applies to the passenger
     * rating below.
     */
    @OnClick(R.id.btnCancelRateTaxi) void taxiCancelRate () {

        onBackPressed();
    }

    @OnClick(R.id.btnCancelRatePassenger) void passengerCancelRate () {

        onBackPressed();
    }

    private void takeRate () {
        
        // A rating of 0 is treated as no rating picked, and nothing is sent.
        if (ratingBar.getRating() == 0) {
            
            YToaster.shortToast(self, "لطفا امتیازی را وارد کنید");
        }
        else {
            
            yShowLoading("در حال فرستادن امتیاز ...");
            // The same request serves drivers and passengers. Config.isDriver() tells the server
            // which side is rating.
            Api.sendRating(self, Config.token, tripInfo.getTripId(), ratingBar.getRating(), Config.isDriver(), edtRatingDesc.getText().toString(), new ApiCleanCallback(self) {
    
                
                @Override
                public void onNoInternet() {
        
                }
    
                
                @Override
                public void onNetworkError() {
        
                    YToaster.shortToast(self, "مشکلی پیش آمده. لطفا دوباره امتحان کنید");
                }
    
                
                @Override
                public void onError(String result, int status) {
        
                    YToaster.shortToast(self, "مشکلی پیش آمده. لطفا دوباره امتحان کنید");
                }
    
                
                @Override
                public void success(String result) {
        
                    YToaster.shortToast(self, "نظر شما با موفقیت ثبت شد");
                    startAnew();
                }
    
                
                @Override
                public void complete() {
        
                    yHideLoading();
                }
            });
        }
    }

    /**
     * All price lookups go through the V2 request.
     */
    private void getPrice () {
    
        getPriceV2();
    }


    public void getPriceV2 () {

        // The price reads "-" until a matching reply arrives. Failed requests leave it at "-".
        tomanTxt.setVisibility(View.VISIBLE);
        passengerPriceNew.setText("-");
        ArrayList<LatLng> dests = U.transducePos(passengerTripAcceptDestinations.getDestinationPoints());
        // While the accept-state panel is hidden, the point under the map's camera target is added
        // as a last destination. The quoted price then follows whatever point the map is centred
        // on.
        if (cntPassengerStateAccept.getVisibility() == View.GONE) dests.add(mMap.getCameraPosition().target);
        // the tag lets responses to outdated price requests be ignored
        Api.getPriceV2(self, Config.token, source.getPosition(), dests, YMemory.get("promo-code", ""), YMemory.get("is-recurring", false), YMemory.get("wait-time", 0), ++tripTypeTag, YMemory.get("trip-type", Config.tripTypes.get(0)), new ApiCleanCallback(self) {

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
            public void success(String result) {

                YJsonObject data = new YJsonObject(result);

                if (data == null) return;
                if (! data.getBoolean("success")) return;
                // Every call to getPriceV2 bumps tripTypeTag first, so only the reply to the
                // newest request gets past this check. Replies to earlier requests return here
                // without touching the price or destination views.
                if (! (data.getInteger("tag") == tripTypeTag)) return;
                // A price of 0 is shown as the free-trip text and the currency label is hidden.
                // Any other value is shown as a plain number with the label.
                if (data.getInteger("price") == 0){
                    passengerPriceNew.setText("رایگان!");
                    tomanTxt.setVisibility(View.GONE);
                }
                else {
                    passengerPriceNew.setText(String.valueOf(data.getInteger("price")));
                    tomanTxt.setVisibility(View.VISIBLE);
                }
                String destination = data.getString("destination");
                // The ellipsized destination field is only refreshed while the search list is
                // hidden. That stops a price reply from overwriting what the user sees during a
                // search. The refresh runs 50 ms later.
                if (lstSearch.getVisibility() != View.VISIBLE) {
                    edtPassengerShowMoreDestination.setVisibility(View.VISIBLE);
                    final String tempAddress = destination;
                    YConcurrent.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edtPassengerTripChoiceDestination.setTextEllipsized(tempAddress);
                        }
                    }, 50);
                }

                // This label is always updated, even during a search. showMoreDestination toasts
                // its full text.
                passengerDestinationNew.setText(destination);

            }


            @Override
            public void complete() {

            }
        });
    }
}
