package ir.torrafen.itaxi.activity;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.google.android.gms.maps.model.Marker;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.EllipsizedEditText;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YAnimation;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YDatabase;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;

/**
 * Map screen shared by the passenger and driver flows. Which step the user is in is read back from
 * view visibility, so the visibility of each container is the state and must stay consistent.
 */
public class MapsActivity extends YActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

  @BindView(R.id.btnPassengerAcceptTrip)
  TextView btnPassengerAcceptTrip;

  @BindView(R.id.btnPassengerAcceptSource)
  Button btnPassengerAcceptSource;

  @BindView(R.id.btnPassengerAcceptDestination)
  Button btnPassengerAcceptDestination;

  @BindView(R.id.cntPassengerStateAccept)
  LinearLayout cntPassengerStateAccept;

  @BindView(R.id.edtPassengerShowMoreDestination)
  ImageView edtPassengerShowMoreDestination;

  @BindView(R.id.edtPassengerShowMoreCourse)
  ImageView edtPassengerShowMoreCourse;

  @BindView(R.id.lstSearch)
  ListView lstSearch;

  @BindView(R.id.passengerCostCnt)
  RelativeLayout passengerCostCnt;

  @BindView(R.id.passengerDestinationCnt)
  RelativeLayout passengerDestinationCnt;

  @BindView(R.id.centerMarker)
  ImageView imgCenterMarker;

  @BindView(R.id.driverMainInfoCnt)
  RelativeLayout driverMainInfoCnt;

  @BindView(R.id.passenger_trip_container)
  RelativeLayout passengerInfoCnt;

  @BindView(R.id.driverMainInfoLocation)
  TextView driverMainInfoLocation;

  @BindView(R.id.driverMainInfoInTripLocation)
  TextView driverMainInfoInTripLocation;

  @BindView(R.id.edtPassengerTripChoiceSource)
  EllipsizedEditText edtPassengerTripChoiceSource;

  @BindView(R.id.edtPassengerTripChoiceDestination)
  EllipsizedEditText edtPassengerTripChoiceDestination;

  @BindView(R.id.cntDriverIncomingRequest)
  LinearLayout cntDriverIncomingRequest;

  @BindView(R.id.show_hide_btn)
  ImageView expandInfoBoxBtn;

  @BindView(R.id.mapTripTypeViewPager)
  ViewPager mapTripTypeViewPager;

  @BindView(R.id.priceNew)
  TextView tripPriceTxt;

  @BindView(R.id.tomanText)
  TextView tomanTxt;

  @BindView(R.id.btnPassengerBeginTakingSource)
  Button btnPassengerBeginTakingSource;

  @BindView(R.id.mainPassengerMenuCnt)
  RelativeLayout mainPassengerMenuCnt;

  @BindView(R.id.passengerPriceNew)
  TextView passengerPriceNew;

  @BindView(R.id.passengerInTripPriceNew)
  TextView passengerInTripPriceNew;
  @BindView(R.id.btnTaxiOutOfService)
  Button btnTaxiOutOfService;

  @BindView(R.id.mapTripTypeCnt)
  RelativeLayout mapTripTypeCnt;

  @BindView(R.id.cntPassengerActionContainer)
  View cntPassengerActionContainer;

  @BindView(R.id.cntPassengerWaiting)
  View cntPassengerWaiting;

  @BindView(R.id.btnMenuContainer)
  View btnMenuContainer;

  @BindView(R.id.discountBackEffectImage)
  View discountBackEffectImage;

  @BindView(R.id.acceptTripOptionsContainer)
  View acceptTripOptionsContainer;

  @BindView(R.id.acceptTripOptionsWaitTime)
  View acceptTripOptionsWaitTime;

  @BindView(R.id.acceptTripOptionsRoundTrip)
  View acceptTripOptionsRoundTrip;

  @BindView(R.id.newDestination)
  View newDestination;

  private YJsonArray allNearBies;
  private GoogleMap mMap;
  private Vibrator vibrator;

  /**
   * Markers are created elsewhere and assumed non-null by every method here that shows, hides or
   * reads them.
   */
  public Marker source;
  public Marker destination;
  public Marker taxi;


  @OnClick(R.id.pager_next_btn)
  void onPagerNextClicked() {

    Log.e("devlog", "the page number is : " + mapTripTypeViewPager.getCurrentItem());


    // Asking for one past the last page is harmless because ViewPager clamps the index to its
    // adapter range.
    mapTripTypeViewPager.setCurrentItem(mapTripTypeViewPager.getCurrentItem() + 1);

  }

  @OnClick(R.id.btnMenuContainer)
  void showTransactions() {
    YNavigation.launchActivity(self, TransactionActivity.class);
  }

  /**
   * Needs the taxi marker to exist. The address is written to both the idle and the in-trip
   * labels. Every failure is ignored and the labels keep their old text.
   */
  public void getDriverLocationText() {

    Api.showTaxiGeoCode(self, taxi.getPosition(), new ApiCleanCallback(self) {
      @Override
      public void onNoInternet() {

      }

      @Override
      public void onNetworkError() {

      }

      @Override
      public void onError(final String result, final int status) {

      }

      @Override
      public void success(final String result) {

        final YJsonObject data = new YJsonObject(result);

        // Labels change only when the reply parses and reports success.
        if (data != null && data.getBoolean("success")) {
          driverMainInfoInTripLocation.setText(data.getString("address"));
          driverMainInfoLocation.setText(data.getString("address"));
        }

      }

      @Override
      public void complete() {

      }
    });

  }

  private void sendRejectTripRequest(final String tripId) {

    yShowLoading("در حال انصراف از سفر ...");
    Api.sendRejectTripRequest(self, Config.token, tripId, new ApiCleanCallback(self) {
      @Override
      public void onNoInternet() {

      }

      @Override
      public void onNetworkError() {

        YToaster.shortToast(MapsActivity.this.self, "مشکلی پیش آمده، لطفا دوباره امتحان کنید");

      }

      @Override
      public void onError(final String result, final int status) {

        YToaster.shortToast(MapsActivity.this.self, "مشکلی پیش آمده، لطفا دوباره امتحان کنید");

      }

      @Override
      public void success(final String result) {

        YToaster.shortToast(MapsActivity.this.self, "درخواست لغو شد");

      }

      // Runs after every outcome, so the loading dialog opened above is always closed.
      @Override
      public void complete() {
        yHideLoading();
      }
    });

  }

  private void sendAcceptTripRequest(final String tripId) {

    yShowLoading("در حال گرفتن سفر ...");
    Api.sendAcceptTripRequest(self, Config.token, tripId, new ApiCleanCallback(self) {
      @Override
      public void onNoInternet() {

      }

      // No internet and network errors show nothing. complete still hides the loading dialog.
      @Override
      public void onNetworkError() {

      }

      // Any error reply is treated as the trip already being taken. The driver view goes back to
      // idle: the trip markers and panels are hidden, the out-of-service button is shown,
      // vibration stops and the map is rezoomed.
      @Override
      public void onError(final String result, final int status) {

        YToaster.shortToast(MapsActivity.this.self, "این سفر قبلا ثبت شده");

        source.setVisible(false);
        destination.setVisible(false);
        expandInfoBoxBtn.setVisibility(View.GONE);
        passengerInfoCnt.setVisibility(View.GONE);
        btnTaxiOutOfService.setVisibility(View.VISIBLE);
        cntDriverIncomingRequest.setVisibility(View.GONE);
        vibrator.cancel();
        rezoom();
      }

      @Override
      public void success(final String result) {

        YToaster.shortToast(MapsActivity.this.self, "سفر برای شما گرفته شد. اندکی صبر کنید ...");

        if (driverMainInfoCnt.getVisibility() == View.VISIBLE)
          driverMainInfoCnt.setVisibility(View.GONE);
      }

      @Override
      public void complete() {
        yHideLoading();
      }
    });

  }

  public int _substate = -1;
  private boolean cameFromBank = false;

  @Override
  protected void onResume() {
    super.onResume();

    YAnalytics.log("pageView", "Page", "Maps");

    // A stored accept result is consumed only once the map exists. It is removed afterwards so a
    // later resume does not load the same trip again.
    if (YDatabase.contains("trip-request-accept-result") && mMap != null) {
      Log.e("313 trip load", "loaded with http");
      loadTripData(new YJsonObject(YDatabase.get("trip-request-accept-result", "")));
      // The substate is reset before moving to state 1.
      _substate = 0;
      goToState(1);
      YDatabase.remove("trip-request-accept-result");
    }

    // Position -1 leaves no drawer item selected when returning to this screen.
    drawer.setSelectionAtPosition(-1);


    changeDrawerHeaderDescription("اعتبار شما: " + Config.getBalance() + " تومان");
    changeDrawerHeaderName(Config.fname + " " + Config.lname);

    // A promo price of 0 means a free trip and is shown as text without the currency label. Any
    // other value is shown with it.
    if (YMemory.get("promo-code", null) != null) {
      if (YMemory.get("promo-price", -1) != 0) {
        passengerInTripPriceNew.setText(YMemory.get("promo-price", -1) + " تومان");
        tripPriceTxt.setText(YMemory.get("promo-price", -1) + " تومان");
        passengerPriceNew.setText(String.valueOf(YMemory.get("promo-price", -1)));
        tomanTxt.setVisibility(View.VISIBLE);
      } else {
        passengerInTripPriceNew.setText("رایگان!");
        tripPriceTxt.setText("رایگان!");
        passengerPriceNew.setText("رایگان!");
        tomanTxt.setVisibility(View.GONE);

      }
    }

    // Price, nearby taxis and the accept button are refreshed only while the passenger is on the
    // accept-trip step. That is when all three containers are visible.
    if (btnPassengerAcceptTrip.getVisibility() == View.VISIBLE && cntPassengerStateAccept.getVisibility() == View.VISIBLE && cntPassengerActionContainer.getVisibility() == View.VISIBLE) {
      drawFilteredNearBies(allNearBies);
      reWritePassengerAcceptTripButton();
      getPriceV2();
    }

    if (cameFromBank) {
      refreshCharge();
    }

    if (YMemory.contains("promo-code")) {

      discountBackEffectImage.setVisibility(View.VISIBLE);
    } else
      discountBackEffectImage.setVisibility(View.GONE);


    decideAcceptTripOptionsIcons();
  }

  /**
   * The options row is hidden when neither option is stored. Otherwise each icon reflects its own
   * key. The round-trip icon uses INVISIBLE so it keeps its space in the row.
   */
  private void decideAcceptTripOptionsIcons() {
    Log.e("313 trip accept options", YMemory.contains("wait-time") + "   "  + YMemory.contains("is-recurring"));

    if (!YMemory.contains("wait-time") && !YMemory.contains("is-recurring")) {
      acceptTripOptionsContainer.setVisibility(View.GONE);
      Log.e("313 trip options check", "came here wtf");
    } else {
      acceptTripOptionsContainer.setVisibility(View.VISIBLE);
      Log.e("313 trip options check", "is here");

      acceptTripOptionsWaitTime.setVisibility((YMemory.contains("wait-time") ? View.VISIBLE : View.GONE));

      acceptTripOptionsRoundTrip.setVisibility((YMemory.contains("is-recurring") ? View.VISIBLE : View.INVISIBLE));

    }


  }

  private void changeDrawerHeaderName(final String name) {

    final IProfile profile = accountHeader.getActiveProfile();

    profile.withName(name);

    accountHeader.updateProfile(profile);

  }

  private void changeDrawerHeaderPhoto() {

    accountHeader.getActiveProfile();

  }

  /**
   * The profile's email slot is used to show free text, here the balance. updateProfile is needed
   * for the header to redraw.
   */
  public void changeDrawerHeaderDescription(final String text) {

    final IProfile profile = accountHeader.getActiveProfile();

    profile.withEmail(text);

    accountHeader.updateProfile(profile);

  }

  /**
   * Back undoes one step of the flow. The first branch whose container is visible wins, so the
   * order of the checks matters: drawer, search list, waiting, source, destination, accept,
   * rating, then exit.
   */
  @Override
  public void onBackPressed() {

    if (drawer.isDrawerOpen()) {
      drawer.closeDrawer();
    } else if (lstSearch.getVisibility() == View.VISIBLE) {
      lstSearch.setVisibility(View.GONE);
      searchEmptyMessage.setVisibility(View.GONE);
      searchBeginMessage.setVisibility(View.GONE);
      edtPassengerTripChoiceSource.clearFocus();
      edtPassengerTripChoiceDestination.clearFocus();
    } else if (cntPassengerWaiting.getVisibility() == View.VISIBLE) {
      YToaster.shortToast(self, "لطفا دکمه لغو سفر را فشار دهید");
    } else if (btnPassengerAcceptSource.getVisibility() == View.VISIBLE) {



      resetAllActionButtons();

      btnMenuContainer.setVisibility(View.VISIBLE);
      btnPassengerBeginTakingSource.setVisibility(View.VISIBLE);

      YAnimation.hideViewFromTop(mainPassengerMenuCnt);

      // The container is hidden after 300 ms so the hide animation can finish first.
      YConcurrent.runDelayed(new Runnable() {
        @Override
        public void run() {
          mainPassengerMenuCnt.setVisibility(View.GONE);
          passengerTripInfoCnt.setVisibility(View.GONE);
        }
      }, 300);

      imgCenterMarker.setVisibility(View.GONE);
      source.setVisible(false);
      destination.setVisible(false);
      edtPassengerTripChoiceSource.setText("");
      edtPassengerTripChoiceDestination.setText("");
      edtPassengerTripChoiceSource.clearFocus();
      edtPassengerTripChoiceDestination.clearFocus();



    } else if (btnPassengerAcceptDestination.getVisibility() == View.VISIBLE) {

      // With several destinations, each back press drops only the last one. With a single
      // destination it returns to source selection and clears all destinations.
      if (isNewDestinationMode) {

        showAcceptTripInfo(false);

      } else if (passengerTripAcceptDestinations.getDestinationPoints().size() > 1) {

        passengerTripAcceptDestinations.getDestinationPoints().remove(passengerTripAcceptDestinations.getDestinationPoints().size() - 1);
        passengerTripAcceptDestinations.notifyDataSetChanged();

        redrawDestinationsMarkers();

      } else {
        btnPassengerAcceptDestination.setVisibility(View.GONE);
        btnPassengerAcceptSource.setVisibility(View.VISIBLE);

        mainPassengerMenuCnt.setVisibility(View.VISIBLE);
        passengerTripTakeCnt.setVisibility(View.VISIBLE);
        passengerSourceSelecting.setVisibility(View.VISIBLE);
        passengerTripTakeStatus.setText("انتخاب مبدا");
        passengerSourceSelected.setVisibility(View.GONE);
        passengerTripInfoCnt.setVisibility(View.GONE);
        passengerDestinationCnt.setVisibility(View.GONE);

        passengerCostCnt.setVisibility(View.GONE);
        passengerMenuHideBtn.setVisibility(View.GONE);

        edtPassengerTripChoiceSource.setEnabled(true);
        edtPassengerTripChoiceDestination.setEnabled(false);


        edtPassengerShowMoreDestination.setVisibility(View.GONE);
        edtPassengerShowMoreCourse.setVisibility(View.GONE);

        imgCenterMarker.setImageDrawable(getResources().getDrawable(R.drawable.marker_source));

        source.setVisible(false);

        passengerTripAcceptDestinations.getDestinationPoints().clear();
        passengerTripAcceptDestinations.notifyDataSetChanged();

        redrawDestinationsMarkers();

        edtPassengerTripChoiceSource.setText("");
        edtPassengerTripChoiceDestination.setText("");
        edtPassengerTripChoiceSource.clearFocus();
        edtPassengerTripChoiceDestination.clearFocus();



        edtPassengerTripChoiceDestination.setNextFocusDownId(R.id.map);
        edtPassengerTripChoiceSource.setNextFocusDownId(R.id.map);
      }
    } else if (cntPassengerStateAccept.getVisibility() == View.VISIBLE) {
      cntPassengerStateAccept.setVisibility(View.GONE);
      btnPassengerAcceptDestination.setVisibility(View.VISIBLE);

      mapTripTypeCnt.setVisibility(View.GONE);

      passengerSourceSelected.setVisibility(View.VISIBLE);
      passengerSourceSelecting.setVisibility(View.GONE);
      passengerDestinationCnt.setVisibility(View.VISIBLE);
      passengerTripInfoCnt.setVisibility(View.GONE);
      passengerDestinationSelecting.setVisibility(View.VISIBLE);
      passengerTripTakeStatus.setText("انتخاب مقصد");
      passengerDestinationSelected.setVisibility(View.GONE);
      passengerCostCnt.setVisibility(View.VISIBLE);

      edtPassengerShowMoreDestination.setVisibility(View.GONE);
      edtPassengerShowMoreCourse.setVisibility(View.GONE);

      imgCenterMarker.setImageDrawable(getResources().getDrawable(R.drawable.marker_destination));
      edtPassengerTripChoiceSource.setEnabled(false);
      edtPassengerTripChoiceDestination.setEnabled(true);
      destination.setVisible(false);

      edtPassengerTripChoiceDestination.setText("");
      imgCenterMarker.setVisibility(View.VISIBLE);
      edtPassengerTripChoiceSource.clearFocus();
      edtPassengerTripChoiceDestination.clearFocus();

      passengerTripOptionCnt.setVisibility(View.GONE);

      newDestination.setVisibility(View.GONE);
      tripType.setVisibility(View.GONE);

      passengerTripAcceptDestinations.getDestinationPoints().remove(passengerTripAcceptDestinations.getCount() - 1);
      passengerTripAcceptDestinations.notifyDataSetChanged();

      redrawDestinationsMarkers();

    } else if (taxiRate.getVisibility() == View.VISIBLE || passengerRate.getVisibility() == View.VISIBLE) {
      goToState(0);
      startAnew();
    } else {
      // A second press within 2000 ms exits. If the location service is ready, the task only moves
      // to the background so the service keeps running. Otherwise the app finishes.
      if (doubleBackToExitPressedOnce) {

        if (LocationService.isReadyToService()) {
          moveTaskToBack(false);
        } else {
          finishApp();
        }

      } else {

        doubleBackToExitPressedOnce = true;
        YToaster.shortToast(self, "برای خروج دکمه بازگشت را دوباره فشار دهید");
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {
            doubleBackToExitPressedOnce = false;
          }
        }, 2000);

      }
    }

  }

  @OnClick(R.id.passenger_trip_options)
  void onTripOptionsOptionsClicked() {
    YNavigation.launchActivity(self, TripOptionActivity.class);
  }

}
